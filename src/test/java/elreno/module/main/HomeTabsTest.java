/*
 * Checks the home screen's tab pager as configured by the backend: guest gating on protected tabs,
 * arguments passed to tab fragments, deep links to a tab, the unread badge, a splash tab, and
 * server-described pages opened by link. Tests read fragments back from the home activity's
 * fragment manager and titles from its action bar.
 */
package elreno.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;

import com.melrera.elreno.core.R;

import elreno.AppTest;
import elreno.ElrenoProxy;
import elreno.module.auth.LogInSignInLandingFragment;
import elreno.module.event.BrandPageActivity;
import elreno.module.event.EventDayActivity;
import elreno.module.event.NewScheduleActivity;
import elreno.module.event.ScheduleWrapperPickerFragment;
import elreno.module.main.view.ElrenoTabView;
import standin.device.Phone;

public class HomeTabsTest extends AppTest
{
  /**
   * Returns the first attached fragment of the given type, or null; the current screen must be the
   * home activity or the cast fails.
   */
  private static <T extends Fragment> T tab(Phone phone, Class<T> type)
  {
    for (Fragment f : ((HomeTabActivity) phone.current()).getSupportFragmentManager().getFragments())
    {
      if (type.isInstance(f))
      {
        return type.cast(f);
      }
    }
    return null;
  }


  @Test
  public void guestSeesTheSignInPageOnProtectedTabsAndTabMetadataReachesThePages() throws Exception
  {
    returningGuest();
    // Four swipes from the first tab land on the fifth tab, which a guest sees as the sign-in
    // page.
    Phone phone = run(Phone.launch(), "wait", "swipe left", "swipe left", "swipe left", "swipe left", "wait");

    assertEquals("Alerts", ((HomeTabActivity) phone.current()).getSupportActionBar().getTitle().toString());
    assertTrue(phone.visibleTexts().contains("Sign in to see your alerts."));
    assertTrue(tab(phone, LogInSignInLandingFragment.class) != null);
    // The schedule tab's arguments carry the page type, organization and favourites flag from the
    // tab metadata.
    Bundle schedule = tab(phone, ScheduleWrapperPickerFragment.class).getArguments();
    assertEquals("SCHEDULE", schedule.getString(HomeTabActivity.PAGE_CONFIG_TYPE));
    assertEquals("elreno", schedule.getString("ORG_ID"));
    assertTrue(schedule.getBoolean("FAVORITES_ENABLED"));
  }

  @Test
  public void linkToATabOpensHomeOnThatTab() throws Exception
  {
    returningGuest();
    run(Phone.launch(), "wait");
    // The tab parameter is a zero-based index; 3 lands on the fourth tab, titled Venue.
    Phone phone = openLink("elreno://home?tab=3");

    assertTrue(phone.current() instanceof HomeTabActivity);
    assertEquals("Venue", ((HomeTabActivity) phone.current()).getSupportActionBar().getTitle().toString());
  }

  @Test
  public void signedInFanSeesTheUnreadBadgeOnAlerts() throws Exception
  {
    signIn();
    Phone phone = run(Phone.launch(), "wait");

    TabLayout tabs = phone.current().findViewById(R.id.tabLayout);
    // The unread indicator sits only on the fifth tab, not on the first.
    assertTrue(((ElrenoTabView) tabs.getTabAt(4).getCustomView()).isShowingNewIndicator());
    assertFalse(((ElrenoTabView) tabs.getTabAt(0).getCustomView()).isShowingNewIndicator());
    assertFalse(phone.visibleTexts().contains("Sign in to see your alerts."));
  }

  @Test
  public void splashTabShowsItsTextsAndItsButtonOpensTheLinkedScreen() throws Exception
  {
    ArrayNode tabs = (ArrayNode) backend.store().doc("config").get("tabs");
    // The splash tab is inserted at index 0 of the shared config document, so it becomes the first
    // tab.
    ObjectNode splash = tabs.insertObject(0).put("key", "SPLASH");
    splash.putObject("name").put("en-US", "Welcome");
    ArrayNode meta = splash.putArray("metaData");
    meta.addObject().put("type", "SPLASH_TITLE").put("value", "Season opener");
    meta.addObject().put("type", "SPLASH_DESCRIPTION").put("value", "Kick-off on Saturday.");
    meta.addObject().put("type", "SPLASH_BUTTON_TEXT_1").put("value", "See the schedule");
    meta.addObject().put("type", "SPLASH_BUTTON_DEEPLINK_1").put("value", "elreno://schedule?orgId=elreno");
    try
    {
      returningGuest();
      Phone phone = run(Phone.launch(), "wait");
      assertTrue(phone.visibleTexts().containsAll(java.util.Arrays.asList("Season opener", "Kick-off on Saturday.")));
      // Only button 1 is configured, so the second splash button must not be shown.
      assertTrue(phone.find("splashButton2") == null);
      run(phone, "tap See the schedule", "wait");
      assertTrue(phone.current() instanceof NewScheduleActivity);
    }
    finally
    {
      // The config is shared by later tests, so the inserted tab is always removed.
      tabs.remove(0);
    }
  }

  @Test
  public void serverPagesOpenAsScreensFromTheirLinks() throws Exception
  {
    returningGuest();
    run(Phone.launch(), "wait");
    Phone phone = openLink("elreno://brand");
    assertTrue(phone.current() instanceof BrandPageActivity);
    assertTrue(phone.visibleTexts().contains("Scores"));

    phone = openLink("elreno://event-day");
    assertTrue(phone.current() instanceof EventDayActivity);
    assertTrue(phone.visibleTexts().contains("Gates open at noon: signings, a penalty shoot-out and food trucks."));
  }
}
