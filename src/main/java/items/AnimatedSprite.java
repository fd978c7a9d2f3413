package items;

import engine.Sprite;

import javax.microedition.lcdui.Graphics;

import platform.ScrollScreen;
import platform.ListItem;

// Sprite list item.  When animating it steps through the sprite's frames,
// one every 5 ticks; when blinking is set the next frame is shown while focused.
public final class AnimatedSprite extends ListItem
{

    public AnimatedSprite(ScrollScreen container, Sprite spriteImage, int animation, int frame, boolean shouldBlink)
    {
        super(container);
        image = spriteImage;
        this.animation = animation;
        this.frame = frame;
        width = spriteImage.frameWidth;
        height = spriteImage.frameHeight;
        blinking = shouldBlink;
    }

    public final void layout() {}

    public final void paint(Graphics graphics)
    {
        // Blinking uses the next frame while focused, so the sprite needs frame + 1.
        if (blinking && isFocused())
            image.drawFrame(graphics, animation, frame + 1, posX, posY);
        else {

        image.drawFrame(graphics, animation, frame, posX, posY);
        }

    }

    public final boolean needsRepaint()
    {
        if (animating) {

            // Advances one frame every 5 calls, wrapping through frames then animations.
            tick = (tick + 1) % 5;
            if (tick == 0) {

                frame++;
                if (frame >= image.frameCount) {

                    frame = 0;
                    animation++;
                    if (animation >= image.animationCount)
                        animation = 0;
                }
                return true;
            }
        }
        return false;
    }

    public boolean animating;
    public Sprite  image;
    public int animation;
    public int frame;
    public boolean blinking;
    private int     tick;

    public final boolean handleKey(int keyCode)
    {
        return false;
    }
}
