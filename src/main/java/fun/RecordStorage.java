/*
 * Keeps the app's persistent data in MIDP record stores, one store per kind of data, each opened
 * with create-if-missing on every call. A picture is one record in the pictures store, and a
 * second record in the ids store holds that record's id with a description. That second record is
 * how loadPictureList finds pictures, which readPictureData and deletePicture then address by id.
 * The release, settings and client id stores each hold a single record: their save methods delete
 * the whole store and add one record, and their loaders read the first enumerated record.
 * Exceptions are caught inside each method, so a failure shows only as unchanged arguments, null,
 * an empty string or a negative id.
 */
package fun;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

// Persistence for the app.
// Stores pictures and their ids, the joke and picture releases,
// the settings and the client id.
// All data is written via DataOutputStream and read back via DataInputStream.
public final class RecordStorage
{
    // RMS record store names.
    public static String picturesStore       = "FunPictures";
    /**
     * The names are not final, so reassigning one sends every later call for that kind of data to
     * a different store.
     */
    public static String pictureIdsStore     = "FunPicturesIDs";
    public static String jokeReleaseStore    = "FunReleaseJoke";
    public static String pictureReleaseStore = "FunReleasePictures";
    public static String clientIdStore       = "FunClientID";
    public static String settingsStore       = "FunSettings";

    // Loads (pictureId, description) pairs into the supplied vectors.
    // The vectors are index-aligned.
    public static void loadPictureList(Vector descriptions, Vector ids)
    {
        try {

        // If the store cannot be opened, openStore returns null and enumerateRecords throws into
        // the outer catch, leaving both vectors untouched.
        RecordStore recordStore = openStore(pictureIdsStore);
        // With a null filter and comparator, RMS does not define the record order, so the vectors
        // follow whatever order the enumeration yields.
        RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, true);

        try {

        // Starting at the enumeration's end and stepping back visits each record once; an
        // InvalidRecordIDException ends the walk but keeps the entries already added.
        while (recordEnumeration.hasPreviousElement()) {

            int recordNumber = recordEnumeration.previousRecordId();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordStore.getRecord(recordNumber));
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            // Each ids record is an int picture record id followed by a UTF description, as
            // addPicture writes it; each record adds one element to both vectors, appended after
            // anything they already hold.
            ids.addElement(new Integer(dataInputStream.readInt()));
            descriptions.addElement(dataInputStream.readUTF());
        }

        }
        catch (InvalidRecordIDException e) {

        }

