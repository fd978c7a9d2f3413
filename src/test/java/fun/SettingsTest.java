/*
 * Checks Fun.settings. A first start with no record leaves -1 at indexes 3 and 4. Clock zone
 * changes and the option toggle are stored at indexes 0 and 1. The values survive exit and restart
 * through a single record in the store "FunSettings".
 */
package fun;

import static fun.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import items.ClockLabel;

public class SettingsTest {
	private static int[] firstSettings;
	
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		// The tests change Fun.settings in place, so this copy keeps the values read at start
		// whatever order the tests run in.
		firstSettings = Fun.settings.clone();
	}
	
	@Test
	public void aFirstStartHasNoJokeOrPictureOpened() {
		assertEquals(-1, firstSettings[3]);
		assertEquals(-1, firstSettings[4]);
	}
	
	@Test
	public void theZoneMovesTheClockAndTheOptionTogglesAndBothAreKept() throws Exception {
		go(10, DOWN, DOWN, DOWN, FIRE);
		int offset = App.instance.clock.timeOffset;
		press(RIGHT, RIGHT);
		assertEquals(offset + 2, App.instance.clock.timeOffset);
		go(1, DOWN, FIRE, RIGHT_SOFT);
		// Index 0 keeps only the user's shift: from offset o, two RIGHT presses give o+2, which is
		// saved as o+2 minus timezoneHours.
		assertEquals(offset + 2 - App.instance.clock.timezoneHours, Fun.settings[0]);
		assertEquals(1, Fun.settings[1]);
		go(10, DOWN, DOWN, DOWN, FIRE);
		go(1, LEFT, DOWN, FIRE, RIGHT_SOFT);
		// One LEFT brings the offset back to o+1, and FIRE on the option flips index 1 back to 0.
		assertEquals(offset + 1 - App.instance.clock.timezoneHours, Fun.settings[0]);
		assertEquals(0, Fun.settings[1]);
	}
	
	@Test
	public void settingsWrittenAtExitAreReadAtTheNextStart() throws Exception {
		// Twice: the second start must read the second record, not the first
		for (int round = 1; round <= 2; ++round) {
			go(10, DOWN, DOWN, DOWN, FIRE);
			int offset = App.instance.clock.timeOffset;
			go(1, RIGHT, DOWN, FIRE, RIGHT_SOFT);
			int[] saved = Fun.settings.clone();
			press(RIGHT_SOFT);
			restart();
			assertArrayEquals(saved, Fun.settings);
			// Each round adds one RIGHT, so the restored clock runs one hour past the offset read
			// before it.
			assertEquals(offset + 1, App.instance.clock.timeOffset);
			go(7, FIRE, FIRE);
			press(LEFT_SOFT);
			assertEquals(saved[1] == 1, form().translitChoice.isSelected(0));
			form().onCommand(1);
			go(1, RIGHT_SOFT, RIGHT_SOFT);
		}
		// Each save replaces the record: a start reads no older one
		RecordStore store = RecordStore.openRecordStore("FunSettings", false);
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
	}
	
	@Test
	public void aNewClockCanBePaintedAtOnce() {
		// Only the font and width are set before painting; the test passes if paint throws
		// nothing.
		ClockLabel clock = new ClockLabel(App.instance, 0);
		clock.textFont = App.fonts[0];
		clock.width = 100;
		clock.paint(Image.createImage(176, 220).getGraphics());
	}
}
