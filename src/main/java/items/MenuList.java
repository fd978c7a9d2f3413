/*
 * Holds a background, a cursor and a label array and paints them at its current position; the
 * scroll methods only set the scroll fields.
 */
package items;

import engine.Font;
import engine.Sprite;

import javax.microedition.lcdui.Graphics;

import platform.ScrollScreen;
import platform.ListItem;

// Vertical menu list drawn over a background sprite, with a cursor sprite
// beside the selected entry, which is drawn in the highlight font.
public final class MenuList extends ListItem
{

    public MenuList(ScrollScreen container, Sprite bgImage, Sprite cursorImage, int vGap)
    {
        super(container);
        backgroundImage = bgImage;
        this.cursorImage = cursorImage;
        height = backgroundImage.frameHeight;
        width = backgroundImage.frameWidth;
        // One scroll step is an eighth of the background width, so 160 px gives 20.
        step = width / 8;
        selectedIndex = 0;
        // The list starts its own width to the left of x = 0.
        posX = -width;
        rowSpacing = vGap;
    }

    public final void layout()
    {
        // Centers a block of three rows and two gaps in the background: height 100, gap 4 and line
        // height 20 give (100 - 8 - 60) / 2 = 16.
        listOffset = (backgroundImage.frameHeight - (rowSpacing * 2) - (textFont.lineHeight * 3)) / 2;
    }

    public final boolean handleKey(int keyCode)
    {
        return false;
    }

    public final void paint(Graphics graphics)
    {
         backgroundImage.drawFrame(graphics, 0, 0, posX, posY);

        // The cursor's right edge sits 3 px left of the background's right edge, and the cursor is
        // centered vertically on the selected row, one pixel low.
        cursorImage.drawFrame(graphics, 0, 0, posX - (cursorImage.frameWidth - backgroundImage.frameWidth) - 3, posY + listOffset + (selectedIndex * (textFont.lineHeight + rowSpacing)) - (cursorImage.frameHeight - textFont.lineHeight) / 2 + 1);

        // items and highlightFont must be set before the first paint.
        for (int counter = 0; counter < items.length; counter++)
            if (selectedIndex == counter)
                highlightFont.drawString(graphics, posX + textOffset, posY + listOffset + (textFont.lineHeight + rowSpacing) * counter, items[counter]);
            else
                textFont.drawString(graphics, posX + textOffset, posY + listOffset + (textFont.lineHeight + rowSpacing) * counter, items[counter]);

    }

    public final boolean needsRepaint()
    {
        return false;
    }

    public final void scrollDown()
    {
        // scrollDown sets a positive target with scrollingUp true; scrollUp sets the negative
        // target with scrollingUp false.
        scrollTarget = step;
        scrolling = true;
        scrollingUp = true;
    }

    public final void scrollUp()
    {
        scrollTarget = -step;
        scrolling = true;
        scrollingUp = false;
    }

    private Sprite  backgroundImage;
    private Sprite  cursorImage;
    private int     listOffset;
    public int rowSpacing;
    public String   items[];
    public int selectedIndex;
    public boolean scrolling;
    public int scrollTarget;
    public int step;
    public boolean scrollingUp;
    public int textOffset;
    public int rowHeight;
    public Font highlightFont;
}