        closeStore(recordStore);
        }
        catch (Exception e) {}
    }

    /**
     * Returns a stream over picture record id, positioned at its start (byte 127, byte 37, label,
     * picture data), or null if the record is absent or the store cannot be opened.
     */
    public static DataInputStream readPictureData(int id)
    {
        DataInputStream pictureStream = null;

        try {

        RecordStore pictureStore = openStore(picturesStore);
        pictureStore.enumerateRecords(null, null, true);

        try {

        // The id is the one addPicture returned; a missing id makes getRecord throw
        // InvalidRecordIDException, which leaves pictureStream null. The stream wraps the array
        // getRecord returned, so it can still be read after the store is closed below.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(pictureStore.getRecord(id));
        pictureStream = new DataInputStream(byteArrayInputStream);
        }
        catch (InvalidRecordIDException e) {

        }

        closeStore(pictureStore);
        }
        catch (Exception e) {}


        return pictureStream;
    }

    /**
     * Returns a stream at the start of the first record of the joke or picture release store
     * (install code, short name, byte 127, marker byte, entry count, entries as the save methods
     * write them), or null. An empty store makes nextRecord throw InvalidRecordIDException, and a
     * store that cannot be opened fails in enumerateRecords; both leave null.
     */
    public static DataInputStream readReleaseData(boolean isJoke)
    {
        DataInputStream releaseStream = null;

        try {

        RecordStore recordStore;
        if (isJoke)
            recordStore = openStore(jokeReleaseStore);
        else
            recordStore = openStore(pictureReleaseStore);

        RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, true);

        try {

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordEnumeration.nextRecord());
        releaseStream = new DataInputStream(byteArrayInputStream);
        }
        catch (InvalidRecordIDException e) {

        }

        closeStore(recordStore);
        }
        catch (Exception e) {}


        return releaseStream;
    }

    /**
     * Replaces the joke release with one record: UTF install code, UTF short name, byte 127, byte
     * 19, and the pair count as a byte. Then, for each pair, a short length and the encoded value,
     * followed by a short length and the encoded key. writeByte keeps only the low 8 bits of the
     * count, so 300 pairs are recorded as 44.
     */
    public static void saveJokeRelease(StringPair jokePairs[], String installCode, String shortName)
    {
        RecordStore recordStore = null;

        try {

        // Deleting the store first leaves this as its only record, the one readReleaseData reads
        // with nextRecord; if a later step fails, the store has no record and readReleaseData
        // returns null.
        deleteStore(jokeReleaseStore);
        recordStore = openStore(jokeReleaseStore);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        dataOutputStream.writeUTF(installCode);
        dataOutputStream.writeUTF(shortName);
        dataOutputStream.writeByte(127);
        dataOutputStream.writeByte(19);
        dataOutputStream.writeByte(jokePairs.length);

        for (int counter = 0; counter < jokePairs.length; counter++) {

        byte textBytes[] = ByteEncoder.encode(jokePairs[counter].value);
        dataOutputStream.writeShort(textBytes.length);
        dataOutputStream.write(textBytes);
        byte labelBytes[] = ByteEncoder.encode(jokePairs[counter].key);
        dataOutputStream.writeShort(labelBytes.length);
        dataOutputStream.write(labelBytes);
        }

        recordStore.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
        closeStore(recordStore);
        }
        catch (Exception e) {

        // recordStore is still null if openStore failed, and closeStore swallows the resulting
        // exception.
        closeStore(recordStore);
        }

    }

    /**
     * Same layout as the joke release but with byte 35 as the second marker and body/title per
     * template.
     */
    public static void savePictureRelease(MessageTemplate pictureTemplates[], String installCode, String shortName)
    {
        RecordStore recordStore = null;

        try {

        deleteStore(pictureReleaseStore);
        recordStore = openStore(pictureReleaseStore);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        dataOutputStream.writeUTF(installCode);
        dataOutputStream.writeUTF(shortName);
        dataOutputStream.writeByte(127);
        dataOutputStream.writeByte(35);
        dataOutputStream.writeByte(pictureTemplates.length);

        for (int counter = 0; counter < pictureTemplates.length; counter++) {

        // Body is written before title, in the same value-then-key order as the joke entries.
        byte messageBytes[] = ByteEncoder.encode(pictureTemplates[counter].body);
        dataOutputStream.writeShort(messageBytes.length);
        dataOutputStream.write(messageBytes);
        byte textBytes[] = ByteEncoder.encode(pictureTemplates[counter].title);
        dataOutputStream.writeShort(textBytes.length);
        dataOutputStream.write(textBytes);
        }

        recordStore.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
        closeStore(recordStore);
        }
        catch (Exception e) {

        closeStore(recordStore);
        }

    }

    /**
     * Deletes the picture record with the given RMS id, then every ids entry reached whose stored
     * picture id matches, so loadPictureList no longer lists it. A missing picture record is
     * ignored and the ids store is still scanned.
     */
    public static void deletePicture(int targetId)
    {
        try {

        RecordStore pictureStore = openStore(picturesStore);
        pictureStore.enumerateRecords(null, null, true);

        try {

        pictureStore.deleteRecord(targetId);
        }
        catch (InvalidRecordIDException e) {

        }

        closeStore(pictureStore);
        RecordStore idStore = openStore(pictureIdsStore);
        RecordEnumeration recordEnumeration = idStore.enumerateRecords(null, null, true);

        try {

        while (recordEnumeration.hasNextElement()) {

        int recordNumber = recordEnumeration.nextRecordId();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(idStore.getRecord(recordNumber));
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        int storedId = dataInputStream.readInt();

        if (storedId == targetId)
            idStore.deleteRecord(recordNumber);
        }

        }
        catch (InvalidRecordIDException e) {

        }

        closeStore(idStore);
        }
        catch (Exception e) {}

    }

    /**
     * Errors, including a store that does not exist, are swallowed, so callers can delete
     * unconditionally before recreating a store.
     */
    private static void deleteStore(String storeName)
    {
        try {

        RecordStore.deleteRecordStore(storeName);
        }
        catch (Exception e) {}
    }

    /**
     * The true flag creates the store when it does not exist; on failure null is returned, and
     * callers then fail with a NullPointerException inside their own try blocks.
     */
    private static RecordStore openStore(String storeName)
    {
        try {

        return RecordStore.openRecordStore(storeName, true);
        }
        catch (Exception e) {

        return null;
        }
    }

    /**
     * A null storeRef is accepted, because the NullPointerException is swallowed along with any
     * close error; the failure paths of the save methods and addPicture rely on this.
     */
    private static void closeStore(RecordStore storeRef)
    {
        try {

        storeRef.closeRecordStore();
        }
        catch (Exception e) {}
    }

    // Reads the settings record into the supplied array, one int per entry.
    // Without a record the store is removed again and entries 3 and 4 are set to -1.
    public static void loadSettings(int settings[])
    {
        try {

        RecordStore recordStore = openStore(settingsStore);
        RecordEnumeration settingsEnum = recordStore.enumerateRecords(null, null, true);

        try {

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(settingsEnum.nextRecord());
        DataInputStream settingsIn = new DataInputStream(byteArrayInputStream);

        // Reads at most settings.length ints; a shorter record leaves later entries as they were.
        for (int counter = 0; counter < settings.length && settingsIn.available() > 0; counter++)
            settings[counter] = settingsIn.readInt();

        recordStore.closeRecordStore();
        }
        catch (InvalidRecordIDException e) {

        recordStore.closeRecordStore();
        deleteStore(settingsStore);
        // These two writes need settings to have at least five entries; a shorter array throws an
        // exception that the outer catch swallows.
        settings[3] = -1;
        settings[4] = -1;
        }
        }
        catch (Throwable e) {}
    }

    /**
     * Deleting first keeps exactly one record, the one loadSettings reads.
     */
    public static void saveSettings(int settings[])
    {
        try {

        deleteStore(settingsStore);
        RecordStore recordStore = openStore(settingsStore);

        try {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream settingsOut = new DataOutputStream(byteArrayOutputStream);

        // Each value takes four bytes, so six settings give a 24-byte record that loadSettings
        // reads back as six ints.
        for (int counter = 0; counter < settings.length; counter++)
            settingsOut.writeInt(settings[counter]);

        recordStore.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
        }
        catch (InvalidRecordIDException e) {}

        recordStore.closeRecordStore();
        }
        catch (Throwable e) {}
    }

    // Adds a new picture and obtains a record id for it.
    // Picture record: byte(127), byte(37), short length + encoded label, int length + picture data.
    // The ids store then gets the record id and the description.
    // Returns the new record id on success, -1 on failure, or -2 on RMS-full.
    public static int addPicture(byte pictureData[], String description, String label)
    {
        int recordId = -1;
        RecordStore pictureStore = null;
        RecordStore idStore = null;

        try {

        pictureStore = openStore(picturesStore);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        dataOutputStream.writeByte(127);
        dataOutputStream.writeByte(37);
        byte labelBytes[] = ByteEncoder.encode(label);
        dataOutputStream.writeShort(labelBytes.length);
        dataOutputStream.write(labelBytes);
        // The picture length is written as an int, while the label length above is a short, of
        // which writeShort keeps only the low 16 bits.
        dataOutputStream.writeInt(pictureData.length);
        dataOutputStream.write(pictureData);
        // This RMS record id is what the ids record stores and what readPictureData and
        // deletePicture take.
        recordId = pictureStore.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
        closeStore(pictureStore);
        // Nulling the reference keeps the failure cleanup below from closing this store a second
        // time.
        pictureStore = null;
        idStore = openStore(pictureIdsStore);
        ByteArrayOutputStream idByteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream idDataOutputStream = new DataOutputStream(idByteArrayOutputStream);
        idDataOutputStream.writeInt(recordId);
        idDataOutputStream.writeUTF(description);
        idStore.addRecord(idByteArrayOutputStream.toByteArray(), 0, idByteArrayOutputStream.toByteArray().length);
        closeStore(idStore);
        }
        catch (RecordStoreFullException ex) {

        // Either addRecord can throw this, so -2 does not tell which store was full.
        recordId = -2;
        }
        catch (Exception e) {

        recordId = -1;
        }

        // Only a failure leaves a store open: the picture store, or the ids store after it.
        if (recordId < 0) {

        closeStore(pictureStore);
        closeStore(idStore);
        }

        return recordId;
    }

    // Loads the persisted client id string, or "" if absent; in that case
    // the freshly opened store is deleted again.
    public static final String loadClientId()
    {
        String clientId = "";

        try {

        RecordStore clientIdStore = openStore(fun.RecordStorage.clientIdStore);
        RecordEnumeration clientEnum = clientIdStore.enumerateRecords(null, null, true);

        try {

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(clientEnum.nextRecord());
        DataInputStream clientIdIn = new DataInputStream(byteArrayInputStream);
        clientId = clientIdIn.readUTF();
        }
        catch (InvalidRecordIDException e) {}

        clientIdStore.closeRecordStore();

        // This compares references, so it holds when nothing was read and clientId is still the
        // initial literal.
        if (clientId == "")
            RecordStore.deleteRecordStore(fun.RecordStorage.clientIdStore);
        }
        catch (Throwable e) {}

        return clientId;
    }

    /**
     * Deleting first keeps exactly one record, the one loadClientId reads.
     */
    public static final void saveClientId(String clientId)
    {
        try {

        deleteStore(fun.RecordStorage.clientIdStore);
        RecordStore clientIdStore = openStore(fun.RecordStorage.clientIdStore);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream clientIdOut = new DataOutputStream(byteArrayOutputStream);
        // writeUTF puts a two-byte length before the modified UTF-8 bytes, the form readUTF in
        // loadClientId expects.
        clientIdOut.writeUTF(clientId);
        clientIdStore.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
        clientIdStore.closeRecordStore();
        }
        catch (Throwable e) {}
    }

}
