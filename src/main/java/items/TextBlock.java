/*
 * layout splits text into lines that fit width and stores each line's start index in lineBreaks,
 * followed by the text length, so line k runs from entry k-1 to entry k. paint then draws those
 * lines.
 */
package items;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import platform.ScrollScreen;
import platform.ListItem;

// Multi-line word-wrapped text list item with optional centering.  Only lines
// within the container's visible range are drawn; unless anchored, lines above
// the position recorded at layout time are skipped.
public final class TextBlock extends ListItem
{

    public TextBlock(ScrollScreen container, String initialText)
    {
        super(container);
        alignment = 0;
        top  = 0;
        anchored = false;
        lineGap = 0;
        drawBackground = true;
        text   = initialText;
    }

    public final void layout()
    {
        int scanCount   = 0;
        int lineStart   = 0;
        int lineLength  = 0;
        int breakFound = 0;
        int nextStart;
        int textLength  = text.length();
        lineBreaks = new Vector();
        lineBreaks.addElement(new Integer(0));
        // width must be set before layout, and the posY recorded here is the top that paint
        // compares against when the block is not anchored.
        top = posY;
        for (; lineStart < textLength; lineStart = nextStart)
        {
            scanCount = 0;
            lineLength = 0;
            nextStart = 0;
            breakFound = 0;
            while (lineLength < width)
            {
                if (lineStart + scanCount >= textLength) {

                    // Reaching the end closes the last line at the text length and sets the height
                    // to one line height plus lineGap per line.
                    lineBreaks.addElement(new Integer(text.length()));
                    height = (lineBreaks.size() - 1) *  (textFont.lineHeight + lineGap);
                    return;
                }

                char currentTextChar = text.charAt(lineStart + scanCount);
                if (currentTextChar != '\n') {

                    // A space or slash is a possible break; the latest one seen before the line
                    // fills wins, and the break character stays on the earlier line.
                    if (currentTextChar == ' ' || currentTextChar == '/') {

                        nextStart = lineStart + scanCount + 1;
                        breakFound = 1;
                    }
                    lineLength += textFont.charWidth(currentTextChar);
                    scanCount++;
                    continue;
                }

                // Line feed: the next line starts after it, skipping a following carriage return.
                breakFound = 1;
                nextStart = lineStart + scanCount + 1;
                if (nextStart < textLength)
                    currentTextChar = text.charAt(nextStart);

                if (currentTextChar == '\r')
                    nextStart++;

                break;
            }
            // With no break, the character that made the line reach width starts the next line: at
            // 8 px per character and width 30, four characters reach 32, so three stay on the
            // line.
            if (breakFound == 0)
                nextStart = (lineStart + scanCount) - 1;

            lineBreaks.addElement(new Integer(nextStart));
        }

        height = (lineBreaks.size() - 1) *  (textFont.lineHeight + lineGap);
    }

    public final void paint(Graphics graphics)
    {
        int lineY   = posY;
        int topY    = list.viewY;
        int bottomY = list.viewY + list.viewHeight;
        int lineCount = lineBreaks.size();
        // lineY is the bottom of each row; rows ending above the view are skipped, and the loop
        // stops at the first row ending below it.
        for (int counter = 1; counter < lineCount; counter++) {

            lineY += textFont.lineHeight + lineGap;
            if (lineY < topY)
                continue;

            if (lineY > bottomY)
                break;

            int lineStart = ((Integer)lineBreaks.elementAt(counter - 1)).intValue();
            int lineEnd   = ((Integer)lineBreaks.elementAt(counter)).intValue();
            String lineText = text.substring(lineStart, lineEnd);
            // Trailing line feeds and carriage returns are stripped, but the first character is
            // always kept.
            int charIndex = (lineEnd - lineStart) - 1;
            while (charIndex > 0 && (lineText.charAt(charIndex) == '\n' || lineText.charAt(charIndex) == '\r'))
                charIndex--;
            lineText = lineText.substring(0, charIndex + 1);
            int startX = posX;
            switch (alignment) {

                default:
                    break;

                case 1:
                    lineText = lineText.trim();
                    int lineWidth = textFont.stringWidth(lineText);
                    // alignment 1 trims the line and centers it at (width - lineWidth) / 2.
                    startX += width - lineWidth >> 1;
                    break;
            }
            // Unanchored rows whose top lies above the layout-time top are hidden: if the block
            // was laid out at posY 100 and later moved to 60, rows starting above 100 are not
            // drawn.
            if (!anchored && (lineY - textFont.lineHeight) >= top || anchored && (lineY - textFont.lineHeight) >= posY)
                textFont.drawString(graphics, startX, lineY - textFont.lineHeight, lineText);
        }

    }

    public final boolean needsRepaint()
    {
        return false;
    }

    public final boolean handleKey(int keyCode)
    {
        return false;
    }

    public Vector lineBreaks;
    public byte alignment;
    public int top;
    public boolean anchored;
    public int lineGap;
    public String text;
}
