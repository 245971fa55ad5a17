/*
 * Adds events to the device calendar through the calendar content provider without blocking the
 * caller. Each static add method checks calendar permission, then starts a query for a matching
 * row; only an empty result leads to a second handler inserting the event. Completion callbacks
 * are forwarded to a weakly held listener. For batches, a shared counter starts at the batch size
 * and counts down on each insert or found duplicate, so the plural message shows once. Start and
 * end times are derived the same way for the query and the insert, so a stored event matches its
 * later duplicate check.
 */
package elreno.module.event;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.BaseScheduleEntryDescriptor;
import com.melrera.elreno.fan360.events.Event;
import com.melrera.elreno.fan360.events.EventCalendarImpl;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import elreno.module.main.ElrenoLogger;

public class CalendarAsyncQueryHandler extends AsyncQueryHandler
{
    /**
     * Every static add method uses this calendar for both the duplicate query and the insert.
     */
    public static final long DEFAULT_CALENDAR_ID = 1L;
    /**
     * These are the columns returned by the duplicate query, and the trailing numbers are their
     * cursor indexes. Callers here only test whether any row exists.
     */
    public static final String[] EVENT_PROJECTION = new String[]
                                                        {
                                                            CalendarContract.Events.CALENDAR_ID, // 0
                                                            CalendarContract.Events.TITLE, // 1
                                                            CalendarContract.Events.DTSTART, // 2
                                                            CalendarContract.Events.DTEND, // 3
                                                            CalendarContract.Events.ALL_DAY,  // 4
                                                        };

    /**
     * The listener is held weakly, so one that nothing else references can be collected before its
     * callback, and that result is then dropped.
     */
    private WeakReference<CalendarAsyncQueryListener> mListener;

    public CalendarAsyncQueryHandler(Context context, CalendarAsyncQueryListener listener)
    {
        super(context.getContentResolver());
        mListener = new WeakReference<CalendarAsyncQueryListener>(listener);
    }

    /**
     * Builds the row from the event and queues the insert; the result arrives in onInsertComplete.
     * An event without startDateTime becomes all-day, starting at startDate.
     */
    public void startInsert(int token, Object cookie, EventCalendarImpl event, long defaultCalendarId)
    {
        // This is true when startDateTime is set, so ALL_DAY is written as 0 for timed events and
        // 1 otherwise.
        boolean hasEventStartTime = !isAllDayEvent(event.startDateTime);
        Date startDateTime = eventStartDateTime(event.startDateTime, event.startDate);
        Date endDateTime = eventEndDateTime(event.startDateTime, event.startDate, event.displayEndDate);

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, defaultCalendarId);
        values.put(CalendarContract.Events.TITLE, event.primaryName);
        values.put(CalendarContract.Events.DTSTART, startDateTime.getTime());
        values.put(CalendarContract.Events.DTEND, endDateTime.getTime());
        // Stores the device's current default zone. The duplicate query compares against the same
        // value, so a zone change between insert and check makes the same event look new.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.ALL_DAY, hasEventStartTime ? 0 : 1);

