/*
 * Tests the schedule tab, the schedule activity and event detail against the backend, reading rows
 * through the schedule adapter. It checks the favourites, calendar and ticket effects each action
 * leaves. list and rows find the schedule picker fragment, take its child by tag (ScheduleFrag for
 * all events, FavesFrag for favourites) and cast the adapter. The calendar tests stub the calendar
 * query with an empty cursor and read the inserts the content resolver recorded. The last two
 * tests check paging directions, page query parameters and current-event timing directly.
 */
package elreno.module.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.enums.PagingDirection;
import com.melrera.fan360.StatEvent;
import com.melrera.fan360.StatEventType;

import elreno.AppTest;
import elreno.ElrenoProxy;
import elreno.util.EventUtil;
import elreno.util.NewEventUtil;
import standin.backend.BackendServer;
import standin.device.Phone;

public class EventScheduleTest extends AppTest
{

  /**
   * Uses the first ScheduleWrapperPickerFragment among the activity's fragments and returns the
   * recyclerView of its child with the given tag, or null when no picker is attached.
   */
  static RecyclerView list(Phone phone, String tag)
  {
    for (Fragment f : ((FragmentActivity) phone.current()).getSupportFragmentManager().getFragments())
    {
      if (f instanceof ScheduleWrapperPickerFragment)
      {
        return f.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
      }
    }
    return null;
  }

  static NewEventScheduleAdapter rows(RecyclerView list)
  {
    return (NewEventScheduleAdapter) list.getAdapter();
  }

  @Test
  public void scheduleTabOpensAnEventWhoseFavouriteShowsInTheFilter() throws Exception
  {
    signIn();
    Phone phone = run(Phone.launch(), "wait", "swipe left");
    RecyclerView all = list(phone, "ScheduleFrag");
    // The all-events list holds 32 rows. Position 2 holds no event, and position 3 is the next
    // event.
    assertEquals(32, all.getAdapter().getItemCount());
    assertEquals(null, rows(all).getWrappedItem(2).second);
    assertEquals("event-next", rows(all).getWrappedItem(3).second.id);

    all.findViewHolderForAdapterPosition(3).itemView.performClick();
    phone.waitIdle();
    assertTrue(phone.current() instanceof NewEventDetailActivity);
    assertTrue(phone.visibleTexts().contains("Harbor City vs El Reno FC"));
    // Favoriting and adding to the calendar both leave the detail screen open.
    run(phone, "menu Favorite", "menu Add to calendar");
    assertTrue(phone.current() instanceof NewEventDetailActivity);
    run(phone, "back");
    assertEquals(1, backend.store().table("favorites").where("eventId", "event-next").size());
    all.scrollToPosition(5);
    phone.waitIdle();
    // Row 5's star toggles a favourite: one click adds its row and the second click removes it.
    CompoundButton star = all.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.favoriteEventToggle);
    star.performClick();
    phone.waitIdle();
    assertEquals(1, backend.store().table("favorites").where("eventId", "event-fanday").size());
    star.performClick();
    phone.waitIdle();
    assertEquals(0, backend.store().table("favorites").where("eventId", "event-fanday").size());

