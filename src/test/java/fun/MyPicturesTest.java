/*
 * Drives the running phone through saving two pictures from the picture list. It then checks that
 * both are listed in saving order under their titles, that a saved picture reads back its text and
 * title, and that deleting one removes its record and its entries from both aligned lists.
 */
package fun;

import static fun.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class MyPicturesTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}
	
	/**
	 * Saves a picture of the release from its view; gives its title and text.
	 */
	private static String[] save(int picture) throws Exception {
		// From the menu, down to Pictures, then fire opens the list.
		go(6, DOWN, FIRE);
		while (App.instance.focusIndex < picture) {
			press(DOWN);
		}
		String title = focused();
		go(8, FIRE);
		String text = viewText();
		slide();
		// With the menu slid in, down moves from Send to Save and fire saves.
		press(DOWN, FIRE);
		await(() -> !App.instance.isPaused());
		// Right soft twice goes back to the list and then to the menu.
		go(1, RIGHT_SOFT, RIGHT_SOFT);
		return new String[] { title, text };
	}
	
	@Test
	public void savedPicturesAreListedInOrderReadBackAndDeleted() throws Exception {
		// The list starts empty, so fire has nothing to open.
		go(9, DOWN, DOWN, FIRE);
		assertFalse(App.instance.hasSelectable);
		go(1, FIRE, RIGHT_SOFT);
		String[] first = save(0), second = save(2);
		assertEquals(Arrays.asList(first[0], second[0]), ByteEncoder.pictureNames);
		go(9, DOWN, DOWN, FIRE);
		assertEquals(first[0], focused());
		press(DOWN);
		assertEquals(second[0], focused());
		go(8, UP, FIRE);
		assertEquals(first[1], viewText());
		// Its title comes back too, as the send form's title
		slide();
		press(FIRE);
		assertEquals(first[0], form().getTitle());
		// Leaves the form and waits for the picture view.
		form().onCommand(1);
		go(8);
		int id = ((Integer) ByteEncoder.pictureIds.elementAt(0)).intValue();
		slide();
		// Down moves from Send to Delete; fire deletes and returns to list 9.
		go(9, DOWN, FIRE);
		assertNull(RecordStorage.readPictureData(id));
		assertEquals(Arrays.asList(second[0]), ByteEncoder.pictureNames);
		assertEquals(1, ByteEncoder.pictureIds.size());
		assertEquals(second[0], focused());
		go(8, FIRE);
		assertEquals(second[1], viewText());
		go(9, RIGHT_SOFT);
		go(1, RIGHT_SOFT);
	}
}
