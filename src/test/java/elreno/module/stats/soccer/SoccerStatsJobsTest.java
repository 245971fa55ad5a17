/*
 * Checks of the soccer stats screens, each reached through its deep link and read once the device
 * is idle. Every test runs returningGuest() before starting, and inOrder compares the first
 * occurrences of expected texts in order. Several tests leave a screen and come back, turn to
 * landscape or recreate the activity, and check that the screen shown after the return is built
 * once and not duplicated. One test inserts a row into the backend store before opening a screen,
 * so what that screen loads depends on the edit.
 */
package elreno.module.stats.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import com.melrera.elreno.module.stats.soccer.R;

import elreno.AppTest;
import elreno.module.stats.soccer.stats.gamecast.SoccerGamecastActivity;
import elreno.module.stats.soccer.stats.headtohead.SoccerHeadToHeadActivity;
import elreno.module.stats.soccer.stats.lineup.SoccerStatsLineupActivity;
import elreno.module.stats.soccer.stats.players.SoccerPlayerBioHomeActivity;
import elreno.module.stats.soccer.stats.playerstats.SoccerPlayerStatsActivity;
import elreno.module.stats.soccer.stats.standings.SoccerStandingsActivity;
import elreno.module.stats.soccer.stats.team.SoccerTeamDetailActivity;
import elreno.module.stats.soccer.stats.touchmap.SoccerMapManagerActivity;
import standin.device.Phone;

/** The soccer stats jobs, each opened from its deep link with the backend stand-in serving. */
public class SoccerStatsJobsTest extends AppTest
{
  /**
   * returningGuest() runs before the start, and waitIdle lets the screen load before the caller
   * reads it.
   */
  static Phone open(String link) throws Exception
  {
    returningGuest();
    Phone phone = Phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    phone.waitIdle();
    return phone;
  }

  /**
   * Only first occurrences count, so a text such as "2" that appears more than once matches its
   * earliest position; equal positions pass and a missing text fails its pair.
   */
  static boolean inOrder(List<String> texts, String... expected)
  {
    for (int i = 1; i < expected.length; i++)
    {
      if (texts.indexOf(expected[i - 1]) < 0 || texts.indexOf(expected[i - 1]) > texts.indexOf(expected[i]))
      {
        return false;
      }
    }
    return true;
  }

  @Test
  public void gamecastShowsTheScoreAndThePlayByPlay() throws Exception
  {
    Phone phone = open("elreno://gamecast?statEventId=se-past");
    assertTrue(phone.current() instanceof SoccerGamecastActivity);
    // The header reads the first team's abbreviation and score, the status, then the other score
    // and abbreviation, followed by play-by-play entries with their minutes.
    assertTrue(inOrder(phone.visibleTexts(), "ELR", "2", "Final", "1", "VAL", "23'", "Finn Moss heads in from a corner.", "81'"));
  }

  @Test
  public void headToHeadBeforeKickOffComparesTheSeasons() throws Exception
  {
    Phone phone = open("elreno://head-to-head?statEventId=se-next");
    assertTrue(phone.current() instanceof SoccerHeadToHeadActivity);
    // Before kick-off, each stat heading is followed by the two teams' season values.
    assertTrue(inOrder(phone.visibleTexts(), "HBC", "ELR", "POSSESSION %", "49", "51", "SHOTS", "9", "14", "FOULS"));
  }

  @Test
  public void lineupPlacesEachTeamsStartersInItsFormation() throws Exception
  {
    Phone phone = open("elreno://match-lineup?statEventId=se-past");
    assertTrue(phone.current() instanceof SoccerStatsLineupActivity);
    // Names on the pitch are shortened to an initial and surname, behind the shirt number.
    assertTrue(phone.visibleTexts().containsAll(List.of("El Reno", "Valley", "FORMATION: 4-4-2", "1 A. Torres", "9 D. Patel")));
    // lineupView must hold exactly four children.
    assertEquals(4, ((ViewGroup) phone.find("lineupView")).getChildCount());
  }

  @Test
  public void playerStatsSplitGoalkeepersFromOutfieldPlayers() throws Exception
  {
    Phone phone = open("elreno://player-stats?statEventId=se-past");
    assertTrue(phone.current() instanceof SoccerPlayerStatsActivity);
    // Goalkeepers are listed in their own section, ahead of the outfield players.
    assertTrue(inOrder(phone.visibleTexts(), "Goalkeepers", "Ana Torres", "90", "4", "Outfield Players", "Dev Patel", "Carla Ruiz"));

    // the season table counts a goalkeeper's clean sheets in the last column
    backend.store().table("playerStatsSummaries").insert(backend.store().table("playerStatsSummaries").get("pss-elr1-past").deepCopy()
        .put("id", "pss-elr1-clean").put("eventId", "se-clean").put("goalsAllowed", 0).put("shutouts", 1));
    // The inserted copy has a new id, event se-clean, no goals allowed and one shutout; the other
    // event's screen then finds the goalkeeper's row by its view tag.
    View goalkeeper = open("elreno://player-stats?statEventId=se-next").current().getWindow().getDecorView().findViewWithTag("elr-1");
    // The inserted shutout shows up as 1 in that row.
    assertEquals("1", ((TextView) goalkeeper.findViewById(R.id.SOorSHTS)).getText().toString());
  }

