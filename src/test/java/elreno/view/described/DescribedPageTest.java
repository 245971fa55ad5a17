/*
 * Tests pages built from view descriptors. openClubTab swipes the home pager to the Club tab and
 * keeps its fragment and RecyclerView in fields. scrollTo and positionOf use those fields, so a
 * test must set them first, either through openClubTab or directly as the event-day test does. Row
 * text is collected by walking the view tree for TextViews that are shown. Some tests change stub
 * backend documents before the page loads or refreshes, to see how rows are rebuilt or dropped.
 */
package elreno.view.described;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.time.Duration;
import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.StatEventCardDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ViewType;

import elreno.AppTest;
import elreno.module.auth.LogInSignInLandingActivity;
import elreno.module.checkin.journal.JournalPageActivity;
import elreno.module.event.DescriptorRecyclerActivity;
import elreno.module.event.EventDayActivity;
import elreno.view.described.loyalty.LoyaltyCardExpandedActivity;
import standin.device.Phone;

/** The Club tab (seed page GENERIC_PAGE_2) holds one descriptor of each view type; the event day page its hero. */
public class DescribedPageTest extends AppTest
{
  /**
   * Each entry is "VIEWTYPE=text", and the text after the first '=' must appear among the visible
   * texts of that type's row.
   */
  private static final String[] SHOWN = {"STATS_HERO=Valley United", "BUTTON_BAR=Tickets", "BUTTON_LIST=Club shop",
      "BUTTON_MATRIX=Standings", "TEXT_DESCRIPTION=Founded in 1921", "TEXT_EXPANDER=Stadium rules",
      "SOCCER_BOX_SCORE=Dev Patel", "LINE_SCORE=Line score", "TWITTER_WIDGET=What a comeback", "IMAGE_WIDGET=",
      "SCOREBOARD=Harbor City", "VIDEO_WIDGET=Highlights: El Reno 2-1 Valley", "FANCAM_WIDGET=Open fancam",
      "TOP_STORIES=Patel double sinks Valley", "RADIO=Club radio", "SOCCER_STAT_EVENT_CARD=Valley United",
      "STAT_EVENT_CARD=Valley United", "NON_STAT_EVENT_CARD=Fan Day at Riverside Park", "NCAA_BASKETBALL_STAT_EVENT_CARD=2nd",
      "NCAA_FOOTBALL_STAT_EVENT_CARD=3rd & 7", "EVENT_LIST=Coming up", "NON_STAT_SCOREBOARD=What's on",
      "HEAD_TO_HEAD=Wins", "VENUE_HERO=1 River Road", "PERSON_HERO=Forward", "PROFILE_HERO=Sam Fan",
      "DATA_TABLE=Pts", "DATA_ROW=Top scorer", "ROSTER=Squad", "SIGN_IN_REMINDER=Sign in now", "INFO_HEADER=Since 1921",
      "NEWS=Patel double sinks Valley", "LOYALTY_CARD_MISSING=Add your club card", "LOYALTY_CARD_SMALL=0042", "MY_MATCHES=El Reno FC vs Valley United",
      "JOURNAL_TICKET=B12", "LINEUP=9 Dev Patel", "END_OF_PAGE=Visit the club site"};

  private RecyclerView list;
  private Phone phone;
  private Fragment tab;

