/*
 * Starts the application. On the first start it loads the descriptor properties, the stored
 * picture list and the encoded values, and shows a splash scene on a new game screen. It then
 * loads the Russian texts, builds the main App scene and swaps it in once the splash has been up
 * for at least two seconds. A later startApp after pauseApp only clears the paused flag.
 */
package fun;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import engine.GameScreen;
import engine.Texts;

public class Fun extends MIDlet {
	private boolean paused = false;
	public static Fun instance;
	private boolean destroyed;
	/**
	 * Shared settings, saved to record storage by exit and by destroyApp.
	 */
	public static int[] settings = new int[5];
	
	protected final void startApp() {
		if (paused) {
			paused = false;
			return;
		}
		instance = this;
		AppProperties.load(this);
		ByteEncoder.pictureNames = new Vector();
		ByteEncoder.pictureIds = new Vector();
		RecordStorage.loadPictureList(ByteEncoder.pictureNames, ByteEncoder.pictureIds);
		ByteEncoder.encodedValues = ByteEncoder.encodeAll();
		GameScreen gameScreen = new GameScreen();
		SplashScreen splashScreen = new SplashScreen(gameScreen);
		try {
			splashScreen.logo = Image.createImage("/splash.png");
		} catch (IOException ioe) {
		}
		gameScreen.scene = splashScreen;
		Display.getDisplay(this).setCurrent(gameScreen);
		gameScreen.start();
		splashScreen.startTimer(2000);
		try {
			Texts.load("/data/", "ru");
		} catch (IOException ioe) {
		}
		App app = new App(gameScreen);
		// finish blocks until the splash timer has fired, so text loading and App construction
		// overlap the splash time.
		splashScreen.finish();
		// Locking the splash scene makes the swap wait for any frame in progress. Pending keys are
		// drained first so presses made during the splash never reach App.
		synchronized (gameScreen.scene) {
			gameScreen.getKeyStates();
			gameScreen.scene = app;
		}
	}
	
	protected final void pauseApp() {
		paused = true;
	}
	
	protected final void destroyApp(boolean unconditional) {
		if (destroyed == false) RecordStorage.saveSettings(settings);
	}
	
	/**
	 * destroyed is set before destroyApp runs, so that call does not save the settings a second
	 * time.
	 */
	public final void exit() {
		RecordStorage.saveSettings(settings);
		destroyed = true;
		notifyDestroyed();
		destroyApp(true);
	}
}
