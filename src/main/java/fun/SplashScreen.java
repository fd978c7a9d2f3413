/*
 * A scene that fills the screen with one colour and centres the logo. A timer handshake keeps it
 * up for a minimum time.
 */
package fun;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.GameScene;
import engine.GameScreen;

final class SplashScreen implements GameScene {
	private GameScreen canvas;
	private volatile boolean timerDone, proceed;
	public Image logo;
	
	public SplashScreen(GameScreen canvas) {
		this.canvas = canvas;
	}
	
	/**
	 * After millis, the timer task sets timerDone and spins until finish sets proceed, then
	 * cancels its timer. finish spins until timerDone is set, so whichever side arrives first
	 * waits for the other.
	 */
	public final void startTimer(int millis) {
		timerDone = proceed = false;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public final void run() {
				timerDone = true;
				while (proceed == false) {
					Thread.yield();
				}
				timer.cancel();
			}
		}, millis);
	}
	
	public final void finish() {
		while (timerDone == false) {
			Thread.yield();
		}
		proceed = true;
	}
	
	public final void onShow() {
	}
	
	public final void paint(Graphics graphics) {
		graphics.setColor(0x15669c);
		graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		graphics.drawImage(logo, canvas.getWidth() >> 1, canvas.getHeight() >> 1,
				Graphics.HCENTER | Graphics.VCENTER);
	}
	
	public final void update() {
	}
	
	public final void onExit() {
	}
}