  private void openClubTab() throws Exception
  {
    returningGuest();
    // Six left swipes from home reach the Club tab.
    phone = run(Phone.launch(), "wait", "swipe left", "swipe left", "swipe left", "swipe left", "swipe left", "swipe left");
    ViewPager pager = phone.current().findViewById(R.id.viewPager);
    // Gets the fragment at the pager's current page so its list and refresh listener can be
    // reached.
    tab = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    list = tab.getView().findViewById(R.id.recyclerView);
    // Idling for a second lets delayed posts on the main looper run before rows are read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private View scrollTo(int position)
  {
    list.scrollToPosition(position);
    phone.waitIdle();
    // Scrolling and idling first make the holder laid out; findViewHolderForAdapterPosition
    // returns null for a position that is not laid out.
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private int positionOf(ViewType type)
  {
    int i = 0;
    // Matches on the enum ordinal, relying on the adapter using ViewType ordinals as its view
    // types; the first matching position is returned.
    while (list.getAdapter().getItemViewType(i) != type.ordinal())
    {
      i++;
    }
    return i;
  }

  /**
   * Depth-first walk that adds each shown TextView's text followed by '|'; a group with visible
   * "A" and hidden "B" gives "A|".
   */
  private static String texts(View view)
  {
    StringBuilder out = new StringBuilder();
    if (view instanceof TextView && view.isShown())
    {
      out.append(((TextView) view).getText()).append('|');
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
    {
      out.append(texts(((ViewGroup) view).getChildAt(i)));
    }
    return out.toString();
  }

  @Test
  public void clubTabShowsEveryViewTypeBoundToItsData() throws Exception
  {
    openClubTab();
    Map<ViewType, String> shown = new EnumMap<>(ViewType.class);
    for (String typeAndText : SHOWN)
    {
      // The key is the text before the '=', and the value is everything after the first '='.
      shown.put(ViewType.valueOf(typeAndText.split("=")[0]), typeAndText.substring(typeAndText.indexOf('=') + 1));
    }
    // One row per view type, since the map holds each type once.
    assertEquals(shown.size(), list.getAdapter().getItemCount());
    for (int i = 0; i < list.getAdapter().getItemCount(); i++)
    {
      View row = scrollTo(i);
      // Removing each found type means that the final isEmpty check proves every listed type
      // appeared.
      String text = shown.remove(ViewType.values()[list.getAdapter().getItemViewType(i)]);
      // Binding can finish after the scroll, so the test waits for the text before asserting.
      waitFor(() -> texts(row).contains(text));
      assertTrue(row instanceof DescribedView && row.isShown());
      assertTrue(text + " in " + texts(row), texts(row).contains(text));
    }
    assertTrue(shown.isEmpty());
    assertTrue(scrollTo(positionOf(ViewType.FANCAM_WIDGET)).findViewById(R.id.fancamPhoto).isShown());
    // The button bar's second child has a width, so the bar laid out more than one button.
    assertTrue(((ViewGroup) scrollTo(positionOf(ViewType.BUTTON_BAR))).getChildAt(1).getWidth() > 0);
    run(phone, "tap Home", "tap Club");

    // a hero bound again while its match has no versus section yet keeps one background
    StatsEventHeader hero = new StatsEventHeader(phone.current());
    StatEventCardDescriptor noVersus = new StatEventCardDescriptor();
    hero.init(noVersus);
    hero.init(noVersus);
    assertEquals(1, hero.getChildCount());
  }

  @Test
  public void clubTabPulledAfterAFancamPhotoIsRemovedShowsTheOneLeft() throws Exception
  {
    openClubTab();
    scrollTo(positionOf(ViewType.FANCAM_WIDGET));
    // The backend page document is edited in place, removing the second fancam photo before the
    // reload.
    for (JsonNode descriptor : backend.store().doc("pages/GENERIC_PAGE_2").get("viewDescriptors"))
    {
      if ("FANCAM_WIDGET".equals(descriptor.path("type").asText()))
      {
        ((ArrayNode) descriptor.path("galleryContent").path("photos")).remove(1);
      }
    }
    ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
    phone.waitIdle();
    RecyclerView photos = scrollTo(positionOf(ViewType.FANCAM_WIDGET)).findViewById(R.id.horizontalScrollingWidgetRecyclerView);
    assertEquals(1, photos.getAdapter().getItemCount());
    assertTrue(photos.getChildAt(0).findViewById(R.id.fancamPhoto).isShown());
  }

  @Test
  public void tapsOpenWhatTheDescriptorsSay() throws Exception
  {
    openClubTab();
    scrollTo(positionOf(ViewType.TEXT_DESCRIPTION));
    run(phone, "tap Read more");
    assertTrue(phone.current() instanceof TextDescriptionReadMoreActivity);
    assertTrue(String.join("|", phone.visibleTexts()).contains("railway workers"));
    run(phone, "back");
    scrollTo(positionOf(ViewType.SOCCER_BOX_SCORE));
    run(phone, "tap See full box score");
    assertTrue(phone.current() instanceof FullBoxScoreActivity);
    // The box score screen is opened for the event given in the descriptor, passed as the eventId
    // extra.
    assertEquals("event-past", phone.current().getIntent().getStringExtra("eventId"));
    run(phone, "back");
    scrollTo(positionOf(ViewType.SIGN_IN_REMINDER));
    run(phone, "tap Sign in now");
    assertTrue(phone.current() instanceof LogInSignInLandingActivity);
    run(phone, "back");
    scrollTo(positionOf(ViewType.LOYALTY_CARD_SMALL));
    run(phone, "tap 0042");
    assertTrue(phone.current() instanceof LoyaltyCardExpandedActivity);
    run(phone, "back");
    scrollTo(positionOf(ViewType.MY_MATCHES));
    run(phone, "tap matchContainer");
    // The match row opens with the journalId extra of the tapped check-in.
    assertEquals("checkin-1", phone.current().getIntent().getStringExtra("journalId"));
    run(phone, "back");
    scrollTo(positionOf(ViewType.BUTTON_LIST));
    run(phone, "tap My last match");
    assertTrue(phone.current() instanceof JournalPageActivity);
  }

  @Test
  public void eventDayPutsTheHeroFirstAndDropsWhatItCannotShow() throws Exception
  {
    ArrayNode descriptors = (ArrayNode) backend.store().doc("pages/ELRENO_EVENT_DAY").get("viewDescriptors");
    // Adds, before the activity starts, a TEXT_DESCRIPTION with a title and no text and an entry
    // of the unknown type HOLOGRAM.
    descriptors.addObject().put("type", "TEXT_DESCRIPTION").put("id", "no-text").putObject("title").put("en-US", "Empty");
    descriptors.addObject().put("type", "HOLOGRAM").put("id", "future");
    returningGuest();
    phone = Phone.start(new Intent(RuntimeEnvironment.getApplication(), EventDayActivity.class));
    phone.waitIdle();

    list = ((DescriptorRecyclerActivity<?>) phone.current()).getFragment().getView().findViewById(R.id.recyclerView);
    // Neither added entry gets a row, so only the seed page's three rows remain.
    assertEquals(3, list.getAdapter().getItemCount());
    // The non-stat hero comes first, at position 0.
    assertTrue(scrollTo(0) instanceof NonStatsEventHeader);
    assertTrue(texts(scrollTo(0)).contains("Fan Day at Riverside Park"));
    assertTrue(texts(scrollTo(1)).contains("Gates open at noon"));
    assertTrue(phone.visibleTexts().contains("Coming up"));
  }
}
