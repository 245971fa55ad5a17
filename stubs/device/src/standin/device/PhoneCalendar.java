/*
 * Stand-in for the phone's calendar provider (CalendarContract, authority com.android.calendar): its events are rows of
 * an SQLite table with the columns apps write; apps query and insert them as on a phone.
 */
package standin.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import org.robolectric.Robolectric;

public final class PhoneCalendar extends ContentProvider
{
  private SQLiteDatabase db;

  static void install()
  {
    Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
  }

  @Override
  public boolean onCreate()
  {
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE events (" + Events._ID + " INTEGER PRIMARY KEY, " + Events.CALENDAR_ID + " INTEGER, " + Events.TITLE + " TEXT, "
        + Events.DTSTART + " INTEGER, " + Events.DTEND + " INTEGER, " + Events.EVENT_TIMEZONE + " TEXT, "
        + Events.ALL_DAY + " INTEGER NOT NULL DEFAULT 0, " + Events.DELETED + " INTEGER NOT NULL DEFAULT 0)");
    return true;
  }

  private static String table(Uri uri)
  {
    if (!"events".equals(uri.getPathSegments().get(0)))
    {
      throw new IllegalArgumentException("Unknown URL " + uri);
    }
    return "events";
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values)
  {
    // No field check here: the phone's provider rejects an event missing its start time or time
    // zone.
    return ContentUris.withAppendedId(Events.CONTENT_URI, db.insertOrThrow(table(uri), null, values));
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    // The phone's provider updates events; this stub throws, as delete below does too.
    throw new UnsupportedOperationException("update " + uri);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    throw new UnsupportedOperationException("delete " + uri);
  }

  @Override
  public String getType(Uri uri)
  {
    return null;
  }
}
