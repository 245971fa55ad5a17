/*
 * Builds display strings for event dates and orders event lists. Each formatter picks a
 * DateFormatUtil call based on which of the exact start time, the date-only start and the end time
 * are present, and on whether the event spans several days. When only a date is known, it falls
 * back to that date plus the localized TBA text. sortEvents sorts in place with one shared
 * comparator that groups events by calendar day, puts timed events before date-only ones on the
 * same day, and breaks ties by lowercase name.
 */
package elreno.util;

import android.content.Context;
import android.text.format.Time;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.events.Event;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewEventUtil {
    public NewEventUtil() {
    }

    /**
     * Null events sort ahead of non-null ones. Each event becomes a Time in the default zone: from
     * startDateTime, or else from startDate flagged all-day, so an event lacking both cannot be
     * compared.
     */
    private static final Comparator<Event> mSortEvents = (event, otherEvent) -> {
        if (event != null && otherEvent != null) {
            Time left;
            if (event.startDateTime != null) {
                left = new Time();
                left.set(event.startDateTime.getTime());
            } else {
                left = new Time();
                left.set(event.startDate.getTime());
                left.allDay = true;
            }

            Time right;
            if (otherEvent.startDateTime != null) {
                right = new Time();
                right.set(otherEvent.startDateTime.getTime());
            } else {
                right = new Time();
                right.set(otherEvent.startDate.getTime());
                right.allDay = true;
            }

            int compare;
            // If either side is date-only, only the year, month and day are compared. A 19:00
            // event and a date-only event on the same day therefore tie here and go on to the
            // checks below.
            if (left.allDay || right.allDay) {
                compare = Integer.valueOf(left.year).compareTo(right.year);
                if (compare != 0) {
                    return compare;
                }

                compare = Integer.valueOf(left.month).compareTo(right.month);
                if (compare != 0) {
                    return compare;
                }

                compare = Integer.valueOf(left.monthDay).compareTo(right.monthDay);
                if (compare != 0) {
                    return compare;
                }

                if (left.allDay && right.allDay) {
                    return LocalizedStringUtil.getString(event.primaryName).toLowerCase(Locale.US).compareTo(
                            LocalizedStringUtil.getString(otherEvent.primaryName).toLowerCase(Locale.US));
                }

                // On the same day with exactly one side date-only, the date-only event sorts after
                // the timed one.
                if (left.allDay) {
                    return 1;
                }

                if (right.allDay) {
                    return -1;
                }
            } else {
                // Both events are timed, so their exact instants are compared; equal instants fall
                // through to the name comparison.
                compare = Time.compare(left, right);
                if (compare != 0) {
                    return compare;
                }
            }

            // Lowercasing with Locale.US makes the tie-break case-insensitive and independent of
            // the device locale.
            return LocalizedStringUtil.getString(event.primaryName).toLowerCase(Locale.US).compareTo(
                    LocalizedStringUtil.getString(otherEvent.primaryName).toLowerCase(Locale.US));
        } else if (event != null) {
            return 1;
        } else {
            return otherEvent != null ? -1 : 0;
        }
    };

    /**
     * True only when the start is strictly earlier than now; a null start counts as not yet
     * started.
     */
    public static boolean isCurrentOrPastEvent(Date eventStartDate) {
        return eventStartDate != null && System.currentTimeMillis() > eventStartDate.getTime();
    }

    /**
     * The exact start time wins. Otherwise the date alone is shown, followed by a dash and the TBA
     * string. Returns null when both dates are null.
     */
    public static String getEventLongDateTimeStringNoEndTime(Context context, Date startDateTime, Date startDate) {
        if (startDateTime != null) {
            return DateFormatUtil.getLongDateTimeNormal(context, startDateTime);
        } else if (startDate != null) {
            String startDateString = DateFormatUtil.getLongDate(context, startDate);
            return startDateString + " – " + LocalizedStringUtil.getStringResource(R.string.event_tba);
        }

        return null;
    }

    public static String getEventLongDateTimeString(Context context, Event event) {
        return getEventLongDateTimeString(context, event.startDateTime, event.displayEndTime, event.startDate, event.multiDay);
    }

    /**
     * The end time is used only with an exact start, or with a date-only start on a multi-day
     * event. Every other case ignores the end and uses the no-end-time format.
     */
    public static String getEventLongDateTimeString(Context context, Date startDate, Date endDate, Date localStartDate, boolean multiDay) {
        if (startDate != null && endDate != null) {
            if (multiDay) {
                return DateFormatUtil.getLongDateTimeMultiday(context, startDate, endDate);
            } else {
                return DateFormatUtil.getLongDateTimeSameDay(context, startDate, endDate);
            }
        } else if (localStartDate != null && endDate != null && multiDay) {
            return DateFormatUtil.getLongDateTimeMultiday(context, localStartDate, endDate);
        }

        return getEventLongDateTimeStringNoEndTime(context, startDate, localStartDate);
    }

    /**
     * Never shows times. The exact start takes priority over the local date, and multiDay chooses
     * the range format over a single date.
     */
    public static String getEventShortDateString(Context context, Date startDate, Date endDate, Date startDateLocal, boolean multiDay) {
        if (startDate != null) {
            if (endDate != null && multiDay) {
                return DateFormatUtil.getMediumDateTimeMultidayNoTime(context, startDate, endDate);
            } else {
                return DateFormatUtil.getShortDate(context, startDate);
            }
        } else if (startDateLocal != null) {
            if (multiDay) {
                return DateFormatUtil.getMediumDateTimeMultidayNoTime(context, startDateLocal, endDate);
            } else {
                return DateFormatUtil.getShortDate(context, startDateLocal);
            }
        }

        return null;
    }

    public static String getEventMediumDateTimeString(Context context, Event event) {
        return getEventMediumDateTimeString(context, event.startDateTime, event.displayEndTime, event.startDate, event.multiDay);
    }

    /**
     * With an exact start but no end, only the start date and time are shown. With only a local
     * date, a single-day event gets TBA appended. Returns null when no start is known.
     */
    public static String getEventMediumDateTimeString(Context context, Date startDate, Date endDate, Date localStartDate, boolean multiDay) {
        if (startDate != null) {
            if (endDate != null) {
                if (multiDay) {
                    return DateFormatUtil.getMediumDateTimeMultiday(context, startDate, endDate);
                } else {
                    return DateFormatUtil.getMediumDateTimeSameDay(context, startDate, endDate);
                }
            } else {
                return DateFormatUtil.getMediumDateTime(context, startDate);
            }
        } else if (localStartDate != null) {
            if (multiDay) {
                return DateFormatUtil.getMediumDateTimeMultidayNoTime(context, localStartDate, endDate);
            } else {
                return DateFormatUtil.getMediumDate(context, localStartDate) + " – " + LocalizedStringUtil.getStringResource(R.string.event_tba);
            }
        }

        return null;
    }

    public static String getEventMediumTimeString(Context context, Date startDate) {
        return startDate != null ? DateFormatUtil.getTime(context, startDate) : LocalizedStringUtil.getStringResource(R.string.event_tba);
    }

    /**
     * Sorts the given list in place and returns that same list; the list must be mutable.
     */
    public static List<Event> sortEvents(List<Event> events) {
        Collections.sort(events, mSortEvents);
        return events;
    }
}
