/*
 * Unit-level checks of the stats helpers, plus two checks that go through the app. The helpers
 * game, player and team build bare model objects with only the fields each assertion reads, so
 * each expected string can be traced back to a few inputs. Clock, number and record formatting and
 * the roster comparator are called directly. The standings call uses the service obtained from the
 * app's Retrofit provider, and the player link runs a full screen through Phone after
 * returningGuest().
 */
package elreno.module.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.melrera.elreno.fan360.config.ViewDescriptorConfig;
import com.melrera.elreno.fan360.config.viewDescriptor.DataTableDescriptor;
import com.melrera.fan360.EventPeriod;
import com.melrera.fan360.EventStatus;
import com.melrera.fan360.GameStats;
import com.melrera.fan360.Player;
import com.melrera.fan360.SoccerTeamStatsSummary;
import com.melrera.fan360.SportType;
import com.melrera.fan360.Team;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

import elreno.AppTest;
import elreno.module.stats.core.domain.RosterMetadata;
import elreno.module.stats.core.domain.RosterMetadataType;
import elreno.module.stats.core.views.GenericRosterSortHeader;
import elreno.module.stats.core.views.PlayerBioActivity;
import elreno.module.stats.soccer.util.SoccerStatsUtil;
import elreno.service.retrofit.RetrofitStatsService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.ColorUtil;
import elreno.util.StatsUtil;
import standin.device.Phone;

/** The rules the stats jobs rest on: clock and number formats, sorting, standings filters. */
public class StatsRulesTest extends AppTest
{
  /**
   * Only status, period and the elapsed clock are set and every other field keeps its default, so
   * the expected strings depend on these four values alone.
   */
  static GameStats game(EventStatus status, EventPeriod period, int minutes, int seconds)
  {
    GameStats stats = new GameStats();
    stats.status = status;
    stats.period = period;
    stats.elapsedMinutes = minutes;
    stats.elapsedSeconds = seconds;
    return stats;
  }

  /**
   * Number may be null to model a player without a shirt number, which the roster test needs for
   * its blank-last case.
   */
  static Player player(String last, Integer number)
  {
    Player player = new Player();
    player.lastName = last;
    player.number = number;
    return player;
  }

  /**
   * Colours are given as hex digits without a leading hash, and either may be null.
   */
  static Team team(String light, String dark)
  {
    Team team = new Team();
    team.lightColor = light;
    team.darkColor = dark;
    return team;
  }

  @Test
  public void teamColourStaysClearOfEachOfTheOtherTeamsColours()
  {
    // Both teams share the light colour FFFFFF, so the first team's dark colour is expected, as
    // the same int Color.parseColor gives for "#1133AA".
    assertEquals(Color.parseColor("#1133AA"), ColorUtil.getBestColor(team("FFFFFF", "1133AA"), team("FFFFFF", "AA1111"), Color.LTGRAY));
    // Here the light colours differ (000000 against null), so the first team's light colour is
    // expected; LTGRAY is the fallback argument and is the result in neither case.
    assertEquals(Color.parseColor("#000000"), ColorUtil.getBestColor(team("000000", "1133AA"), team(null, "AA1111"), Color.LTGRAY));
  }

  @Test
  public void matchClockShowsMinutesAndSecondsOnlyWhilePlaying()
  {
    // While the match runs, seconds are zero-padded to two digits: 67 minutes and 3 seconds give
    // "67:03".
    assertEquals("67:03", SoccerStatsUtil.getFormattedTime(game(EventStatus.IN_GAME, EventPeriod.SECOND_HALF, 67, 3)));
    // During a shoot-out no clock is shown, even with 120 minutes elapsed.
    assertEquals("", SoccerStatsUtil.getFormattedTime(game(EventStatus.IN_GAME, EventPeriod.SHOOT_OUT, 120, 0)));
    // A break after a period shows "End" whatever the minutes.
    assertEquals("End", SoccerStatsUtil.getFormattedTime(game(EventStatus.POST_PERIOD, EventPeriod.FIRST_HALF, 45, 0)));
    assertEquals("", SoccerStatsUtil.getFormattedTime(game(EventStatus.PRE_GAME, EventPeriod.PRE_GAME, 0, 0)));
    // With no game data at all the formatter falls back to a zeroed clock, not an empty string.
    assertEquals("0:00", SoccerStatsUtil.getFormattedTime(null, null));
    // The soccer form here shows whole minutes with an apostrophe and drops the seconds, so 67:30
    // stays "67'" and is not rounded up.
    assertEquals("67'", StatsUtil.getFormattedCurrentTimeString(67, 30, EventStatus.IN_GAME, EventPeriod.SECOND_HALF, null, SportType.SOCCER));
    // Basketball keeps minutes and padded seconds, so 5 and 7 give "5:07".
    assertEquals("5:07", StatsUtil.getFormattedCurrentTimeString(5, 7, EventStatus.IN_GAME, EventPeriod.FIRST_QUARTER, null, SportType.BASKETBALL));
    // After the game the label is "FINAL" even with no sport type.
    assertEquals("FINAL", StatsUtil.getFormattedCurrentTimeString(90, 0, EventStatus.POST_GAME, EventPeriod.POST_GAME, null, null));
    // Half-time still counts as in game, while game day before kick-off does not.
    assertTrue(StatsUtil.inGame(game(EventStatus.HALF_TIME, EventPeriod.FIRST_HALF, 45, 0)));
    assertTrue(!StatsUtil.inGame(game(EventStatus.GAME_DAY, EventPeriod.PRE_GAME, 0, 0)));
  }

