/*
 * Paints an icon followed by its label, clipping an overflowing label to the space beside the icon
 * and shifting it by scrollOffset, which needsRepaint advances while the item has focus. Each
 * needsRepaint call is one tick of both the icon animation and the label scroll.
 */
package items;

import platform.ScrollScreen;

import engine.Sprite;

import javax.microedition.lcdui.Graphics;

// Icon with a text label.  A label wider than the item scrolls forward and back
// while the item is focused; when animating is set the icon steps through its frames.
public final class ScrollingImage extends LabeledItem
{

    public Sprite  image;
    public int     animation;
    public int     frame;
    public int     padding;
    public boolean animating;

    private byte    animationState;
    private byte    stepCount;
    private byte    tickCount;
    private int     offsetX;
    private int     offsetY;
    private int     labelOffsetY;
    private int     scrollOffset;
    private int     scrollLimit;
    private int     frameTick;
    public  boolean textOverflows;

    public ScrollingImage(ScrollScreen container, String label, Sprite imageSprite, int animation, int frame, int offset)
    {
        super(container, label);
        image = imageSprite;
        this.animation = animation;
        this.frame = frame;
        stepCount = 0;
        tickCount = 0;
        padding = offset;
        animating = false;
    }

    public final void layout()
    {
        height = Math.max(textFont.lineHeight, image.frameHeight);
        // scrollLimit is how far the label exceeds the space beside the icon: a 150 px label,
        // width 120, a 16 px icon and padding 4 give 150 - 120 + 16 + 4 = 50.
        scrollLimit = textFont.stringWidth(label) - width + image.frameWidth + padding;
        textOverflows = scrollLimit > 0;
        // The shift binds after the subtraction, so this is (height - frameHeight) / 2, which
        // centers the icon; the next line centers the text the same way.
        labelOffsetY = height - image.frameHeight >> 1;
        offsetY = height - textFont.lineHeight >> 1;
        offsetX = image.frameWidth + padding;
    }

    public final void paint(Graphics graphics)
    {
        image.drawFrame(graphics, animation, frame, posX, posY + labelOffsetY);
        int textX = posX + offsetX;
        int textY = posY + offsetY;
        if (textOverflows) {

            int savedClipX = graphics.getClipX();
            int savedClipY = graphics.getClipY();
            int savedClipWidth = graphics.getClipWidth();
            int savedClipHeight = graphics.getClipHeight();
            // The clip covers only the text area, so any part of the label shifted left past the
            // icon is hidden.
            graphics.setClip(textX, textY, width - offsetX, textFont.lineHeight);
            textFont.drawString(graphics, textX - scrollOffset, textY, label);
            graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
        } else
        {
            textFont.drawString(graphics, textX, textY, label);
        }
    }

    // Advances the animations.  Returns true when the item must be repainted.
    // Label scrolling: 0 = pause at start, 1 = scroll forward, 2 = pause at end, then back to start.
    public final boolean needsRepaint()
    {
        if (animating) {

            // On a tick where the icon frame changes, the method returns before the label logic,
            // so the scroll skips that tick.
            frameTick = (frameTick + 1) % 10;
            if (frameTick == 0) {

                frame++;
                if (frame >= image.frameCount) {

                    frame = 0;
                    animation++;
                    if (animation >= image.animationCount)
                        animation = 0;
                }
                ScrollScreen.needsRedraw = true;
                return true;
            }
        }
        if (textOverflows) {

            if (isFocused()) {

                switch (animationState) {

                    default:
                        break;

                    // The start pause lasts 16 ticks, and each of them reports a repaint although
                    // nothing moves.
                    case 0:
                        stepCount++;
                        if (stepCount == 16)
                            animationState = 1;
                        return true;

                    // The label moves one pixel every second tick, so a scrollLimit of 50 takes
                    // 100 ticks before it clamps and pauses.
                    case 1:
                        tickCount++;
                        if (tickCount == 2) {

                            scrollOffset++;
                            int limit = scrollLimit;
                            if (scrollOffset >= limit) {

                                scrollOffset = limit;
                                animationState = 2;
                            }
                            tickCount = 0;
                            return true;
                        }
                        break;

                    // stepCount, left at 16 by state 0, counts back to 0 for the end pause, and
                    // then the label jumps back to its start.
                    case 2:
                        stepCount--;
                        if (stepCount == 0) {

                            animationState = 0;
                            scrollOffset = 0;
                            return true;
                        }
                        break;
                }
            } else
            {
                // Losing focus restarts the cycle with the label at its start.
                tickCount = 0;
                stepCount = 0;
                animationState = 0;
                scrollOffset = 0;
            }
        }
        return false;
    }

}
