/*
 * Holds an hour offset from GMT in offsetHours, which key presses change and which is written into
 * the app clock so the clock shows GMT plus that offset. paint shows the offset between two arrow
 * frames.
 */
package items;

import fun.App;

import engine.Sprite;

import javax.microedition.lcdui.Graphics;

import platform.ScrollScreen;
import platform.ListItem;

// Timezone preference list item: shows GMT+/-hh:00 with left/right arrows.
// Changing the offset updates and refreshes the app's clock.
public final class TimezoneSelector extends ListItem
{

    public TimezoneSelector(ScrollScreen container, Sprite arrowSprite)
    {
        super(container);
        offsetHours = 0;
        changed = false;
        iconIndex = 0;
        arrows = arrowSprite;
    }

    public final void layout()
    {
        height = Math.max(textFont.lineHeight, arrows.frameHeight);
    }

    public final boolean handleKey(int keyCode)
    {
        // Bits 0x40 or 0x4000 lower the offset and 0x80 or 0x10000 raise it, within -12 to +13;
        // any other key returns false without touching the clock.
        if ((keyCode & 0x40) != 0 || (keyCode & 0x4000) != 0) {

            offsetHours--;
            if (offsetHours < -12)
            {
                offsetHours = -12;
            }
        }
        else if ((keyCode & 0x80) != 0 || (keyCode & 0x10000) != 0) {

            offsetHours++;
            if (offsetHours > 13)
            {
                offsetHours = 13;
            }
        } else
        {
            return false;
        }
        // Writes the offset straight into the app clock, replacing any hour offset given at
        // construction.
        App.instance.clock.timeOffset = offsetHours;
        // ClockLabel.refreshTime adds timeOffset to the GMT hour, so an offset of -5 at 03 GMT
        // shows 22:MM.
        App.instance.clock.refreshTime();
        App.instance.cachedItem = null;
        App.instance.focusChanged = true;
        ScrollScreen.needsRedraw = true;
        changed = true;
        return true;
    }

    public final void paint(Graphics graphics)
    {
        // Produces text such as GMT + 3:00 or GMT - 5:00; the sign comes from the offset and the
        // digits from its absolute value.
        String text = (new StringBuffer()).append("GMT").append(offsetHours < 0 ? " - " : " + ").append(Math.abs(offsetHours)).append(":00").toString();
        int iconY = posY + (height - arrows.frameHeight >> 1);
        // The left arrow uses frame iconIndex and the right arrow frame iconIndex + 1, each 2 px
        // in from its edge; iconOffset moves the arrows and the text down together.
        arrows.drawFrame(graphics, 0, iconIndex, posX + 2, iconY + iconOffset);
        int savedClipX = graphics.getClipX();
        int savedClipY = graphics.getClipY();
        int savedClipWidth = graphics.getClipWidth();
        int savedClipHeight = graphics.getClipHeight();
        int textX = posX + (width - textFont.stringWidth(text) >> 1);
        int textY = posY + (height - textFont.lineHeight >> 1);
        graphics.setClip(textX, textY, textFont.stringWidth(text), textFont.lineHeight);
        textFont.drawString(graphics, textX, textY + iconOffset, text);
        graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
        arrows.drawFrame(graphics, 0, iconIndex + 1, (posX + width) - arrows.frameWidth - 2, iconY + iconOffset);
    }

    public final boolean needsRepaint()
    {
        // changed requests exactly one repaint per handled key press and is then cleared.
        if (changed) {

            changed = false;
            return true;
        } else
        {
            return false;
        }
    }

    private Sprite  arrows;
    private boolean changed;
    private int     iconIndex;
    public int offsetHours;
    public int iconOffset;
}
