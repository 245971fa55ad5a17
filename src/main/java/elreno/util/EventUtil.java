package elreno.util;

import android.content.Context;
import android.content.res.Resources;

import com.melrera.fan360.StatEvent;
import com.melrera.fan360.StatEventType;
import com.melrera.elreno.core.R;

import java.util.Date;

/**
 * Utility class to perform StatEvent-specific tasks and give time values
 *
 */
public final class EventUtil
{
    /**
     * One hour in milliseconds. Non-sporting events count as started one hour before
     * displayStartTime.
     */
    private static final int EVENT_START_TIME_OFFSET = 60 * 60 * 1000;

    /**
     * Two hours in milliseconds. An event stays current until two hours after its endTime.
     */
    private static final int EVENT_END_TIME_OFFSET = 60 * 60 * 1000 * 2;


    private EventUtil()
    {
        // utility class
    }


    /**
     * Is the event current
     */
    public static boolean isCurrent(StatEvent event)
    {
        boolean isCurrent = false;

        if (isCurrentOrPastEvent(event))
        {
            long currentTimeMilliseconds = System.currentTimeMillis();
            // With no endTime, a started event stays current indefinitely.
            if (event.endTime == null || currentTimeMilliseconds < event.endTime.getTime() + EVENT_END_TIME_OFFSET)
            {
                isCurrent = true;
            }
        }

        return isCurrent;
    }


    /**
     * Is the event current or a past event
     */
    public static boolean isCurrentOrPastEvent(StatEvent event)
    {
        boolean isCurrent = false;

        if (event != null && event.displayStartTime != null)
        {
            long currentTimeMilliseconds = System.currentTimeMillis();

            if (event.eventType == StatEventType.SPORTING)
            {
                // Sporting events count as started only once displayStartTime has passed, with no
                // early window.
                isCurrent = currentTimeMilliseconds > event.displayStartTime.getTime();
            }
            else
            {
                isCurrent = currentTimeMilliseconds > event.displayStartTime.getTime() - EVENT_START_TIME_OFFSET;
            }
        }

        return isCurrent;
    }


    /**
     * Convenience method to convert seconds to a time piece "0:00" You can use this if you want to just display the
     * portion of the time field.
     */
    public static String getTimeString(int time)
    {
        // @formatter:off

        int hours = (int) Math.floor(time / 3600);
        // For example 3725 gives 1 h, 2 min, 5 s, shown as "1:02:05". 65 gives "1:05" and 5 gives
        // "5".
        time -= hours * 3600;
        int min = (int) Math.floor(time / 60);
        time -= min * 60;
        int sec = time;

        // @formatter:on

        StringBuilder builder = new StringBuilder();

        if (hours > 0)
        {
            builder.append(hours);
            builder.append(':');
        }

        if (min > 0 || hours > 0)
        {
            // Minutes are zero-padded only when hours are shown. Seconds are always padded once
            // minutes are shown.
            if (hours > 0 && min < 10)
            {
                builder.append('0');
            }

            builder.append(min);
            builder.append(':');

            if (sec < 10)
            {
                builder.append('0');
            }
        }

        builder.append(sec);

        return builder.toString();
    }


    /**
     * Convenience method to display a time given in seconds as hours and minutes. Partial minutes are rounded up.
     *
     * @param seconds Time in seconds.
     *
     * @return The formatted string.
     */
    public static String getLongTimeString(int seconds)
    {
        return getLongTimeString(seconds, false);
    }


    /**
     * Convenience method to display a time given in seconds as hours, minutes and optionally seconds.
     *
     * @param seconds Time in seconds.
     * @param verbose Also displays the seconds; otherwise partial minutes are rounded up.
     *
     * @return The formatted string.
     */
    public static String getLongTimeString(int seconds, boolean verbose)
    {
        // @formatter:off

        int hours = (int) Math.floor(seconds / 3600);
        seconds -= hours * 3600;
        int min = (int) Math.floor(seconds / 60);
        seconds -= min * 60;
        int sec = seconds;

        // Any leftover seconds round up to the next minute. For example 3599 s is 59 min 59 s,
        // which becomes 60 min and carries into the hours: "1 h and 0 min".
        if (!verbose)
        {
            if (sec > 0)
            {
                min++;

                if (min == 60)
                {
                    min = 0;
                    hours++;
                }
            }
        }
            
        // @formatter:on

        StringBuilder builder = new StringBuilder();

        if (hours > 0)
        {
            builder.append(hours);
            builder.append(' ');
            builder.append('h');

            if (verbose)
            {
                builder.append(' ');
                builder.append(',');
                builder.append(' ');
            }
            else
            {
                builder.append(" and ");
            }
        }

        // When hours are shown, minutes are printed even if zero. With verbose off, 0 seconds
        // gives an empty string.
        if (min > 0 || hours > 0)
        {
            builder.append(min);
            builder.append(" min");

            if (verbose)
            {
                builder.append(" , and ");
            }
        }

        // For example verbose with 3725 gives "1 h , 2 min , and 5 sec ", with the trailing space.
        if (verbose)
        {
            builder.append(sec);
            builder.append(" sec ");
        }

        return builder.toString();
    }


    /**
     * Is the event current or a future event
     */
    public static boolean isCurrentOrFutureEvent(StatEvent event)
    {
        return isCurrent(event) || event.displayStartTime != null && event.displayStartTime.after(new Date());
    }


    /**
     * Returns the full time, this includes just the time portion, not the date.
     */
    public static String getFullTime(Context context, StatEvent event)
    {
        if (event.displayStartTime != null)
        {
            return DateFormatUtil.getTime(context, event.displayStartTime);
        }

        Resources res = context.getResources();
        return res.getString(R.string.event_tba);
    }
}
