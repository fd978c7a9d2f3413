/*
 * Checks that a first start's install stores the releases bundled in the jar, and that a restart
 * on the same record stores reads them back without installing again. It also checks that a view
 * returns focus to its list, that the joke view scrolls only within its text, and that the picture
 * view's options menu slides and chooses.
 */
package fun;

import static fun.Phone.*;
import static org.junit.Assert.*;

import java.util.Scanner;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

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
	private static String[][] bundled(String path) {
		// The "\\A" delimiter makes a single token of the whole stream.
		String all = new Scanner(App.class.getResourceAsStream(path), "UTF-8").useDelimiter("\\A").next();
		String[] parts = all.trim().split("\n--\n");
		String[][] entries = new String[parts.length][];
		for (int i = 0; i < parts.length; ++i) {
			// Splits at the first newline only, so each entry is a title followed by its whole
			// text.
			entries[i] = parts[i].trim().split("\n", 2);
		}
		return entries;
	}
	
	/**
	 * Opens a list from the main menu and reads its titles, leaving the focus on the last.
	 */
	private static Vector<String> openList(int entry, int state) throws Exception {
		for (int i = 0; i < entry; ++i) {
			press(DOWN);
		}
		go(state, FIRE);
		while (App.instance.focusIndex > 0) {
			press(UP);
		}
		Vector<String> titles = new Vector<String>();
		// Stops once down no longer moves the focus, which happens at the last title.
		do {
			titles.addElement(focused());
			press(DOWN);
		} while (App.instance.focusIndex == titles.size());
		return titles;
	}
	
	@Test
	public void theInstallStoresTheJarsReleasesAndALaterStartReadsThemBack() throws Exception {
		String[][] jokes = bundled("/data/jokes"), pictures = bundled("/data/pictures");
		// The second pass runs after a restart on the same record stores.
		for (int start = 0; start < 2; ++start) {
			Vector<String> titles = openList(0, 5);
			assertEquals(jokes.length, titles.size());
			for (int i = 0; i < jokes.length; ++i) {
				assertEquals(jokes[i][0], titles.elementAt(i));
			}
			go(7, FIRE);
			assertEquals(jokes[jokes.length - 1][1], viewText());
			// Right soft twice: back to the list, then to the menu.
			press(RIGHT_SOFT, RIGHT_SOFT);
			titles = openList(1, 6);
			assertEquals(pictures.length, titles.size());
			assertEquals(pictures[pictures.length - 1][0], titles.lastElement());
			go(8, FIRE);
			assertEquals(pictures[pictures.length - 1][1], viewText());
			go(1, RIGHT_SOFT, RIGHT_SOFT);
			if (start == 0) {
				// Right soft on the menu exits before the restart.
				press(RIGHT_SOFT);
				restart();
				// No install: the main menu stays
				Thread.sleep(500);
				assertSame(App.instance, ScrollScreen.canvas.scene);
				assertEquals(1, App.instance.state);
			}
		}
	}
	
	@Test
	public void aViewReturnsToItsListWithTheFocusKept() throws Exception {
		go(5, FIRE);
		while (App.instance.focusIndex > 0) {
			press(UP);
		}
		go(7, DOWN, DOWN, FIRE);
		assertEquals(2, Fun.settings[3]);
		assertEquals(bundled("/data/jokes")[2][1], viewText());
		go(5, RIGHT_SOFT);
		assertEquals(2, App.instance.focusIndex);
		go(1, RIGHT_SOFT);
		go(5, FIRE);
		assertEquals(2, App.instance.focusIndex);
		go(1, RIGHT_SOFT);
	}
	
	@Test
	public void theJokeViewScrollsWithinItsText() throws Exception {
		go(5, FIRE);
		// The last joke is taken to be the longest one, the one that needs scrolling.
		while (App.instance.focusIndex < bundled("/data/jokes").length - 1) {
			press(DOWN);
		}
		go(7, FIRE);
		TextBlock text = (TextBlock) App.instance.getFirstItem();
		int top = text.posY;
		press(DOWN);
		// One down key scrolls the view by one line.
		assertEquals(top - App.fonts[0].lineHeight, text.posY);
		for (int i = 0; i < 30; ++i) {
			press(DOWN);
		}
		// The end of the text stops at the bottom of the view
		assertEquals(App.instance.viewY + App.instance.viewHeight - App.instance.marginBottom, text.posY + text.height);
		for (int i = 0; i < 30; ++i) {
			press(UP);
		}
		assertEquals(top, text.posY);
		go(1, RIGHT_SOFT, RIGHT_SOFT);
	}
	
	@Test
	public void thePictureMenuSlidesInAndOutAndChooses() throws Exception {
		// Down to Pictures, fire opens the list, and fire again opens the first picture.
		go(8, DOWN, FIRE, FIRE);
		// In and out again: fire then does nothing
		slide();
		slide();
		// With the menu hidden, fire does nothing and down scrolls the picture, so the view stays
		// in state 8.
		press(FIRE, DOWN);
		Thread.sleep(300);
		assertEquals(8, App.instance.state);
		// Down twice reaches Back
		slide();
		go(6, DOWN, DOWN, FIRE);
		// Up from Send wraps round to Back
		go(8, FIRE);
		slide();
		go(6, UP, FIRE);
		go(1, RIGHT_SOFT);
	}
}