        startInsert(token, cookie, CalendarContract.Events.CONTENT_URI, values);
    }

    /**
     * Queues a query for a live row holding exactly the values startInsert would write. A null
     * event skips the query and reports a null cursor straight to the listener.
     */
    public void startQueryForDuplicate(int token, Object cookie, EventCalendarImpl event, long defaultCalendarId)
    {
        if (event == null)
        {
            CalendarAsyncQueryListener listener = mListener.get();
            if (listener != null)
            {
                listener.onQueryComplete(token, cookie, null);
            }
            return;
        }
        // Gives the same ALL_DAY flag as startInsert: "1" when startDateTime is null.
        boolean isAllDayEvent = isAllDayEvent(event.startDateTime);
        Date startDateTime = eventStartDateTime(event.startDateTime, event.startDate);
        Date endDateTime = eventEndDateTime(event.startDateTime, event.startDate, event.displayEndDate);

        // Each column is matched through a placeholder, so the title and times go in as arguments.
        // DELETED = 0 excludes rows the provider has marked deleted but not yet removed.
        String selection = "((" + CalendarContract.Events.CALENDAR_ID + " = ?) AND ("
                + CalendarContract.Events.TITLE + " = ?) AND ("
                + CalendarContract.Events.DTSTART + " = ?) AND ("
                + CalendarContract.Events.DTEND + "= ?) AND ("
                + CalendarContract.Events.EVENT_TIMEZONE + "= ?) AND ("
                + CalendarContract.Events.ALL_DAY + "= ?) AND ("
                + CalendarContract.Events.DELETED + "= 0))";

        // The order must follow the six placeholders above. Times are epoch milliseconds as text,
        // matching how DTSTART and DTEND are stored.
        String[] selectionArgs = new String[] { Long.toString(defaultCalendarId), event.primaryName,
                Long.toString(startDateTime.getTime()), Long.toString(endDateTime.getTime()), TimeZone.getDefault().getID(), isAllDayEvent ? "1" : "0" };

        startQuery(token, cookie, CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION,
                selection, selectionArgs, null);
    }

    /**
     * Uses displayEndDate when present, otherwise start plus three hours. For example, a start of
     * 18:00 with no end date gives 21:00, since 3 * 60 * 60 * 1000 is 10,800,000 ms.
     */
    private static Date eventEndDateTime(Date startDateTime, Date startDate, Date displayEndDate)
    {
        Date endDateTime = displayEndDate;

        if (endDateTime == null)
        {
            Date rawEventStartDate = eventStartDateTime(startDateTime, startDate);
            endDateTime = new Date(rawEventStartDate.getTime() + 3 * 60 * 60 * 1000); // set end time as 3 hours after event start
        }
        return endDateTime;
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result)
    {
        CalendarAsyncQueryListener listener = mListener.get();
        if (listener != null)
        {
            listener.onDeleteComplete(token, cookie, result);
        }
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri)
    {
        CalendarAsyncQueryListener listener = mListener.get();
        if (listener != null)
        {
            listener.onInsertComplete(token, cookie, uri);
        }
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor)
    {
        CalendarAsyncQueryListener listener = mListener.get();
        if (listener != null)
        {
            listener.onQueryComplete(token, cookie, cursor);
        }
        else
        {
            // With no listener to receive the cursor, nothing else would close it, so it is closed
            // here.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result)
    {
        CalendarAsyncQueryListener listener = mListener.get();
        if (listener != null)
        {
            listener.onUpdateComplete(token, cookie, result);
        }
    }

    /**
     * Converts each schedule entry to a calendar event and starts its duplicate check. Permission
     * is checked before each event, and a failed check returns from the loop while already started
     * events continue. An empty list does nothing.
     */
    public static void addUpcomingScheduleToCalendar(final Context context, List<BaseScheduleEntryDescriptor> schedule)
    {
        AtomicInteger insertCounter = new AtomicInteger(schedule.size());
        for(BaseScheduleEntryDescriptor scheduleEntry : schedule)
        {
            EventCalendarImpl event = new EventCalendarImpl(scheduleEntry);

            if (!EventCalendarImpl.checkCalendarPermissionsAndShowError(context, true))
            {
                return;
            }

            addUpcomingEventToCalendarWithDuplicateCheck(context, event, insertCounter);
        }
    }


    /**
     * Same flow as addUpcomingScheduleToCalendar, but for Event items.
     */
    public static void addUpcomingEventsToCalendar(final Context context, List<Event> upcomingEvents)
    {

        AtomicInteger insertCounter = new AtomicInteger(upcomingEvents.size());
        for(Event upcomingEvent : upcomingEvents)
        {

            EventCalendarImpl event = new EventCalendarImpl(upcomingEvent);

            if (!EventCalendarImpl.checkCalendarPermissionsAndShowError(context, true))
            {
                return;
            }

            addUpcomingEventToCalendarWithDuplicateCheck(context, event, insertCounter);
        }
    }

    /**
     * Entry point for a single event. A null counter makes completion show the singular message.
     */
    public static void addUpcomingEventToCalendar(final Context context, EventCalendarImpl event)
    {
        if (!EventCalendarImpl.checkCalendarPermissionsAndShowError(context, true))
        {
            return;
        }
        addUpcomingEventToCalendarWithDuplicateCheck(context, event, null);
    }

    /**
     * First of two steps: query for a matching row. A null cursor leads to neither an insert nor a
     * count.
     */
    private static void addUpcomingEventToCalendarWithDuplicateCheck(final Context context, final EventCalendarImpl event, final AtomicInteger insertCounter)
    {
        final CalendarAsyncQueryListener listener = new CalendarAsyncQueryHandler.CalendarAsyncQueryListener()
        {
            @Override
            public void onQueryComplete(int token, Object cookie, Cursor cursor)
            {
                if (cursor != null)
                {
                    // if the user has the calendar event we can get the first item in the list
                    if (!cursor.moveToFirst())
                    {
                        // No matching row was found, so the event is inserted; it is counted only
                        // when that insert completes.
                        insertUpcomingEventToCalendar(context, event, insertCounter);
                    }
                    else
                    {
                        // The event is already in the calendar, so it counts as handled and the
                        // batch message can still appear.
                        decreaseInsertUpcomingEventCounterAndShowToast(context, insertCounter);
                    }
                    // The handler hands the cursor to this listener, so the listener closes it.
                    cursor.close();
                }
            }

            @Override
            public void onInsertComplete(int token, Object cookie, Uri uri)
            {
                // we don't need this now
            }

            @Override
            public void onUpdateComplete(int token, Object cookie, int result)
            {
                // we don't need this now
            }

            @Override
            public void onDeleteComplete(int token, Object cookie, int result)
            {
                // we don't need this now
            }
        };
        // A new handler is created for each event, so each pending query has its own listener.
        CalendarAsyncQueryHandler queryHandler = new CalendarAsyncQueryHandler(context, listener);

        // The listener is passed as the cookie, so the pending operation keeps it reachable.
        queryHandler.startQueryForDuplicate(0, listener, event, DEFAULT_CALENDAR_ID);

    }


    /**
     * Second step: queues the insert. The counter is decremented in onInsertComplete whatever uri
     * is returned.
     */
    private static void insertUpcomingEventToCalendar(final Context context, EventCalendarImpl event, final AtomicInteger insertCounter)
    {
        final CalendarAsyncQueryListener listener = new CalendarAsyncQueryHandler.CalendarAsyncQueryListener()
        {
            @Override
            public void onQueryComplete(int token, Object cookie, Cursor cursor)
            {
                // we don't need this now
            }

            @Override
            public void onInsertComplete(int token, Object cookie, Uri uri)
            {
                decreaseInsertUpcomingEventCounterAndShowToast(context, insertCounter);
            }

            @Override
            public void onUpdateComplete(int token, Object cookie, int result)
            {
                // we don't need this now
            }

            @Override
            public void onDeleteComplete(int token, Object cookie, int result)
            {
                // we don't need this now
            }
        };
        CalendarAsyncQueryHandler queryHandler = new CalendarAsyncQueryHandler(context, listener);

        // The listener is passed as the cookie, so the pending operation keeps it reachable.
        queryHandler.startInsert(0, listener, event, DEFAULT_CALENDAR_ID);
    }

    /**
     * With a null counter, each call shows the singular message. For a batch of 3 the count goes
     * 3→2→1→0, and only the call reaching 0 shows the plural message; decrementAndGet updates the
     * shared count in one atomic step.
     */
    private static void decreaseInsertUpcomingEventCounterAndShowToast(Context context, AtomicInteger insertCounter)
    {
        if (insertCounter == null)
        { // a single event was added
            ElrenoLogger.showInfo(context, R.string.event_added_to_calendar);
        }
        else
        {
            // if all values of insertCounter has been called show a message to the user
            int insertCounterValue = insertCounter.decrementAndGet();
            if (insertCounterValue == 0)
            {
                ElrenoLogger.showInfo(context, R.string.event_added_to_calendar_plural);
            }
        }
    }

    /**
     * Timed events start at startDateTime; all-day events fall back to startDate.
     */
    private static Date eventStartDateTime(Date startDateTime, Date startDate)
    {
        return startDateTime == null ? startDate : startDateTime;
    }

    private static boolean isAllDayEvent(Date startDateTime)
    {
        return startDateTime == null;
    }


    /**
     * Receives the handler's completion callbacks, with token and cookie passed through unchanged.
     * A listener that receives a cursor is responsible for closing it.
     */
    public interface CalendarAsyncQueryListener
    {
        void onQueryComplete(int token, Object cookie, Cursor cursor);

        void onInsertComplete(int token, Object cookie, Uri uri);

        void onUpdateComplete(int token, Object cookie, int result);

        void onDeleteComplete(int token, Object cookie, int result);
    }

}
