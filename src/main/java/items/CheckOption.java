/*
 * Paints a label after a two-frame icon whose frame shows the checked state; OptionGroup sets that
 * state through markChecked and markUnchecked.
 */
package items;

import platform.ScrollScreen;

import engine.Sprite;

import javax.microedition.lcdui.Graphics;

import platform.ListItem;

// Two-state option with a label.  Paints one of two icons depending on
// state; markChecked() and markUnchecked() switch between them.
public final class CheckOption extends ListItem
{

    private String label;
    private Sprite icon;

    public CheckOption(ScrollScreen container, byte radioButtonStyle, String labelText, Sprite newImage)
    {
        super(container);
        label = labelText;
        icon = newImage;
        height = icon.frameHeight;
    }

    public final void layout() {}

    public final void markChecked()
    {
        // State 2 draws icon frame 0 and state 3 frame 1; any other value, such as the initial 0,
        // draws the label without an icon.
        state = 2;
    }

    public final void markUnchecked()
    {
        state = 3;
    }

    public final boolean handleKey(int keyCode)
    {
        return false;
    }

    public final boolean needsRepaint()
    {
        return false;
    }

    public final void paint(Graphics graphics)
    {
        switch (state) {

            default:
                break;

            case 2:
                icon.drawFrame(graphics, 0, 0, posX + offsetX, posY + offsetY);
                break;

            case 3:
                icon.drawFrame(graphics, 0, 1, posX + offsetX, posY + offsetY);
                break;
        }
        // The label starts gap pixels right of the icon and is centered vertically, because the
        // shift binds after the subtraction: (height - lineHeight) / 2, raised one pixel.
        textFont.drawString(graphics, posX + offsetX + gap + icon.frameWidth, posY + (height - textFont.lineHeight >> 1) + offsetY - 1, label);
    }

    public int offsetX;
    public int offsetY;
    public int gap;
    public int state;

}
