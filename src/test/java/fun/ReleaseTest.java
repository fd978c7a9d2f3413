package fun;

import static org.junit.Assert.*;

import java.util.Scanner;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import items.ScrollingImage;
import items.TextBlock;
import platform.ScrollScreen;

public class ReleaseTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}
	
	/**
	 * The entries of a release in the jar, each title then text.
	 */
	private static String[][] bundled(String path) throws Exception {
		String all = new Scanner(App.class.getResourceAsStream(path), "UTF-8").useDelimiter("\\A").next();
		String[] parts = all.trim().split("\n--\n");
		String[][] entries = new String[parts.length][];
		for (int i = 0; i < parts.length; ++i) {
			entries[i] = parts[i].trim().split("\n", 2);
		}
		return entries;
	}
	
	/**
	 * Opens a list from the main menu and reads its titles, leaving the focus on the last.
	 */
	private static Vector<String> openList(int entry, int state) throws Exception {
		for (int i = 0; i < entry; ++i) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		Phone.awaitState(state);
		while (App.instance.focusIndex > 0) {
			Phone.press(Phone.UP);
		}
		Vector<String> titles = new Vector<String>();
		do {
			titles.addElement(((ScrollingImage) App.instance.getFocused()).label);
			Phone.press(Phone.DOWN);
		} while (App.instance.focusIndex == titles.size());
		return titles;
	}
	
	private static String viewText() {
		return ((TextBlock) App.instance.getFirstItem()).text;
	}
	
	@Test
	public void theInstallStoresTheJarsReleasesAndALaterStartReadsThemBack() throws Exception {
		String[][] jokes = bundled("/data/jokes"), pictures = bundled("/data/pictures");
		for (int start = 0; start < 2; ++start) {
			Vector<String> titles = openList(0, 5);
			assertEquals(jokes.length, titles.size());
			for (int i = 0; i < jokes.length; ++i) {
				assertEquals(jokes[i][0], titles.elementAt(i));
			}
			Phone.press(Phone.FIRE);
			Phone.awaitState(7);
			assertEquals(jokes[jokes.length - 1][1], viewText());
			Phone.press(Phone.RIGHT_SOFT);
			Phone.press(Phone.RIGHT_SOFT);
			titles = openList(1, 6);
			assertEquals(pictures[pictures.length - 1][0], titles.lastElement());
			Phone.press(Phone.FIRE);
			Phone.awaitState(8);
			assertEquals(pictures[pictures.length - 1][1], viewText());
			Phone.press(Phone.RIGHT_SOFT);
			Phone.press(Phone.RIGHT_SOFT);
			Phone.awaitState(1);
			if (start == 0) {
				Phone.press(Phone.RIGHT_SOFT);
				Phone.restart();
				// No install: the main menu stays
				Thread.sleep(500);
				assertSame(App.instance, ScrollScreen.canvas.scene);
				assertEquals(1, App.instance.state);
			}
		}
	}
	
	private static void top() throws Exception {
		while (App.instance.focusIndex > 0) {
			Phone.press(Phone.UP);
		}
	}
	
	@Test
	public void aViewReturnsToItsListWithTheFocusKept() throws Exception {
		Phone.press(Phone.FIRE);
		Phone.awaitState(5);
		top();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.awaitState(7);
		assertEquals(2, Fun.settings[3]);
		assertEquals(bundled("/data/jokes")[2][1], viewText());
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(5);
		assertEquals(2, App.instance.focusIndex);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(1);
		Phone.press(Phone.FIRE);
		Phone.awaitState(5);
		assertEquals(2, App.instance.focusIndex);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(1);
	}
	
	@Test
	public void theJokeViewScrollsWithinItsText() throws Exception {
		Phone.press(Phone.FIRE);
		Phone.awaitState(5);
		while (App.instance.focusIndex < bundled("/data/jokes").length - 1) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		Phone.awaitState(7);
		TextBlock text = (TextBlock) App.instance.getFirstItem();
		int top = text.posY;
		Phone.press(Phone.DOWN);
		assertEquals(top - App.fonts[0].lineHeight, text.posY);
		for (int i = 0; i < 30; ++i) {
			Phone.press(Phone.DOWN);
		}
		// The end of the text stops at the bottom of the view
		assertEquals(App.instance.viewY + App.instance.viewHeight - App.instance.marginBottom, text.posY + text.height);
		for (int i = 0; i < 30; ++i) {
			Phone.press(Phone.UP);
		}
		assertEquals(top, text.posY);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(1);
	}
	
	private static void slide() throws Exception {
		Phone.press(Phone.LEFT_SOFT);
		Phone.await(() -> !App.instance.isPaused());
	}
	
	@Test
	public void thePictureMenuSlidesInAndOutAndChooses() throws Exception {
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.awaitState(6);
		Phone.press(Phone.FIRE);
		Phone.awaitState(8);
		// In and out again: fire then does nothing
		slide();
		slide();
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Thread.sleep(300);
		assertEquals(8, App.instance.state);
		// Down twice reaches Back
		slide();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.awaitState(6);
		// Up from Send wraps round to Back
		Phone.press(Phone.FIRE);
		Phone.awaitState(8);
		slide();
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.awaitState(6);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(1);
	}
}
