/*
 * A scene with two modes, chosen by looping. In looping mode it draws a fill strip with a centred
 * percentage label. With keys enabled, bit 2 of the key mask starts App's progress bar and sets
 * ByteEncoder's flags. Otherwise it scrolls the strip sideways by 5 pixels per frame. In either
 * mode it first prints any queued pendingText at the shared textY position. Stepping works as in
 * ProgressBar, except that it stops at the last step without switching scenes.
 */
package fun;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.Font;
import engine.GameScene;
import platform.ScrollScreen;

public final class ScrollingText implements GameScene {
	public int x, y, width, height, trackWidth, filled, step, totalSteps, stepCount, delay;
	public boolean dirty, looping, keyEnabled;
	public volatile boolean ready;
	public Image buffer;
	public Font font;
	private Timer timer;
	
	
	public ScrollingText(int width, int reserved, boolean keyEnabled, boolean looping, Image image) {
		timer = new Timer();
		height = image.getHeight();
		this.width = width;
		buffer = Image.createImage(this.width, height);
		for (int i = 0; i < this.width; ++i)
			buffer.getGraphics().drawImage(image, i, 0, 0);
		this.keyEnabled = keyEnabled;
		trackWidth = this.width;
		filled = 0;
	
		this.looping = looping;
		// A non-looping strip starts one full width to the left, entirely outside its clip area.
		if (looping == true) {
			offset = 0;
		} else {
			offset = -this.width;
		}
	}
	
	public final void setSteps(int stepsCount, int ms) {
		delay = ms;
		totalSteps = stepsCount;
		step = trackWidth / stepsCount;
	}
	
	public final void advance() {
		// Waits for the timer armed by start or by the previous step before moving.
		while (ready == false) {
			Thread.yield();
		}
		// After the last step it clamps to the full track, redraws it and schedules nothing more.
		if (stepCount == totalSteps) {
			filled = trackWidth;
			dirty = true;
			return;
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
	}
	
	public final void start() {
		ScrollScreen.canvas.scene = this;
		filled = 0;
		stepCount = 0;
		ready = false;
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
	
	/**
	 * Offset of the scrolling strip from x, used only when not looping.
	 */
	private int offset;
	public static String pendingText = "";
	/**
	 * A pending text is drawn once on the next paint and then cleared. textY moves down one font
	 * height per drawn line, so later texts stack below earlier ones.
	 */
	public static int textY = 40;
	public final void paint(Graphics graphics) {
		if (pendingText != "") {
			// Text measured wider than 220 pixels is split at its middle character into two lines.
			// For example, a 30-character string becomes characters 0 to 14 and 15 to 29.
			if (font.stringWidth(pendingText) > 220) {
				App.fonts[2].drawString(graphics, 10, textY, pendingText.substring(0, (pendingText.length()/2)));
				textY += App.fonts[2].height;
				App.fonts[2].drawString(graphics, 10, textY, pendingText.substring((pendingText.length()/2), pendingText.length()));
			} else {
				App.fonts[2].drawString(graphics, 10, textY, pendingText);
			}
			pendingText = "";
			textY += App.fonts[2].height;
		}
		if (looping == true) {
			if (dirty == true) {
				graphics.setClip(x, y, filled, height);
				graphics.drawImage(buffer, x, y, 0);
				graphics.setClip(0, 0, ScrollScreen.canvas.getWidth(), ScrollScreen.canvas.getHeight());
				graphics.setColor(0xbbbcbc);
				graphics.fillRect(x + filled, y, width - filled, height);
				// The label is filled as a percentage of width, centred in the bar; for example,
				// filled 44 of 176 shows 25%.
				font.drawString(graphics, x + (width - font.stringWidth(Integer
						.toString((filled * 100) / width)
						+ "%")) / 2, y + (height - font.height) / 2,
						Integer.toString((filled * 100) / width) + "%");
				dirty = false;
			}
			App.instance.repaint = false;
		} else {
			// Non-looping mode repaints fully every frame: a grey background, then the strip
			// shifted by offset inside a clip to its own area.
			graphics.setClip(x, y, width, height);
			graphics.setColor(0xbbbcbc);
			graphics.fillRect(x, y, width, height);
			graphics.drawImage(buffer, x + offset, y, 0);
			graphics.setClip(0, 0, ScrollScreen.canvas.getWidth(), ScrollScreen.canvas.getHeight());
		}
	}
	
	public final void update() {
		int keyStates = ScrollScreen.canvas.getKeyStates();
		if (looping == true) {
			// Bit 2 is what GameScreen's key mapping gives for codes -7 and -11. It starts the
			// progress bar with 4 steps of 50 ms and takes the first step at once.
			if ((keyStates & 4) != 0 && keyEnabled == true) {
				App.instance.progressBar.start();
				App.instance.progressBar.setSteps(4, 50);
				App.instance.progressBar.advance();
				ByteEncoder.active = true;
				ByteEncoder.finished = true;
			}
		} else {
			// Wraps past the right edge back to one width left. For example, with width 100 the
			// offset runs -100, -95, ..., 100, then back to -100.
			offset += 5;
			if (offset > width)
				offset = -width;
		}
	}
}
