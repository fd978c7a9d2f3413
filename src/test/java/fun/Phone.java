package fun;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import engine.GameScreen;
import items.ScrollingImage;
import items.TextBlock;
import platform.ScrollScreen;

/**
 * Test helper: starts Fun in MicroEmulator's headless phone, in this process, and presses its keys.
 */
final class Phone {
	/**
	 * Key codes the emulated device sends for each key.
	 */
	static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	
	/**
	 * A first start: waits through the install and the progress bar to the main menu.
	 */
	static void start() throws Exception {
		// Memory record stores start empty, so every test class begins with a first start and its
		// install.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--propertiesjad", "target/Fun.jad", "fun.Fun" });
		// The install has saved both releases and waits for the right key
		await(() -> ScrollScreen.canvas.scene instanceof ScrollingText && ((ScrollingText) ScrollScreen.canvas.scene).stepCount == 2);
		press(RIGHT_SOFT);
		go(1);
	}
	
	/**
	 * After an exit, starts Fun again on the same record stores, as Headless.main does.
	 */
	static void restart() throws Exception {
		RecordStoreManager stores = MIDletBridge.getRecordStoreManager();
		App old = App.instance;
		// A new process would start without the old loop and with new statics
		ScrollScreen.canvas.stopRequested = true;
		Thread.sleep(100);
		// Statics survive in this process, so the settings are reset by hand.
		Fun.settings = new int[5];
		Headless headless = new Headless();
		// The emulator is a private field of Headless, so it is reached by reflection.
		Field field = Headless.class.getDeclaredField("emulator");
		field.setAccessible(true);
		Common phone = (Common) field.get(headless);
		// No --rms option here: the old stores set next carry the saved data over.
		phone.initParams(new ArrayList<String>(Arrays.asList("--usesystemclassloader", "--propertiesjad", "target/Fun.jad", "fun.Fun")),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		phone.setRecordStoreManager(stores);
		phone.initMIDlet(true);
		// Waits for a new App to be created and shown.
		await(() -> App.instance != old && ScrollScreen.canvas.scene == App.instance);
	}
	
	/**
	 * Presses keys through the phone's display, each once the running screen has read the one before.
	 */
	static void press(int... keyCodes) throws Exception {
		Field states = GameScreen.class.getDeclaredField("keyStates");
		states.setAccessible(true);
		for (int keyCode : keyCodes) {
			MIDletBridge.getMIDletAccess(Fun.instance).getDisplayAccess().keyPressed(keyCode);
			// keyStates returns to 0 once the running screen has read the key; the pause lets it
			// paint.
			await(() -> states.getInt(ScrollScreen.canvas) == 0);
			Thread.sleep(80);
		}
	}
	
	/**
	 * Presses keys, then waits for App to show a state.
	 */
	static void go(int state, int... keyCodes) throws Exception {
		press(keyCodes);
		await(() -> App.instance.state == state && ScrollScreen.canvas.scene == App.instance);
		Thread.sleep(80);
	}
	
	/**
	 * Slides the picture view's options menu in or out.
	 */
	static void slide() throws Exception {
		press(LEFT_SOFT);
		await(() -> !App.instance.isPaused());
	}
	
	static String focused() {
		return ((ScrollingImage) App.instance.getFocused()).label;
	}
	
	static String viewText() {
		return ((TextBlock) App.instance.getFirstItem()).text;
	}
	
	static SendForm form() throws Exception {
		await(() -> Display.getDisplay(Fun.instance).getCurrent() instanceof SendForm);
		return (SendForm) Display.getDisplay(Fun.instance).getCurrent();
	}
	
	interface Condition {
		boolean holds() throws Exception;
	}
	
	static void await(Condition condition) throws Exception {
		// Polls every 20 ms and fails after 10 seconds.
		for (long end = System.currentTimeMillis() + 10000; !condition.holds();) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
