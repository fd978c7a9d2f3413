package engine;

import javax.microedition.lcdui.Graphics;

/**
 * A device font drawn in one colour; height is the glyph height, lineHeight the step between lines.
 */
public final class Font {
	public int height, lineHeight;
	private javax.microedition.lcdui.Font font;
	private int color;
	
	public Font(javax.microedition.lcdui.Font font, int color, int lineGap) {
		this.font = font;
		this.color = color;
		height = font.getHeight();
		// The gap is added below each line: a 12-pixel font with a gap of 2 steps 14 pixels per
		// line.
		lineHeight = height + lineGap;
	}
	
	public final int charWidth(char c) {
		return font.charWidth(c);
	}
	
	public final int stringWidth(String text) {
		return font.stringWidth(text);
	}
	
	public final void drawString(Graphics graphics, int x, int y, String text) {
		// Font and colour are set on every draw because the Graphics keeps whatever the previous
		// caller set.
		graphics.setFont(font);
		graphics.setColor(color);
		graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