  @Test
  public void statNumbersRoundAndPadAsShown()
  {
    // The second argument is taken over the first: 5 of 7 is 71.43%, shown to one decimal as
    // "71.4%".
    assertEquals("71.4%", SoccerStatsUtil.getFullPassPercentage(7, 5));
    // The decimal is kept for whole values too: 1 over 20 gives "5.0%".
    assertEquals("5.0%", SoccerStatsUtil.getFullPassPercentage(20, 1));
    // The simple form rounds to a whole percent, so 71.43 becomes "71%".
    assertEquals("71%", SoccerStatsUtil.getSimplePassPercentage(7, 5));
    // Each digit of the formation string becomes one line count, joined with dashes behind the
    // label.
    assertEquals("Formation: 4-2-3-1", SoccerStatsUtil.formatFormation("4231"));
    // An empty formation yields null, not a bare label.
    assertNull(SoccerStatsUtil.formatFormation(""));
    // A null third count is written as 0, giving "10-3-0".
    assertEquals("10-3-0", StatsUtil.getFormattedRecord(10, 3, null, true));
    // A null record object gives all zeros.
    assertEquals("0-0-0", SoccerStatsUtil.getFormattedRecord(null));
    SoccerTeamStatsSummary summary = new SoccerTeamStatsSummary();
    summary.wins = 5;
    summary.draws = 2;
    // Points are three per win and one per draw: 5 × 3 + 2 × 1 = 17.
    assertEquals(17, SoccerStatsUtil.getTeamStandingPoints(summary));
    // The two formatIntegerObject helpers differ on null: StatsUtil writes "0" and SoccerStatsUtil
    // an empty string.
    assertEquals("0", StatsUtil.formatIntegerObject(null));
    assertEquals("", SoccerStatsUtil.formatIntegerObject(null));
  }

  @Test
  public void rosterSortsByTheTappedColumnWithBlanksLast()
  {
    // The header is built on the Robolectric application context, and init gives it two columns
    // labelled Name and #.
    GenericRosterSortHeader header = new GenericRosterSortHeader(RuntimeEnvironment.getApplication());
    header.init(Arrays.asList(new RosterMetadata("fullName", "lastName", "firstName", 6, "Name", RosterMetadataType.NORMAL_TEXT),
        new RosterMetadata("number", "number", "lastName", 1, "#", RosterMetadataType.NORMAL_TEXT)));
    List<Player> players = new ArrayList<>(Arrays.asList(player("Ruiz", 8), player("Okafor", null), player("Patel", 9)));
    // Before any tap the comparator sorts on the first column, ascending, so the surnames come out
    // alphabetical.
    players.sort(header.getCurrentComparator());
    assertEquals("Okafor Patel Ruiz", players.get(0).lastName + " " + players.get(1).lastName + " " + players.get(2).lastName);
    // After two taps on the number column its order is descending.
    header.getChildAt(1).performClick();
    header.getChildAt(1).performClick();
    players.sort(header.getCurrentComparator());
    // Numbers run 9 then 8, and the player with a null number stays last even though the order is
    // descending.
    assertEquals("Patel Ruiz Okafor", players.get(0).lastName + " " + players.get(1).lastName + " " + players.get(2).lastName);
    // After the second tap the number column's label carries the descending marker.
    assertEquals("# \u25BC", ((android.widget.TextView) header.getChildAt(1)).getText().toString());
  }

  @Test
  public void standingsFollowTheTeamOrAskForALeague() throws Exception
  {
    returningGuest();
    RetrofitStatsService stats = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitStatsService.class);
    // Asking by team and conference returns a config whose first view descriptor is a data table.
    Response<ViewDescriptorConfig> byTeam = stats.getStandings("elreno", null, "team-valley", "conf-west", null).execute();
    DataTableDescriptor table = (DataTableDescriptor) byTeam.body().viewDescriptors.get(0);
    // Row 3 holds the requested team's name in its second cell, and only that row's background
    // colour is checked.
    assertEquals("Valley", table.rows.get(3).cells.get(1).value);
    assertEquals("#FFF4C2", table.rows.get(3).backgroundHexColor);
    // With no team, conference or league the request is refused with HTTP 400.
    assertEquals(400, stats.getStandings("elreno", null, null, null, null).execute().code());
  }

  @Test
  public void unknownPlayerLinkShowsTheErrorInsteadOfABio() throws Exception
  {
    returningGuest();
    // A player id the backend does not know still opens the bio screen.
    Phone phone = Phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse("elreno://player?orgId=elreno&playerId=nobody")));
    phone.waitIdle();
    assertTrue(phone.current() instanceof PlayerBioActivity);
    // The screen then shows exactly the error text and the organisation title, in that order, with
    // no bio fields.
    assertEquals(List.of("This page could not be loaded. Pull down to try again.", "Elreno"), phone.visibleTexts());
  }
}
