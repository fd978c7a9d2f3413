/*
 * Checks focus movement in the main menu, the five ints written at exit, text lookup with its
 * fallback, Cyrillic transliteration, and the one-byte-per-character round trip of ByteEncoder.
 */
package fun;

import static fun.Phone.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.Texts;

public class StartTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}
	
	@Test
	public void theMainMenuMovesItsFocusWithinItsEntries() throws Exception {
		assertEquals("Анекдоты", focused());
		// Up at the first entry only tries to scroll, and the menu fits
		press(UP);
		assertEquals("Анекдоты", focused());
		press(DOWN);
		assertEquals("Картинки", focused());
		press(DOWN, DOWN);
		assertEquals("Настройки", focused());
		press(DOWN);
		assertEquals("Настройки", focused());
		// Left and right move by a page
		press(LEFT);
		assertEquals("Анекдоты", focused());
		press(RIGHT);
		assertEquals("Настройки", focused());
		press(LEFT);
		// Because the whole menu fits, paging back leaves no scroll.
		assertEquals(0, App.instance.scrollOffset);
	}
	
	@Test
	public void exitWritesTheSettingsRecord() throws Exception {
		go(5, FIRE);
		go(7, DOWN, FIRE);
		go(1, RIGHT_SOFT, RIGHT_SOFT);
		press(RIGHT_SOFT);
		RecordStore store = RecordStore.openRecordStore("FunSettings", false);
		// The record is five ints written in order, so DataInputStream reads them back one by one.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.enumerateRecords(null, null, false).nextRecord()));
		int[] saved = new int[5];
		for (int i = 0; i < saved.length; ++i) {
			saved[i] = in.readInt();
		}
		// Index 3 is no longer the first start's -1 once a joke has been opened; index 4 stays -1
		// because no picture was opened.
		assertArrayEquals(new int[] { 0, 0, 0, 1, -1 }, saved);
		// The exit above stopped the phone, so a restart leaves it running for later tests.
		restart();
	}
	
	@Test
	public void textsComeFromDataRuOrAreTheKey() {
		assertEquals("Анекдоты", Texts.get("Jokes"));
		assertEquals("Кому:", Texts.get("To:"));
		// A key with no text comes back unchanged.
		assertEquals("No such key", Texts.get("No such key"));
	}
	
	@Test
	public void translitWritesCyrillicInLatinLetters() {
		assertEquals("Privet, Yozhik! Schi, s'esh' yabloko-123", Texts.translit("Привет, Ёжик! Щи, съешь яблоко-123").toString());
	}
	
	@Test
	public void byteEncoderKeepsCyrillicThroughEncodeAndBack() {
		String text = "Ёжик и ёлка: ABC xyz 0-9, Я!";
		byte[] bytes = ByteEncoder.encode(text);
		// Each character becomes exactly one byte.
		assertEquals(text.length(), bytes.length);
		StringBuffer back = new StringBuffer();
		for (int i = 0; i < bytes.length; ++i) {
			// The mask turns the signed byte into a table index from 0 to 255.
			back.append(ByteEncoder.encodedValues[bytes[i] & 0xff]);
		}
		assertEquals(text, back.toString());
		assertEquals((byte) 0xc0, ByteEncoder.encode("А")[0]);
		// A character with no byte in the table becomes '?'.
		assertEquals('?', ByteEncoder.encode("€")[0]);
	}
}
