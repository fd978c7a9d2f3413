/*
 * Tests that sending a joke or picture by SMS appends the recipient and text to an outbox file,
 * and that an empty or refused recipient appends nothing. Before the phone starts, the class
 * points the sms.outbox property at a temporary file; the SMS connection appends
 * "number\ntext\n\n" to it on each send, and sent() reads it back. Each test begins on the first
 * joke, opened by openTheFirstJoke, and must end back on that joke's view so that backToTheMenu
 * can leave it.
 */
package fun;

import static fun.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import engine.Texts;

public class SendTest {
	private static File outbox;
	
	@BeforeClass
	public static void start() throws Exception {
		// One file serves the whole class, so messages pile up and tests compare endings or
		// lengths, never whole contents.
		outbox = File.createTempFile("outbox", ".txt");
		System.setProperty("sms.outbox", outbox.getPath());
		Phone.start();
	}
	
	@Before
	public void openTheFirstJoke() throws Exception {
		go(7, FIRE, FIRE);
	}
	
	@After
	public void backToTheMenu() throws Exception {
		go(1, RIGHT_SOFT, RIGHT_SOFT);
	}
	
	private static String sent() throws Exception {
		return new String(Files.readAllBytes(outbox.toPath()), "UTF-8");
	}
	
	/**
	 * Command 0 sends; the tests leave a form without sending through command 1.
	 */
	private static void send(SendForm form, String number) throws Exception {
		form.recipientField.setString(number);
		form.onCommand(0);
	}
	
	@Test
	public void aSentJokeReachesTheOutboxAndTheNextFormKeepsTheRecipient() throws Exception {
		String joke = viewText();
		press(LEFT_SOFT);
		assertEquals(joke, form().textField.getString());
		assertFalse(form().translitChoice.isSelected(0));
		send(form(), "5551234");
		go(3);
		assertFalse(App.instance.failed);
		// Earlier tests' messages stay in the shared file, so only the tail is checked.
		assertTrue(sent().endsWith("5551234\n" + joke + "\n\n"));
		go(7, FIRE);
		press(LEFT_SOFT);
		// A new form keeps the last recipient entered.
		assertEquals("5551234", form().recipientField.getString());
		form().onCommand(1);
		go(7);
	}
	
	@Test
	public void translitChangesTheTextSent() throws Exception {
		String joke = viewText();
		// Setting 1 decides whether the form opens with translit checked; it is reset after the
		// send so later forms open unchecked.
		Fun.settings[1] = 1;
		press(LEFT_SOFT);
		assertTrue(form().translitChoice.isSelected(0));
		send(form(), "+7123");
		go(3);
		Fun.settings[1] = 0;
		// Guards that the joke contains letters translit changes, so the next check proves
		// something.
		assertNotEquals(joke, Texts.translit(joke).toString());
		assertTrue(sent().endsWith("+7123\n" + Texts.translit(joke) + "\n\n"));
		go(7, RIGHT_SOFT);
	}
	
	@Test
	public void anEmptyRecipientSendsNothing() throws Exception {
		press(LEFT_SOFT);
		SendForm form = form();
		long length = outbox.length();
		send(form, "");
		// An empty recipient does not change the screen, so there is nothing to wait on; the pause
		// gives a send time to happen before the checks.
		Thread.sleep(500);
		assertSame(form, Display.getDisplay(Fun.instance).getCurrent());
		assertEquals(length, outbox.length());
		form.onCommand(1);
		go(7);
	}
	
	@Test
	public void aRefusedNumberEndsOnMessageNotSent() throws Exception {
		press(LEFT_SOFT);
		long length = outbox.length();
		// "*123#" is not an optional plus followed by digits, so the connection throws and
		// App.instance.failed becomes true.
		send(form(), "*123#");
		go(3);
		assertTrue(App.instance.failed);
		assertEquals(length, outbox.length());
		go(7, LEFT_SOFT);
	}
	
	@Test
	public void aPictureIsSentFromItsMenuAndBackReturnsToIt() throws Exception {
		go(8, RIGHT_SOFT, RIGHT_SOFT, DOWN, FIRE, FIRE);
		String picture = viewText();
		slide();
		press(FIRE);
		assertEquals(picture, form().textField.getString());
		form().onCommand(1);
		go(8);
		slide();
		press(FIRE);
		send(form(), "5551234");
		go(3);
		assertTrue(sent().endsWith("5551234\n" + picture + "\n\n"));
		go(8, FIRE);
	}
}
