package fun;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {
	private static int[] firstSettings;
	
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		firstSettings = Fun.settings.clone();
	}
	
	@Test
	public void aFirstStartHasNoJokeOrPictureOpened() {
		assertEquals(-1, firstSettings[3]);
		assertEquals(-1, firstSettings[4]);
	}
	
	private static void openSettings() throws Exception {
		for (int i = 0; i < 3; ++i) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		Phone.awaitState(10);
	}
	
	@Test
	public void theZoneMovesTheClockAndTheOptionTogglesAndBothAreKept() throws Exception {
		openSettings();
		int offset = App.instance.clock.timeOffset;
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		assertEquals(offset + 2, App.instance.clock.timeOffset);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(1);
		assertEquals(offset + 2 - App.instance.clock.timezoneHours, Fun.settings[0]);
		assertEquals(1, Fun.settings[1]);
		openSettings();
		Phone.press(Phone.LEFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitState(1);
		assertEquals(offset + 1 - App.instance.clock.timezoneHours, Fun.settings[0]);
		assertEquals(0, Fun.settings[1]);
	}
	
	@Test
	public void settingsWrittenAtExitAreReadAtTheNextStart() throws Exception {
		for (int round = 1; round <= 2; ++round) {
			openSettings();
			int offset = App.instance.clock.timeOffset;
			Phone.press(Phone.RIGHT);
			Phone.press(Phone.DOWN);
			Phone.press(Phone.FIRE);
			Phone.press(Phone.RIGHT_SOFT);
			Phone.awaitState(1);
			int[] saved = Fun.settings.clone();
			Phone.press(Phone.RIGHT_SOFT);
			Phone.restart();
			assertArrayEquals(saved, Fun.settings);
			assertEquals(offset + 1, App.instance.clock.timeOffset);
		}
	}
}
