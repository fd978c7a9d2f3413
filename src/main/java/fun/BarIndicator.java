/*
 * Draws a four-shade scroll thumb, four pixels wide, whose height on the track follows how much
 * list content still lies below the visible area.
 */
package fun;

import javax.microedition.lcdui.Graphics;

import platform.ListItem;
import platform.ScrollBar;
import platform.ScrollScreen;

final class BarIndicator extends ScrollBar {
	public BarIndicator(ScrollScreen scrollScreen) {
		super(scrollScreen);
	}
	
	public final void paint(Graphics graphics) {
		// y first holds how far the bottom of the list content lies below the lower edge of the
		// view. Zero or less means the list is scrolled to the end, so the thumb sits at the
		// bottom of the track.
		int y = list.layoutY - (list.viewY + list.viewHeight - list.marginBottom);
		if (y <= 0) {
			y = posY + height - thumbSize;
		} else {
			int thumbMin = posY, thumbRange = height - thumbSize;
			ListItem firstItem = list.getFirstItem();
			int firstY = firstItem == null ? 0 : firstItem.posY;
			// The remaining overflow becomes a percentage of the total scrollable height. 100%
			// maps to the top of the track and 0% to the bottom; for example, 50% on a 60-pixel
			// range places the thumb 30 pixels above the bottom.
			y = (y * 100) / (list.layoutY - firstY - (list.viewHeight - list.marginTop - list.marginBottom));
			y = thumbMin + thumbRange - ((thumbRange * y) / 100);
		}
		graphics.setColor(0x5197D0);
		graphics.drawRect(posX, y, 0, thumbSize - 1);
		graphics.setColor(0x7ABAEA);
		graphics.drawRect(posX + 1, y, 0, thumbSize - 1);
		graphics.setColor(0x3B8AC5);
		graphics.drawRect(posX + 2, y, 0, thumbSize - 1);
		graphics.setColor(0x1865AB);
		graphics.drawRect(posX + 3, y, 0, thumbSize - 1);
	}
}
