package com.dranotix.presencesdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.dranotix.presencesdk.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Event dates arrive as ISO-8601 texts with a zone offset, e.g. 2024-06-01T19:30:00+0000. */
public final class DateUtil {

    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss'Z'"};

    private DateUtil() {
    }

    /** The date, or null when the text is empty or in no known pattern. */
    public static Date getStartDate(String dateText) {
        if (TextUtils.isEmpty(dateText)) {
            return null;
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            if (pattern.endsWith("'Z'")) {
                format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            }
            try {
                return format.parse(dateText);
            } catch (ParseException | IllegalArgumentException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** The date and time in the device's zone, e.g. "Sat, Jun 1, 2024 7:30 PM", or "" when unknown. */
    public static String getFormattedDate(String dateText, Context context) {
        Date date = getStartDate(dateText);
        if (date == null) {
            return "";
        }
        String day = new SimpleDateFormat(context.getString(R.string.presence_sdk_date_format_transfer_tickets), Locale.getDefault()).format(date);
        DateFormat time = android.text.format.DateFormat.getTimeFormat(context);
        return day + " " + time.format(date);
    }
}
