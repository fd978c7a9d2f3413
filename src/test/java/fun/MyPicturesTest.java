package fun;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import items.ScrollingImage;
import items.TextBlock;

public class MyPicturesTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}
	
	private static void open(int entry, int state) throws Exception {
		for (int i = 0; i < entry; ++i) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		Phone.awaitState(state);
	}
	
	private static String focused() {
		return ((ScrollingImage) App.instance.getFocused()).label;
	}
	
	private static String viewText() {
		return ((TextBlock) App.instance.getFirstItem()).text;
	}
	
	private static void choose(int option) throws Exception {
		Phone.press(Phone.LEFT_SOFT);
		Phone.await(() -> !App.instance.isPaused());
		for (int i = 0; i < option; ++i) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
	}
	
	/**
	 * Saves a picture of the release from its view; gives its title and text.
	 */
	private static String[] save(int picture) throws Exception {
		open(1, 6);
		while (App.instance.focusIndex < picture) {
			Phone.press(Phone.DOWN);
		}
		String title = focused();
		Phone.press(Phone.FIRE);
		Phone.awaitState(8);
		String text = viewText();
		choose(1);
		Phone.await(() -> !App.instance.isPaused());
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(6);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(1);
		return new String[] { title, text };
	}
	
	@Test
	public void savedPicturesAreListedInOrderReadBackAndDeleted() throws Exception {
		open(2, 9);
		assertFalse(App.instance.hasSelectable);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(1);
		String[] first = save(0), second = save(2);
		assertEquals(Arrays.asList(first[0], second[0]), ByteEncoder.pictureNames);
		open(2, 9);
		assertEquals(first[0], focused());
		Phone.press(Phone.DOWN);
		assertEquals(second[0], focused());
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.awaitState(8);
		assertEquals(first[1], viewText());
		// Its title comes back too, as the send form's title
		choose(0);
		assertEquals(first[0], Phone.form().getTitle());
		Phone.form().onCommand(1);
		Phone.awaitState(8);
		int id = ((Integer) ByteEncoder.pictureIds.elementAt(0)).intValue();
		choose(1);
		Phone.awaitState(9);
		assertNull(RecordStorage.readPictureData(id));
		assertEquals(Arrays.asList(second[0]), ByteEncoder.pictureNames);
		assertEquals(1, ByteEncoder.pictureIds.size());
		assertEquals(second[0], focused());
		Phone.press(Phone.FIRE);
		Phone.awaitState(8);
		assertEquals(second[1], viewText());
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(9);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(1);
	}
}
