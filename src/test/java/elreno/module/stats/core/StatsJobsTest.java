/*
 * End-to-end checks of the generic stats screens: each test opens a screen through an explicit
 * intent or a deep link, waits for the device to go idle, then reads the visible texts or view
 * sizes. open always runs returningGuest() before starting, so every test begins from the same
 * session state. inOrder checks that expected texts appear in the given order, letting one
 * assertion cover headings, rows and cell values together.
 */
package elreno.module.stats.core;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import elreno.AppTest;
import elreno.module.event.NewEventDetailActivity;
import elreno.module.stats.core.golf.NcaaGolfBioActivity;
import elreno.module.stats.core.lineup.LineupActivity;
import elreno.module.stats.core.views.PlayerBioActivity;
import elreno.module.stats.core.views.StandingsActivity;
import elreno.module.stats.core.views.TeamPlayerStatsActivity;
import elreno.module.stats.soccer.stats.team.SoccerTeamRosterActivity;
import elreno.view.described.FullBoxScoreActivity;
import standin.device.Phone;

/** The generic stats jobs, each opened the way the app opens it, with the backend stand-in serving. */
public class StatsJobsTest extends AppTest
{
  /**
   * Order matters: returningGuest() runs before the activity starts, and waitIdle lets loading
   * finish before the caller reads the screen.
   */
  static Phone open(Intent intent) throws Exception
  {
    returningGuest();
    Phone phone = Phone.start(intent);
    phone.waitIdle();
    return phone;
  }

  /**
   * A link string is wrapped in an ACTION_VIEW intent, so deep links take the same route as links
   * opened from outside the app.
   */
  static Phone open(String link) throws Exception
  {
    return open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
  }

  /**
   * Compares the first occurrences of each neighbouring pair: with texts [A, B, C] and expected A,
   * C, indexes 0 and 2 pass. Equal indexes also pass, and a missing text has index -1, so its pair
   * fails whichever side it is on.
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
  public void boxScoreOpensFromTheEventPageWithEveryGoalAndCard() throws Exception
  {
    // Opened through an explicit intent carrying an eventId extra rather than through a link.
    Phone phone = open(new Intent(RuntimeEnvironment.getApplication(), NewEventDetailActivity.class).putExtra("eventId", "event-past"));
    run(phone, "scroll down", "scroll up", "tap See full box score", "wait");
    assertTrue(phone.current() instanceof FullBoxScoreActivity);
    // Goals and cards each appear in their own section, with the minute placed before the player,
    // and the goals in time order.
    assertTrue(inOrder(phone.visibleTexts(), "Goals", "23'", "Finn Moss", "55'", "Dev Patel", "81'", "Cards", "70'", "Carla Ruiz"));
  }

  @Test
  public void standingsRankTheLeagueFromItsResultsAndOpenTheTappedTeam() throws Exception
  {
    Phone phone = open("elreno://standings?orgId=elreno&leagueId=league-river");
    assertTrue(phone.current() instanceof StandingsActivity);
    assertTrue(inOrder(phone.visibleTexts(), "River League", "Pts", "El Reno", "Harbor", "Valley"));
    // The team-name cell's parent must be more than twice as wide as the points cell's parent.
    assertTrue(((View) phone.find("El Reno").getParent()).getWidth() > 2 * ((View) phone.find("Pts").getParent()).getWidth());
    // Tapping a team row opens that team's roster.
    run(phone, "tap Harbor", "wait");
    assertTrue(phone.current() instanceof SoccerTeamRosterActivity);
    assertTrue(phone.visibleTexts().containsAll(List.of("Gus Lind", "Hana Sato")));
  }

  @Test
  public void teamPlayerStatsListTheGameLinesOfEachTeam() throws Exception
  {
    Phone phone = open("elreno://team-player-stats?orgId=elreno&eventId=event-past");
    assertTrue(phone.current() instanceof TeamPlayerStatsActivity);
    assertTrue(inOrder(phone.visibleTexts(), "El Reno FC", "Valley United", "Player", "MIN", "G", "Dev Patel", "90", "2", "Carla Ruiz", "Ana Torres"));
  }

  @Test
  public void lineupPlacesTheStartersOfEachTeam() throws Exception
  {
    Phone phone = open("elreno://lineup?orgId=elreno&eventId=event-past&clientId=team-elreno");
    assertTrue(phone.current() instanceof LineupActivity);
    // The formation label comes before the players, each shown as shirt number then name.
    assertTrue(inOrder(phone.visibleTexts(), "4-4-2", "1 Ana Torres", "9 Dev Patel"));
    // A positive height shows that the lineup area was laid out, not only filled with text.
    assertTrue(phone.find("innerLineup").getHeight() > 0);
  }

  @Test
  public void playerLinkOpensThePlayersBio() throws Exception
  {
    Phone phone = open("elreno://player?orgId=elreno&playerId=elr-4");
    assertTrue(phone.current() instanceof PlayerBioActivity);
    assertTrue(phone.visibleTexts().containsAll(List.of("Dev Patel", "#9 Forward")));
  }

  @Test
  public void rosterSortsByTheTappedColumnAndOpensTheBio() throws Exception
  {
    Phone phone = open("elreno://golf-roster?teamId=team-elreno");
    // The roster starts sorted by name ascending, with the marker on the Name header.
    assertTrue(inOrder(phone.visibleTexts(), "Name \u25B2", "Ben Okafor", "Dev Patel", "Carla Ruiz", "Ana Torres"));
    // The tap step must name the header with its current marker; the tap reverses the order and
    // flips the marker.
    run(phone, "tap Name \u25B2");
    assertTrue(inOrder(phone.visibleTexts(), "Name \u25BC", "Ana Torres", "Carla Ruiz", "Dev Patel", "Ben Okafor"));
    // Tapping a row opens the golf bio for that player.
    run(phone, "tap Carla Ruiz", "wait");
    assertTrue(phone.current() instanceof NcaaGolfBioActivity);
    assertTrue(phone.visibleTexts().contains("Carla Ruiz"));
  }
}
