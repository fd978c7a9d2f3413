/*
 * A form for composing and sending one SMS. It has a phone-number field and, in modes 0 and 1, a
 * visible text field with a translit checkbox. Mode 2 keeps its text field off the form and takes
 * its text from setBody. Sending stores the recipient as the only record in a record store, which
 * show reloads next time, and then passes the text to SmsSender. busy blocks further sends and
 * commands until onSent or onFailed clears it. Back and the listener callbacks move App to screens
 * chosen by mode or by result.
 */
package fun;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import engine.CommandForm;
import engine.IndexedCommand;
import engine.Texts;
import platform.ScrollScreen;
import sms.SmsListener;
import sms.SmsSender;

final class SendForm extends CommandForm implements SmsListener, ItemCommandListener {
	/**
	 * Takes the values 0, 1 or 2. It picks the layout here and the App screen that Back navigates
	 * to.
	 */
	private byte mode;
	private IndexedCommand sendCommand, backCommand;
	public TextField recipientField, textField;
	public ChoiceGroup translitChoice;
	private StringItem sendItem, backItem;
	private boolean busy;
	private SmsSender sender;
	
	public SendForm(String title, byte mode) {
		super(title);
		this.mode = mode;
		// Phone-number input, up to 15 characters.
		recipientField = new TextField(Texts.get("To:"), null, 15, TextField.PHONENUMBER);
		append(recipientField);
		translitChoice = new ChoiceGroup(null, Choice.MULTIPLE);
		translitChoice.append(Texts.get("Translit:"), null);
		switch (mode) {
		case 0:
		case 1:
			textField = new TextField(Texts.get("Text:"), null, 1000, TextField.ANY);
			append(textField);
			append(translitChoice);
			break;
		case 2:
			// The text field exists but is not shown on the form
			textField = new TextField("Hidden", null, 1000, TextField.ANY);
			break;
		}
		sendCommand = new IndexedCommand(Texts.get("Send"), Command.ITEM, 0, 0);
		backCommand = new IndexedCommand(Texts.get("Back"), Command.BACK, 0, 1);
		addCommand(sendCommand);
		addCommand(backCommand);
		// The Send button repeats the Send command on the form body, with this form as its item
		// listener.
		sendItem = new StringItem("", Texts.get("Send"), StringItem.BUTTON);
		sendItem.setLayout(Item.LAYOUT_CENTER);
		append(sendItem);
		sendItem.setDefaultCommand(sendCommand);
		sendItem.setItemCommandListener(this);
		setCommandListener(this);
		sender = new SmsSender(this);
	}
	
	public final void show(MIDlet midlet) {
		loadDraft();
		Display.getDisplay(midlet).setCurrent(this);
		// Busy-waits until the display actually shows the form. A throwaway item is then appended
		// and deleted, leaving the item count unchanged.
		while (this.isShown() == false) {
			Thread.yield();
		}
		append("Shit");
		delete(this.size() - 1);
	}
	
	public final void setBody(String body) {
		textField.setString(body);
	}
	
	/**
	 * Reads the first record, if there is one, as a single UTF string into the recipient field.
	 * Any failure leaves the field as it was.
	 */
	private void loadDraft() {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("FunRMS", true);
			if (recordStore.getNumRecords() > 0) {
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordStore
						.enumerateRecords(null, null, true).nextRecord());
				DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
				recipientField.setString(dataInputStream.readUTF());
			}
			recordStore.closeRecordStore();
		} catch (Exception exception) {
		}
	}
	
	private void saveDraft() {
		try {
			// Deleting the store before adding makes the new record the only one, which is the
			// record loadDraft reads first.
			RecordStore.deleteRecordStore("FunRMS");
			RecordStore recordStore = RecordStore.openRecordStore("FunRMS", true);
			try {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
				dataOutputStream.writeUTF(recipientField.getString());
				recordStore.addRecord(byteArrayOutputStream.toByteArray(), 0,
						byteArrayOutputStream.toByteArray().length);
			} finally {
				recordStore.closeRecordStore();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	private void send() {
		// Ignores the request while a send is pending or the recipient is empty.
		if (busy || recipientField.getString().equals("")) {
			return;
		}
		busy = true;
		saveDraft();
		String messageText = textField.getString();
		// With translit checked, the text is converted before sending and the flag is passed to
		// the sender too.
		if (translitChoice.isSelected(0)) messageText = Texts.translit(messageText).toString();
		sender.send(recipientField.getString(), messageText, translitChoice.isSelected(0));
	}
	
	/**
	 * Index 0 sends. Index 1 moves App by mode (7, 8, or 1 with App.hidden set) and reshows the
	 * scroll screen. Index 2 only calls the canvas's start. All of them are ignored while busy.
	 */
	public final void onCommand(int index) {
		if (busy) {
			return;
		}
		switch (index) {
		case 0:
			send();
			break;
		case 1: {
			App app = App.instance;
			if (mode == 0) {
				app.navigate((byte) 7);
			} else if (mode == 1) {
				app.navigate((byte) 8);
			} else if (mode == 2) {
				app.hidden = true;
				app.navigate((byte) 1);
			}
			ScrollScreen.canvas.start();
			ScrollScreen.show(Fun.instance);
			break;
		}
		case 2:
			ScrollScreen.canvas.start();
			break;
		}
	}
	
	/**
	 * Button presses follow the same busy guard as commands.
	 */
	public final void commandAction(Command command, Item item) {
		if (busy) {
			return;
		}
		if (item == sendItem) {
			send();
		} else if (item == backItem) {
			ScrollScreen.canvas.start();
		}
	}
	
	/**
	 * Runs when sending begins: moves App to screen 4 and returns to the scroll screen while busy
	 * stays set.
	 */
	public final void onSending() {
		App.instance.navigate((byte) 4);
		ScrollScreen.canvas.start();
		ScrollScreen.show(Fun.instance);
	}
	
	public final void onSent() {
		// onSent and onFailed both clear busy, show App screen 3 and make App the canvas scene.
		// They differ only in the failed flag.
		busy = false;
		App app = App.instance;
		app.failed = false;
		app.navigate((byte) 3);
		ScrollScreen.canvas.scene = app;
		ScrollScreen.canvas.start();
		ScrollScreen.show(Fun.instance);
	}
	
	public final void onFailed() {
		busy = false;
		App app = App.instance;
		app.failed = true;
		app.navigate((byte) 3);
		ScrollScreen.canvas.scene = app;
		ScrollScreen.canvas.start();
		ScrollScreen.show(Fun.instance);
	}
}
