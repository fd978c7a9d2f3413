/*
 * Scroll bar item that registers itself on its screen and sizes its thumb from content height; it
 * ignores keys and never asks for repaint.
 */
package platform;

import javax.microedition.lcdui.Graphics;

public class ScrollBar extends ListItem {
	protected int thumbSize;

	public ScrollBar (ScrollScreen list) {
		super(list);
		list.scrollBar = this;
	}

	public void paint (Graphics g) {
	}

	public final void layout () {
		ListItem first = list.getFirstItem();
		int startY = first == null ? 0 : first.posY;
		// Example: bar height 100, padded view 200, content span 400 gives thumb 50.
		thumbSize = height * (list.viewHeight - list.paddingTop - list.paddingBottom) / (list.layoutY - startY);
		if (thumbSize < 15) {
			thumbSize = 15;
		}
		visible = thumbSize < height;
	}

	public final boolean needsRepaint () {
		return false;
	}
	
	public final boolean handleKey (int keyStates) {
		return false;
	}
}
