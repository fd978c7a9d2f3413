package platform;

import engine.Font;

import javax.microedition.lcdui.Graphics;

/**
 * Base for entries of a ScrollScreen; the screen sets posY on add and calls layout before reading
 * height, so layout must set height.
 */
public abstract class ListItem {
	public ScrollScreen list;
	public int posX;				// absolute X position
	public int posY;				// absolute Y position
	public int width;				// width in pixels
	public int height;				// height in pixels
	public boolean visible;			// hide or show
	public boolean drawBackground;
	public Font textFont;			// font renderer

	public ListItem (ScrollScreen list) {
		this.list = list;
		visible = true;
	}
	
	/**
	 * Throws when the screen has no selectable items, since getFocused indexes an empty list.
	 */
	public final boolean isFocused () {
		return list.getFocused() == this;
	}
	
	public abstract void layout ();
	
	public abstract void paint (Graphics g);
	
	public abstract boolean needsRepaint ();
	
	public abstract boolean handleKey (int keyStates);
}
