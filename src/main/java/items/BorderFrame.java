/*
 * Draws a grey border around the item's area: straight lines along the four edges between the
 * corners, then the four corner tiles of frameImage over their ends. It sets no size of its own,
 * ignores keys and never requests a repaint.
 */
package items;

import platform.ScrollScreen;

import engine.Sprite;

import javax.microedition.lcdui.Graphics;

import platform.ListItem;

// Frame border list item.  Draws lines along the edges and the corner
// tiles of frameImage.
public final class BorderFrame extends ListItem
{

    public BorderFrame(ScrollScreen container, Sprite frameSprite)
    {
        super(container);
        frameImage = frameSprite;
    }

    public final void layout() {}

    public final boolean handleKey(int keyCode)
    {
        return false;
    }

    /**
     * Corner sprite has 2x2 frames: the animation picks the top or bottom row, the frame left or right.
     */
    public final void paint(Graphics graphics)
    {
        graphics.setColor(0xbcbcbc);
        // Horizontal edges stop one corner width short of each side so they meet the corner tiles.
        graphics.drawLine(posX + frameImage.frameWidth, posY, (posX + width) - frameImage.frameWidth, posY);
        // The bottom edge is four lines at y = height - 3 through height, taken as absolute
        // coordinates without adding posY.
        graphics.drawLine(posX + frameImage.frameWidth, (height - 1) , (posX + width) - frameImage.frameWidth, (height - 1) );
        graphics.drawLine(posX + frameImage.frameWidth, (height - 2) , (posX + width) - frameImage.frameWidth, (height - 2) );
        graphics.drawLine(posX + frameImage.frameWidth, (height - 3) , (posX + width) - frameImage.frameWidth, (height - 3) );
        graphics.drawLine(posX + frameImage.frameWidth, height, (posX + width) - frameImage.frameWidth, height);
        // Side edges run from below the top corners down to height - frameHeight; the right one
        // sits on the last pixel column, posX + width - 1.
        graphics.drawLine(posX, posY + frameImage.frameHeight, posX, height - frameImage.frameHeight);
        graphics.drawLine((posX + width - 1) , posY + frameImage.frameHeight, (posX + width - 1) , height - frameImage.frameHeight);
        frameImage.drawFrame(graphics, 0, 0, posX,  posY);
        frameImage.drawFrame(graphics, 0, 1, (posX + width) - frameImage.frameWidth,  posY);
        frameImage.drawFrame(graphics, 1, 0, posX, (height - frameImage.frameHeight) );
        frameImage.drawFrame(graphics, 1, 1, (posX + width) - frameImage.frameWidth, (height - frameImage.frameHeight) );
    }

    public final boolean needsRepaint()
    {
        return false;
    }

    public Sprite frameImage;
}
