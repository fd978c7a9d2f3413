package engine;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sheet image cut into frames: frameCount frames across, animationCount rows down.
 */
public final class Sprite {
	public int frameWidth, frameHeight, frameCount, animationCount;
	private Image image;
	
	public Sprite(String path, int frameWidth, int frameHeight) throws IOException {
		image = Image.createImage(path);
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		// Integer division drops a partial frame at the edge: a 50-pixel-wide sheet of 16-pixel
		// frames gives 3.
		frameCount = image.getWidth() / frameWidth;
		animationCount = image.getHeight() / frameHeight;
	}
	
	/**
	 * Draws one frame with its top-left corner at x, y, clipped to the frame inside the current clip.
	 */
	public final void drawFrame(Graphics graphics, int animation, int frame, int x, int y) {
		int clipX = graphics.getClipX(), clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth(), clipHeight = graphics.getClipHeight();
		graphics.clipRect(x, y, frameWidth, frameHeight);
		// The whole sheet is shifted so the wanted frame lands on x, y; the clip hides its
		// neighbours.
		graphics.drawImage(image, x - frame * frameWidth, y - animation * frameHeight, Graphics.TOP | Graphics.LEFT);
		// Restores the caller's clip, which clipRect narrowed to the frame.
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