  @Test
  public void backLeavesPlayerStats() throws Exception
  {
    // run returns the Phone after the back press, so current() can be checked at once.
    Phone phone = run(open("elreno://player-stats?statEventId=se-past"), "back");
    assertFalse(phone.current() instanceof SoccerPlayerStatsActivity);
  }

  @Test
  public void shotChartCountsEachTeamsShotsAndGoals() throws Exception
  {
    // tab=0 selects the shot chart tab, and the shot and goal counts follow the tab labels.
    Phone phone = open("elreno://shot-chart?statEventId=se-past&tab=0");
    assertTrue(phone.current() instanceof SoccerMapManagerActivity);
    assertTrue(inOrder(phone.visibleTexts(), "Shot Chart", "Heat Map", "6", "2", "3", "1", "Shots", "Goals"));
  }

  @Test
  public void shotChartShowsAgainWhenTheUserComesBack() throws Exception
  {
    // After leaving for player stats and pressing back, the chart must show again with the same
    // counts.
    Phone phone = run(open("elreno://shot-chart?statEventId=se-past"), "open elreno://player-stats?statEventId=se-past", "back");
    assertTrue(phone.current() instanceof SoccerMapManagerActivity);
    assertTrue(inOrder(phone.visibleTexts(), "Shot Chart", "Heat Map", "6", "2", "3", "1", "Shots", "Goals"));
  }

  @Test
  @Config(qualifiers = "+land")
  public void landscapeHeatMapKeepsOneTeamHeaderWhenTheUserComesBack() throws Exception
  {
    // tab=1 opens the heat map tab before the screen is left and returned to.
    Phone phone = run(open("elreno://shot-chart?statEventId=se-past&tab=1"), "open elreno://player-stats?statEventId=se-past", "back");
    assertTrue(phone.current() instanceof SoccerMapManagerActivity);
    // Exactly one header view means coming back did not add the team header a second time.
    assertEquals(1, ((ListView) phone.current().findViewById(R.id.homeTeamPlayerList)).getHeaderViewsCount());
  }

  @Test
  public void standingsOpenTheTappedTeamsDetail() throws Exception
  {
    Phone phone = open("elreno://league-table?leagueId=league-river");
    assertTrue(phone.current() instanceof SoccerStandingsActivity);
    // The table shows the conference name and column headings, then the teams by abbreviation.
    assertTrue(inOrder(phone.visibleTexts(), "West", "Team", "GP", "PTS", "ELR", "HBC", "VAL"));
    run(phone, "tap HBC", "wait");
    assertTrue(phone.current() instanceof SoccerTeamDetailActivity);
    // The tapped team's detail shows both sides with a record and a percentage, the tapped team
    // first.
    assertTrue(inOrder(phone.visibleTexts(), "Harbor City", "0-0-0", "77.6%", "El Reno FC", "1-0-0", "82.4%"));
  }

  @Test
  public void unknownMatchShowsThatStatsAreUnavailable() throws Exception
  {
    Phone phone = open("elreno://head-to-head?statEventId=nobody");
    // An unknown match id yields this message on screen.
    assertTrue(phone.visibleTexts().contains("Stats are not available right now."));
  }

  @Test
  public void rosterOpensTheTappedPlayersBio() throws Exception
  {
    Phone phone = open("elreno://roster?orgId=elreno&teamId=team-elreno");
    // Each roster row reads shirt number, name, then position in capitals.
    assertTrue(inOrder(phone.visibleTexts(), "1", "Ana Torres", "GOALKEEPER", "9", "Dev Patel", "FORWARD"));
    run(phone, "tap Dev Patel", "wait");
    assertTrue(phone.current() instanceof SoccerPlayerBioHomeActivity);
    // The bio line joins name and hometown with a dash, followed by position, height, weight and
    // birth date.
    assertTrue(inOrder(phone.visibleTexts(), "9", "Dev Patel - Leicester, England", "FORWARD", "5'10\"", "161 lbs", "May 9, 1997"));

    // turned twice while the team still loads, the screen shows the bio once the team arrives
    phone.current().recreate();
    phone.current().recreate();
    // The wait lets the loads started by the recreated activity finish before the text is checked.
    run(phone, "wait");
    assertTrue(phone.visibleTexts().contains("Dev Patel - Leicester, England"));
  }
}
