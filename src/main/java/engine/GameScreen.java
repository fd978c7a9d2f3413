/*
 * Runs a full-screen canvas of fixed size whose own thread drives the current scene. On each pass
 * it calls update, then paint and flush unless paused, then sleeps 20 ms. Key events are ORed into
 * a bit mask that getKeyStates hands out and clears, so each press is read once. The loop takes
 * the current scene's lock for each frame, so a caller that swaps the scene while holding that
 * same lock waits until the frame ends.
 */
package engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable {
	private int keyStates;
	public volatile GameScene scene;
	private Graphics graphics;
	public boolean paused, suspended, stopRequested;
	
	/**
	 * Width and height are fixed at 176 by 220 instead of coming from the device, and scenes lay
	 * out against these values.
	 */
	public final int getWidth() {
		return 176;
	}
	
	public final int getHeight() {
		return 220;
	}
	
	public GameScreen() {
		super(false);
		setFullScreenMode(true);
		graphics = getGraphics();
	}
	
	public final void start() {
		new Thread(this).start();
	}
	
	public final void run() {
		while (true) {
			// While the canvas is hidden or suspended the loop only yields. stopRequested is
			// checked only after an active frame, so onExit runs on the loop thread just before it
			// returns.
			if (this.isShown() == false || suspended == true) {
				Thread.yield();
			} else {
				synchronized (scene) {
					scene.update();
					// While paused, update still runs each frame but nothing is drawn or flushed.
					if (paused == false) {
						scene.paint(graphics);
						flushGraphics();
					}
				}
				try {
					Thread.sleep(20);
				} catch (Exception e) {
				}
				if (stopRequested == true) {
					scene.onExit();
					return;
				}
			}
		}
	}
	
	protected final void showNotify() {
		// The scene field must be set before the canvas is first shown, or this dereference
		// throws.
		scene.onShow();
	}
	
	protected final void hideNotify() {
	}
	
	// Translates a device key code into the bit collected in keyStates
	private static int keyCodeToMask(int keyCode) {
		// Digit keys map to bits 10 to 19, star and pound to bits 8 and 9, and the negative codes
		// to bits 0 to 7. Codes -7 and -11 share bit 2, and any unlisted code gives 0, so it adds
		// nothing to the mask.
		switch (keyCode) {
		case Canvas.KEY_NUM0:
			return 1024;
		case Canvas.KEY_NUM1:
			return 2048;
		case Canvas.KEY_NUM2:
			return 4096;
		case Canvas.KEY_NUM3:
			return 8192;
		case Canvas.KEY_NUM4:
			return 16384;
		case Canvas.KEY_NUM5:
			return 32768;
		case Canvas.KEY_NUM6:
			return 65536;
		case Canvas.KEY_NUM7:
			return 131072;
		case Canvas.KEY_NUM8:
			return 262144;
		case Canvas.KEY_NUM9:
			return 524288;
		case Canvas.KEY_STAR:
			return 256;
		case Canvas.KEY_POUND:
			return 512;
		case -4:
			return 128;
		case -3:
			return 64;
		case -2:
			return 32;
		case -1:
			return 16;
		case -7:
		case -11:
			return 4;
		case -6:
			return 2;
		case -8:
			return 8;
		case -5:
			return 1;
		default:
			return 0;
		}
	}
	
	/**
	 * Returns every key seen since the last call and clears the mask, so presses are consumed
	 * rather than held. For example, pressing 5 then star returns 32768|256 = 33024 once, and the
	 * next call returns 0.
	 */
	public final synchronized int getKeyStates() {
		int states = keyStates;
		keyStates = 0;
		return states;
	}
	
	/**
	 * This is synchronized with getKeyStates, so a key event that arrives during the
	 * read-and-clear is not lost.
	 */
	private synchronized void addKeyState(int mask) {
		keyStates |= mask;
	}
	
	protected final void keyPressed(int keyCode) {
		addKeyState(keyCodeToMask(keyCode));
	}
	
	/**
	 * Auto-repeats are recorded as fresh presses.
	 */
	protected final void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}
	
	/**
	 * Releases are ignored because the mask only gathers presses until it is read.
	 */
	protected final void keyReleased(int keyCode) {
	}
}
