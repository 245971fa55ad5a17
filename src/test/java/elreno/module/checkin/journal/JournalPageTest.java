/*
 * Creates a check-in for the next event through the check-in service, then opens it from the
 * profile's matches list. The test edits the three seat fields on the journal page and checks both
 * the screen and the stored check-in row.
 */
package elreno.module.checkin.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.CheckIn;

import elreno.AppTest;
import elreno.ElrenoProxy;
import elreno.module.event.EventScheduleTest;
import elreno.service.retrofit.RetrofitCheckinService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import standin.device.Phone;

public class JournalPageTest extends AppTest
{
  @Test
  public void checkedInMatchOpensFromTheProfileAndKeepsTheEditedSeat() throws Exception
  {
    signIn();
    String customerId = ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId();
    RetrofitCheckinService checkins = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCheckinService.class);
    CheckIn checkIn = new CheckIn();
    checkIn.eventId = "event-next";
    // The first create returns 201 and a repeat for the same event returns 409, so only one
    // check-in exists for the event.
    assertEquals(201, checkins.createFanCheckin(customerId, checkIn).execute().code());
    assertEquals(409, checkins.createFanCheckin(customerId, checkIn).execute().code());
    // The test expects the created check-in to be stored under this id in the checkins table.
    String id = "checkin-1";

    // Five left swipes move the home pager to the tab that shows Matches.
    Phone phone = run(Phone.launch(), "wait", "swipe left", "swipe left", "swipe left", "swipe left", "swipe left");
    assertTrue(phone.visibleTexts().contains("Matches"));
    ViewPager pager = phone.current().findViewById(R.id.viewPager);
    // instantiateItem returns the fragment already attached for the current page, so its view
    // holds that page's recyclerView.
    Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    RecyclerView page = tab.getView().findViewById(R.id.recyclerView);
    // Scrolling to the last row brings the matches list into layout. Idling the main looper for a
    // second lets pending layout and loading run before the first match is clicked.
    page.scrollToPosition(page.getAdapter().getItemCount() - 1);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    ((RecyclerView) phone.find("matchesRecyclerView")).getChildAt(0).performClick();
    phone.waitIdle();
    assertTrue(phone.current() instanceof JournalPageActivity);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(phone.visibleTexts().containsAll(Arrays.asList("Valley United", "Riverside Park", "Section", "Row", "Seat")));

    run(phone, "tap seatSectionBox");
    LinearLayout fields = (LinearLayout) phone.find("seatLocationContainer");
    // Section, row and seat each have one input, three in all. The loop writes 112, 113 and 114
    // into them, in that order.
    assertEquals(3, fields.getChildCount());
    for (int i = 0; i < 3; i++)
    {
      ((TextInputLayout) fields.getChildAt(i)).getEditText().setText(String.valueOf(112 + i));
    }
    run(phone, "menu Save");

    assertTrue(phone.current() instanceof JournalPageActivity);
    assertTrue(phone.visibleTexts().contains("113"));
    // path(2) is the third seatLocation entry, which the loop filled with 114, so the saved value
    // must match it.
    assertEquals("114", backend.store().table("checkins").get(id).path("seat").path("seatLocation").path(2).path("value").asText());
  }
}
