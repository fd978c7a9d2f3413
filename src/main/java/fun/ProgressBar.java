/*
 * A scene that draws a bar filling in timed steps and then hands the screen back to App. start
 * makes it the current scene and arms a timer. Each advance waits for that timer, moves the fill
 * one step and re-arms the timer. The final step fills the whole track and switches the scene back
 * to App.instance. It paints only when dirty is set, and update just drains key presses.
 */
package fun;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.GameScene;
import platform.ScrollScreen;

public final class ProgressBar implements GameScene {
	public int x, y, trackWidth, width, height, filled, step, totalSteps, stepCount, delay,
			padding;
	Image buffer;
	public boolean dirty, looping;
	public volatile boolean ready;
	private Timer timer;
	
	
	public ProgressBar(int width, Image image) {
		timer = new Timer();
		this.width = width;
		// The height adds one border pixel above and one below the image. The buffer is filled by
		// drawing the image at every x position.
		this.height = image.getHeight() + 2;
		buffer = Image.createImage(this.width - 2, this.height);
		for (int i = 0; i < this.width - 2; ++i) {
			buffer.getGraphics().drawImage(image, i, 0, 0);
		}
		// padding is still zero at this point, so trackWidth is the width minus the two border
		// pixels.
		trackWidth = this.width - padding * 2 - 2;
		filled = 0;
	}
	
	public final void setSteps(int stepsCount, int ms) {
		delay = ms;
		totalSteps = stepsCount;
		// Integer division drops the remainder. For example, a 100-pixel track over 3 steps moves
		// 33 pixels per step, and the last step snaps to the full track.
		step = trackWidth / stepsCount;
	}
	
	public final void advance() {
		// Busy-waits on the calling thread for the previous step's timer, so steps are at least
		// delay ms apart.
		while (ready == false) {
			Thread.yield();
		}
		filled += step;
		++stepCount;
		ready = false;
		dirty = true;
		timer.schedule(new TimerTask() {
			public final void run() {
				ready = true;
			}
		}, delay);
		// On the final step it waits out one more delay, then restores App while holding the
		// current scene's lock.
		if (stepCount == totalSteps) {
			filled = trackWidth;
			looping = false;
			while (ready == false) {
				Thread.yield();
			}
			synchronized (ScrollScreen.canvas.scene) {
				ScrollScreen.canvas.scene = App.instance;
			}
		}
	}
	
	public final void start() {
		ScrollScreen.canvas.scene = this;
		filled = 0;
		stepCount = 0;
		ready = false;
		looping = true;
		dirty = true;
		timer.schedule(new TimerTask() {
			public final void run() {
				ready = true;
			}
		}, delay);
	}
	
	public final void onExit() {
	}
	
	public final void onShow() {
		dirty = true;
	}
	
	public final void paint(Graphics graphics) {
		// Redraws only when dirty: a black border, the strip clipped to the filled width, then the
		// unfilled part in grey.
		if (dirty == true) {
			graphics.setColor(0x000000);
			graphics.fillRect(x, y, width, height);
			graphics.setClip(x + 1, y + 1, filled, height - 2);
			graphics.drawImage(buffer, x + 1, y + 1, 0);
			graphics.setClip(0, 0, ScrollScreen.canvas.getWidth(), ScrollScreen.canvas.getHeight());
			graphics.setColor(0xbbbcbc);
			graphics.fillRect(x + 1 + filled, y + 1, width - 2 - filled, height - 2);
			dirty = false;
		}
	}
	
	public final void update() {
		// Pending key presses are discarded
		ScrollScreen.canvas.getKeyStates();
	}
}
