package elreno.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import elreno.ElrenoProxy;

/**
 * Utility class offering various formatting choices using Dates
 */
public final class DateFormatUtil
{
    private DateFormatUtil()
    {
        // utility class
    }


    /**
     * Gets a long formatted date time with weekday, abbreviated month and abbreviated time.
     */
    public static String getLongDateTimeNormal(Context context, Date date)
    {
        return android.text.format.DateUtils.formatDateTime(context, date.getTime(),
            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }


    /**
     * Generate date content using the date range format.
     *
     * @param context Application or activity context. Not this class.
     *
     * @return String
     */
    public static String getLongDateTimeMultiday(Context context, Date startDate, Date endDate)
    {
        return android.text.format.DateUtils.formatDateRange(context, startDate.getTime(), endDate.getTime(),
            DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
    }


    /**
     * Provides a full range of date and time information for games that start and end on the same day.
     *
     * @param context The context.
     * @param startDate The start date.
     * @param endDate The end date.
     *
     * @return The formatted range.
     */
    public static String getLongDateTimeSameDay(final Context context, final Date startDate, final Date endDate)
    {
        return android.text.format.DateUtils.formatDateRange(context, startDate.getTime(), endDate.getTime(),
            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_MONTH);
    }


    /**
     * Gets a medium formatted date as such: "Dec 1, 2011"
     */
    public static String getMediumDate(Context context, Date date)
    {
        return android.text.format.DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_MONTH);
    }


    /**
     * Gets a long formatted date with weekday and abbreviated month.
     */
    public static String getLongDate(Context context, Date date)
    {
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
    }


    /**
     * Gets a full formatted date with weekday and full month name.
     */
    public static String getFullDate(Context context, Date date)
    {
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_WEEKDAY);
    }


    /**
     * Gets a short formatted date as such: "Dec 1, 2011"
     */
    public static String getShortDate(Context context, Date date)
    {
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_MONTH);
    }


    /**
     * Gets a medium formatted date with time, such as: "Dec 1, 2011, 7:30 PM"
     */
    public static String getMediumDateTime(Context context, Date date)
    {
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }


    /**
     * Provides date and time information for start and end dates that are on the same day.
     *
     * @param context The context.
     * @param startDate The date that event starts.
     * @param endDate The date that event ends.
     *
     * @return A date/time range block.
     */
    public static String getMediumDateTimeSameDay(Context context, Date startDate, Date endDate)
    {
        return DateUtils.formatDateRange(context, startDate.getTime(), endDate.getTime(), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }


    /**
     * Provides date and time information for start and end dates that span multiple days.
     *
     * @param context The context.
     * @param startDate The date that event starts.
     * @param endDate The date that event ends.
     *
     * @return A date/time range block.
     */
    public static String getMediumDateTimeMultiday(final Context context, final Date startDate, final Date endDate)
    {
        return android.text.format.DateUtils.formatDateRange(context, startDate.getTime(), endDate.getTime(),
            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }


    /**
     * Provides date information without time for start and end dates that span multiple days.
     *
     * @param context The context.
     * @param startDate The date that event starts.
     * @param endDate The date that event ends.
     *
     * @return A date range block.
     */
    public static String getMediumDateTimeMultidayNoTime(final Context context, final Date startDate, final Date endDate)
    {
        return android.text.format.DateUtils.formatDateRange(context, startDate.getTime(), endDate.getTime(),
            DateUtils.FORMAT_ABBREV_MONTH);
    }


    /***
     * Gets a localized short date with short month and 4 digit year, formatted in UTC.
     */
    public static String getBirthDate(Context context, Date date)
    {
        // The shown day is the UTC calendar day, whatever the device time zone. Start and end are
        // the same instant, so one date is printed, not a range. A new Formatter is made per call
        // because formatDateRange appends to the one it is given.
        return DateUtils.formatDateRange(context, new Formatter(new StringBuilder(50), Locale.getDefault()),
            date.getTime(), date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_ABBREV_MONTH, "UTC")
            .toString();
    }


    /**
     * Gets a localized time formatted as such: "7:30 PM" or "19:30"
     */
    public static String getTime(Context context, Date date)
    {
        return android.text.format.DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME);
    }


    public static String getNumericFullTimeWithSeconds(Context context, Date date)
    {
        // The date uses the locale's short numeric pattern from the user's settings. A single
        // space and the time with seconds follow it.
        String value = DateFormat.getDateFormat(context).format(date);

        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        // Follows the user's 24-hour setting: "HH" runs 00-23 and "hh" runs 01-12. For example
        // 19:30:05 gives "19:30:05" or "07:30:05".
        String timeFormat = is24HourFormat ? "HH:mm:ss" : "hh:mm:ss";

        value += ' ';
        // formatDateTime returns "" when no application context is available, so the result then
        // ends with the trailing space.
        value += formatDateTime(timeFormat, date);

        return value;
    }


    /**
     * Gets a localized numeric date formatted as such: "01/11/2013"
     */
    public static String getNumericDate(Context context, Date date)
    {
        return android.text.format.DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
    }


    /**
     * Gets a localized numeric date time format as such: "01/11/2013 7:30 PM"
     */
    public static String getNumericDateTime(Context context, Date date)
    {
        String numericDate = DateFormatUtil.getNumericDate(context, date);
        String time = DateFormatUtil.getTime(context, date);
        // The time part follows the user's 12/24-hour setting, as in getTime.
        return numericDate + " " + time;
    }


    /**
     * Gets the date in format used on scores page. For example: "Sat. Feb 23"
     */
    public static String getScoresDate(Date date)
    {
        // "EEE" is the short weekday, the dot is literal, and "d" is not zero-padded. For example
        // 23 Feb 2013 gives "Sat. Feb 23" in an English locale.
        return formatDateTime("EEE. MMM d", date);
    }


    /**
     * Gets the timezone for a date in shorthand, for example "EST"
     */
    public static String getTimeZone(Date date)
    {
        // The name is for the device's default zone at that instant, so daylight saving shows. For
        // example a US Eastern device gives "EST" in January and "EDT" in July.
        return formatDateTime("z", date);
    }


    /**
     * Simple abstracted formatting method. Returns an empty string when the pattern or date is missing or no
     * application context is available.
     */
    private static String formatDateTime(String format, Date date)
    {
        // Stays "" if the pattern is empty, the date is null or there is no application context.
        // Callers get an empty string, never null.
        String result = "";

        if (!TextUtils.isEmpty(format) && date != null)
        {
            // The locale comes from the application's resource configuration, not from any
            // caller's context.
            Context context = ElrenoProxy.getInstance().getApplicationContext();

            if (context != null)
            {
                Configuration config = context.getResources().getConfiguration();
                // A new instance per call, because SimpleDateFormat keeps mutable state and must
                // not be shared across threads.
                SimpleDateFormat format2 = new SimpleDateFormat(format, config.locale);
                format2.applyPattern(format);
                result = format2.format(date);
            }
        }

        return result;
    }


    /**
     * Date format - full day of week IE., "Thursday".
     */
    public static String getDayFull(Date date)
    {
        return formatDateTime("EEEE", date);
    }


    /**
     * Date format - 4 digit year IE., "2013".
     */
    public static String getYear(Date date)
    {
        return formatDateTime("yyyy", date);
    }


    /**
     * Date format - day number IE., "1".
     */
    public static String getDayNumber(Date date)
    {
        return formatDateTime("d", date);
    }


    /**
     * Date format - abbreviated month IE., "Jan".
     */
    public static String getMonthAbbrev(Date date)
    {
        return formatDateTime("MMM", date);
    }
}
