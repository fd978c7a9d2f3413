package items;

import engine.Sprite;

import javax.microedition.lcdui.Graphics;

import platform.ScrollScreen;
import platform.ListItem;

// Sprite list item.  When animating it steps through the sprite's frames,
// one every 5 ticks; when blinking is set the next frame is shown while focused.
public final class AnimatedSprite extends ListItem
{

    public AnimatedSprite(ScrollScreen container, Sprite spriteImage, int column1, int row, boolean shouldBlink)
    {
        super(container);
        image = spriteImage;
        column = column1;
        tile = row;
        width = spriteImage.frameWidth;
        height = spriteImage.frameHeight;
        blinking = shouldBlink;
    }

    public final void layout() {}

    public final void paint(Graphics graphics)
    {
        // Blinking uses the next tile while focused, so the sprite needs tile + 1.
        if (blinking && isFocused())
            image.drawFrame(graphics, column, tile + 1, posX, posY);
        else {

        image.drawFrame(graphics, column, tile, posX, posY);
        }

    }

    public final boolean needsRepaint()
    {
        if (animating) {

            // Advances one frame every 5 calls, wrapping through tiles then columns.
            tick = (tick + 1) % 5;
            if (tick == 0) {

                tile++;
                if (tile >= image.frameCount) {

                    tile = 0;
                    column++;
                    if (column >= image.animationCount)
                        column = 0;
                }
                return true;
            }
        }
        return false;
    }

    public boolean animating;
    public Sprite  image;
    public int column;
    public int tile;
    public boolean blinking;
    private int     tick;

    public final boolean handleKey(int keyCode)
    {
        return false;
    }
}