    ((Spinner) phone.find("schedulePicker")).setSelection(1);
    // Picker position 1 switches to the favourites list, which has two rows with event-next at
    // position 1.
    phone.waitIdle();
    RecyclerView favourites = list(phone, "FavesFrag");
    assertEquals(2, favourites.getAdapter().getItemCount());
    assertEquals("event-next", rows(favourites).getWrappedItem(1).second.id);
  }

  @Test
  public void scheduleActivityPagesDownThenUp() throws Exception
  {
    File seed = Files.createTempDirectory("seed").toFile();
    // Files.walk yields the root first, whose target already exists as a directory, so it is
    // skipped. A subdirectory is copied as an empty directory before its files, so their targets'
    // parent folders exist.
    try (Stream<Path> files = Files.walk(new File("stubs/backend/seed").toPath()))
    {
      for (Path file : (Iterable<Path>) files::iterator)
      {
        Path to = seed.toPath().resolve(new File("stubs/backend/seed").toPath().relativize(file));
        if (!Files.isDirectory(to))
        {
          Files.copy(file, to);
        }
      }
    }
    StringBuilder events = new StringBuilder("[");
    for (int i = 0; i < 40; i++)
    {
      // Builds 40 events e0 to e39 whose startDateTime carries the offset i-20, written with %+d
      // so it always has a sign. For example, e0 gets now-20d+1h and e39 gets now+19d+1h.
      events.append(i == 0 ? "" : ",").append(String.format("{\"id\":\"e%d\",\"primaryName\":{\"en-US\":\"Match %d\"},\"startDateTime\":\"now%+dd+1h\"}", i, i, i - 20));
    }
    Files.write(seed.toPath().resolve("events.json"), events.append("]").toString().getBytes());
    int port = backend.port();
    backend.stop();
    // The backend restarts on the same port with the new seed, so the app's requests reach the
    // reseeded server.
    backend = BackendServer.start(port, seed);
    try
    {
      returningGuest();
      Phone phone = run(Phone.launch(), "wait");
      phone.current().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("elreno://schedule?orgId=elreno")));
      phone.waitIdle();
      assertTrue(phone.current() instanceof NewScheduleActivity);
      RecyclerView all = list(phone, "ScheduleFrag");
      // The first load shows 60 rows. Scrolling far down loads 10 more ending with e39, then
      // scrolling far up loads 10 more with e0 at position 1.
      assertEquals(60, all.getAdapter().getItemCount());

      all.scrollBy(0, 100000);
      phone.waitIdle();
      assertEquals(70, all.getAdapter().getItemCount());
      assertEquals("e39", rows(all).getWrappedItem(69).second.id);
      all.scrollBy(0, -100000);
      phone.waitIdle();
      assertEquals(80, all.getAdapter().getItemCount());
      assertEquals("e0", rows(all).getWrappedItem(1).second.id);
      assertTrue(phone.visibleTexts().stream().anyMatch(text -> text.startsWith("Match ")));
    }
    finally
    {
      // Restores the default seed on the same port even if an assertion fails, so later tests see
      // the usual data.
      backend.stop();
      backend = BackendServer.start(port, new File("stubs/backend/seed"));
    }
  }

  @Test
  public void eventDetailAddsTheEventToTheCalendar() throws Exception
  {
    returningGuest();
    Phone phone = run(Phone.launch(), "wait");
    phone.current().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("elreno://event?eventId=event-fanday")));
    phone.waitIdle();
    emptyCalendar(phone);
    run(phone, "menu Add to calendar", "grant WRITE_CALENDAR");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // After the permission grant, the dialog's positive button starts the insert; waitFor holds
    // the test until the resolver has recorded one.
    waitFor(() -> !shadowOf(phone.current().getContentResolver()).getInsertStatements().isEmpty());

    assertEquals("Fan Day at Riverside Park", shadowOf(phone.current().getContentResolver()).getInsertStatements().get(0)
        .getContentValues().getAsString(CalendarContract.Events.TITLE));
  }

  /** The calendar holds no event yet: the duplicate query finds nothing. */
  private static void emptyCalendar(Phone phone)
  {
    // moveToFirst returning false makes the cursor look empty, and close is a no-op so the app can
    // close it after reading.
    shadowOf(phone.current().getContentResolver()).setCursor(CalendarContract.Events.CONTENT_URI, new BaseCursor()
    {
      @Override
      public boolean moveToFirst()
      {
        return false;
      }

      @Override
      public void close()
      {
      }
    });
  }

  @Test
  public void scheduleAddsEveryUpcomingEventToTheCalendar() throws Exception
  {
    returningGuest();
    Phone phone = run(Phone.launch(), "wait", "swipe left");
    emptyCalendar(phone);
    run(phone, "menu Add to calendar", "grant WRITE_CALENDAR", "tap Yes");

    List<ShadowContentResolver.InsertStatement> added = shadowOf(phone.current().getContentResolver()).getInsertStatements();
    assertEquals("Harbor City vs El Reno FC", added.get(0).getContentValues().getAsString(CalendarContract.Events.TITLE));
    // The insert count must equal the number of listed events that start after now, so events
    // already started are not added.
    assertEquals(rows(list(phone, "ScheduleFrag")).getData().stream().filter(e -> e.date.startDateTime.after(new Date())).count(), added.size());
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.event_added_to_calendar_plural), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void ticketsButtonOnAnEventCardOpensItsLink() throws Exception
  {
    returningGuest();
    Phone phone = run(Phone.launch(), "wait", "swipe left");
    RecyclerView all = list(phone, "ScheduleFrag");
    TextView tickets = all.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.eventTickets);
    assertEquals("Tickets", tickets.getText().toString());
    tickets.performClick();

    // peekNextStartedActivity reads the intent without removing it from the queue; the link uses
    // the elreno-auth tickets scheme with the event id.
    assertEquals("elreno-auth://tickets?eventId=event-next", shadowOf(phone.current()).peekNextStartedActivity().getDataString());
  }

  @Test
  public void favouritesFilterAsksAGuestToSignIn() throws Exception
  {
    returningGuest();
    Phone phone = run(Phone.launch(), "wait", "swipe left");
    RecyclerView all = list(phone, "ScheduleFrag");
    all.scrollToPosition(5);
    phone.waitIdle();
    // A guest sees no favourite star, and choosing the favourites filter shows the sign-in message
    // instead of a list.
    assertFalse(all.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.favoriteEventToggle).isShown());
    ((Spinner) phone.find("schedulePicker")).setSelection(1);
    phone.waitIdle();

    assertTrue(phone.visibleTexts().contains(RuntimeEnvironment.getApplication().getString(R.string.event_favorites_no_auth_error)));
  }

  @Test
  public void pagesNarrowTheOpenDirectionsAndKeepTheFavouritesFilter()
  {
    // combine keeps only the directions both arguments allow: TOP with BOTH stays TOP, BOTTOM with
    // TOP leaves NONE, and a null first argument yields the second.
    assertEquals(PagingDirection.TOP, PagingDirection.combine(PagingDirection.TOP, PagingDirection.BOTH));
    assertEquals(PagingDirection.NONE, PagingDirection.combine(PagingDirection.BOTTOM, PagingDirection.TOP));
    assertEquals(PagingDirection.BOTH, PagingDirection.combine(null, PagingDirection.BOTH));
    assertTrue(PagingDirection.TOP.canScrollUp() && !PagingDirection.TOP.canScrollDown());

    // A TreeMap sorts the keys so toString has a fixed order. The page asks for 15 items upward
    // from startId e5 with the favourites flag set.
    Map<String, String> page = new TreeMap<>(FavoriteEventsScheduleFragment.newInstance("elreno", true)
        .generatePageQueryParameters(PagingDirection.TOP, "e5"));
    assertEquals("{favorites=true, limit=15, pageDirection=TOP, startId=e5}", page.toString());
  }

  @Test
  public void eventsStartEarlyUnlessSportingAndStayCurrentTwoHoursPastTheirEnd()
  {
    long now = System.currentTimeMillis();
    // A null date is not current-or-past; one minute ahead is not, and one minute ago is.
    assertFalse(NewEventUtil.isCurrentOrPastEvent(null));
    assertFalse(NewEventUtil.isCurrentOrPastEvent(new Date(now + 60000)));
    assertTrue(NewEventUtil.isCurrentOrPastEvent(new Date(now - 60000)));

    StatEvent event = new StatEvent();
    event.displayStartTime = new Date(now + 30 * 60000);
    // A non-sporting event 30 minutes away already counts as current-or-past, but a SPORTING one
    // at the same time does not.
    assertTrue(EventUtil.isCurrentOrPastEvent(event));
    event.eventType = StatEventType.SPORTING;
    assertFalse(EventUtil.isCurrentOrPastEvent(event));

    event.displayStartTime = new Date(now - 4 * 3600000);
    event.endTime = new Date(now - 3600000);
    // An event that started 4 h ago and ended 1 h ago is still current; one that ended 3 h ago is
    // not.
    assertTrue(EventUtil.isCurrent(event));
    event.endTime = new Date(now - 3 * 3600000);
    assertFalse(EventUtil.isCurrent(event));
  }
}
