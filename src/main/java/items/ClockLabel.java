/*
 * Builds an H:MM string on a Timer thread and paints it centered, clipped to the text's own box.
 */
package items;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

import platform.ScrollScreen;
import platform.ListItem;

// Live clock label that refreshes once-per-minute via a TimerTask.
// timezoneHours is the device's raw time zone offset in hours;
// timeOffset is the offset the shown time is shifted by.
public final class ClockLabel extends ListItem
{

    /**
     * Declared volatile because refreshTime assigns it from the Timer's thread while paint reads
     * it.
     */
    volatile String timeText;
    TimerTask     ticker;
    public int timezoneHours;
    public int timeOffset;

    public ClockLabel(ScrollScreen container, int hourOffset)
    {
        super(container);
        // Integer division drops partial hours, so a raw offset of 19800000 ms gives 5.
        timezoneHours = Calendar.getInstance().getTimeZone().getRawOffset() / 3600000;
        timeOffset = hourOffset + timezoneHours;
        refreshTime();

        // The first run is immediate and later runs follow every 60000 ms from construction, so a
        // minute change can show up to a minute late.
        ticker = new TimerTask()
        {
            public final void run()
            {

                refreshTime();
            }

        };

        (new Timer()).schedule(ticker, 0L, 60000L);
    }

    public final void layout()
    {
        height = textFont.lineHeight;
    }

    public final boolean handleKey(int keyCode)
    {
        return false;
    }

    public final void paint(Graphics graphics)
    {
        int savedClipX = graphics.getClipX();
        int savedClipY = graphics.getClipY();
        int savedClipWidth = graphics.getClipWidth();
        int savedClipHeight = graphics.getClipHeight();
        // Centers text.
        int textX = posX + (width - textFont.stringWidth(timeText) >> 1);
        graphics.setClip(textX, posY, textFont.stringWidth(timeText), textFont.lineHeight);
        textFont.drawString(graphics, textX, posY, timeText);
        graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
    }

    public final boolean needsRepaint()
    {
        return false;
    }

    public final void refreshTime()
    {
        Calendar currentTime = Calendar.getInstance();
        // Hours are converted back to GMT first.
        int hours = currentTime.get(Calendar.HOUR_OF_DAY) - timezoneHours;
        String timeString = Integer.toString(currentTime.get(Calendar.MINUTE));

        // Minutes are padded to two digits but hours are not, so the text reads 9:05 rather than
        // 09:05.
        if (timeString.length() == 1)
            timeString = (new StringBuffer()).append("0").append(timeString).toString();

        // Adding timeOffset (hourOffset plus timezoneHours) gives local hour plus hourOffset: GMT
        // 21 with timeOffset 5 is 26 % 24 = 2, and GMT 1 with timeOffset -3 becomes 24 - 2 = 22.
        if (hours + timeOffset >= 0)
            hours = (hours + timeOffset) % 24;
        else
            hours = 24 + (hours + timeOffset);

        timeText = (new StringBuffer()).append(hours).append(":").append(timeString).toString();
    }

}
