/*
 * A comparison view that shows stats values as elapsed minutes and seconds instead of plain
 * numbers.
 */
package elreno.module.stats.core.views;

import android.content.Context;
import android.util.AttributeSet;

public class TimeStatsCompareView extends StatsCompareView
{
    public TimeStatsCompareView(Context context)
    {
        super(context);
    }

    public TimeStatsCompareView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TimeStatsCompareView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public CharSequence getFormattedValue(Number number)
    {
        CharSequence formattedValue = "";
        // Only Integer values are formatted; null and any other Number type, such as Long or
        // Double, display as an empty string.
        if (number != null && number instanceof Integer)
        {
            formattedValue = formatTime((Integer) number);
        }
        return formattedValue;
    }

    private String formatTime(Integer startTime)
    {
        StringBuilder builder = new StringBuilder();
        Integer minutes;
        Integer seconds;
        minutes = startTime / 60;
        // The value is a count of seconds; for example, 125 gives 2 minutes and 5 seconds, padded
        // to "2:05". Minutes are not capped at 59.
        seconds = startTime - (minutes * 60);
        builder.append(minutes);
        builder.append(':');
        if (seconds < 10)
        {
            builder.append('0');
        }
        builder.append(seconds);
        return builder.toString();
    }
}
