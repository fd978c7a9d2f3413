/*
 * Paints the divider in two grey shades: a top line darker than the bottom one, both inset one
 * pixel at each end, and single pixels at both ends of the middle row, which leaves the four
 * corners empty.
 */
package items;

import javax.microedition.lcdui.Graphics;

import platform.ScrollScreen;
import platform.ListItem;

// Three-pixel-high horizontal divider line.
public final class Separator extends ListItem
{

    public Separator(ScrollScreen container)
    {
        super(container);
    }

    public final void layout()
    {
        height = 3;
    }

    public final boolean handleKey(int keyCode)
    {
        return false;
    }

    public final void paint(Graphics graphics)
    {
        graphics.setColor(0xbac0c4);
        graphics.drawLine(posX + 1, posY, (posX + width - 1) - 1, posY);
        graphics.setColor(0xdee3e6);
        graphics.drawLine(posX + 1, posY + 2, (posX + width - 1) - 1, posY + 2);
        graphics.setColor(0xdee3e6);
        graphics.drawLine(posX, posY + 1, posX, posY + 1);
        graphics.setColor(0xdee3e6);
        graphics.drawLine((posX + width - 1), posY + 1, (posX + width - 1), posY + 1);
    }

    public final boolean needsRepaint()
    {
        return false;
    }
}
