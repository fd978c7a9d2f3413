package fun;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import engine.Texts;

public class SendTest {
	private static File outbox;
	
	@BeforeClass
	public static void start() throws Exception {
		outbox = File.createTempFile("outbox", ".txt");
		System.setProperty("sms.outbox", outbox.getPath());
		Phone.start();
	}
	
	@Before
	public void openTheFirstJoke() throws Exception {
		Phone.press(Phone.FIRE);
		Phone.awaitState(5);
		Phone.press(Phone.FIRE);
		Phone.awaitState(7);
	}
	
	private static String sent() throws Exception {
		return new String(Files.readAllBytes(outbox.toPath()), "UTF-8");
	}
	
	private static void send(SendForm form, String number) throws Exception {
		form.recipientField.setString(number);
		form.onCommand(0);
	}
	
	private static void backToTheMenu() throws Exception {
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(5);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(1);
	}
	
	@Test
	public void aSentJokeReachesTheOutboxAndTheNextFormKeepsTheRecipient() throws Exception {
		String joke = App.instance.getFirstItem() == null ? null : ((items.TextBlock) App.instance.getFirstItem()).text;
		Phone.press(Phone.LEFT_SOFT);
		SendForm form = Phone.form();
		assertEquals(joke, form.textField.getString());
		assertFalse(form.translitChoice.isSelected(0));
		send(form, "5551234");
		Phone.awaitState(3);
		assertFalse(App.instance.failed);
		assertTrue(sent().endsWith("5551234\n" + joke + "\n\n"));
		Phone.press(Phone.FIRE);
		Phone.awaitState(7);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals("5551234", Phone.form().recipientField.getString());
		Phone.form().onCommand(1);
		Phone.awaitState(7);
		backToTheMenu();
	}
	
	@Test
	public void translitChangesTheTextSent() throws Exception {
		String joke = ((items.TextBlock) App.instance.getFirstItem()).text;
		Fun.settings[1] = 1;
		Phone.press(Phone.LEFT_SOFT);
		SendForm form = Phone.form();
		assertTrue(form.translitChoice.isSelected(0));
		send(form, "+7123");
		Phone.awaitState(3);
		Fun.settings[1] = 0;
		assertTrue(sent().endsWith("+7123\n" + Texts.translit(joke) + "\n\n"));
		assertFalse(sent().endsWith("Будильник звонил"));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(7);
		backToTheMenu();
	}
	
	@Test
	public void anEmptyRecipientSendsNothing() throws Exception {
		Phone.press(Phone.LEFT_SOFT);
		SendForm form = Phone.form();
		long length = outbox.length();
		send(form, "");
		Thread.sleep(500);
		assertSame(form, Display.getDisplay(Fun.instance).getCurrent());
		assertEquals(length, outbox.length());
		form.onCommand(1);
		Phone.awaitState(7);
		backToTheMenu();
	}
	
	@Test
	public void aRefusedNumberEndsOnMessageNotSent() throws Exception {
		Phone.press(Phone.LEFT_SOFT);
		long length = outbox.length();
		send(Phone.form(), "*123#");
		Phone.awaitState(3);
		assertTrue(App.instance.failed);
		assertEquals(length, outbox.length());
		Phone.press(Phone.LEFT_SOFT);
		Phone.awaitState(7);
		backToTheMenu();
	}
	
	@Test
	public void aPictureIsSentFromItsMenuAndBackReturnsToIt() throws Exception {
		backToTheMenu();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.awaitState(6);
		Phone.press(Phone.FIRE);
		Phone.awaitState(8);
		String picture = ((items.TextBlock) App.instance.getFirstItem()).text;
		Phone.press(Phone.LEFT_SOFT);
		Phone.await(() -> !App.instance.isPaused());
		Phone.press(Phone.FIRE);
		SendForm form = Phone.form();
		assertEquals(picture, form.textField.getString());
		form.onCommand(1);
		Phone.awaitState(8);
		Phone.press(Phone.LEFT_SOFT);
		Phone.await(() -> !App.instance.isPaused());
		Phone.press(Phone.FIRE);
		send(Phone.form(), "5551234");
		Phone.awaitState(3);
		assertTrue(sent().endsWith("5551234\n" + picture + "\n\n"));
		Phone.press(Phone.FIRE);
		Phone.awaitState(8);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(6);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(1);
	}
}
