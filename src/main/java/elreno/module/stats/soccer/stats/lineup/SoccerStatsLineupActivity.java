/*
 * Shows a soccer game's lineups by passing the event id, game stats and both teams to the pager
 * fragment in its layout. Each data load is compared with cached copies, and the pager is
 * refreshed only when something changed.
 */
package elreno.module.stats.soccer.stats.lineup;

import android.os.Bundle;

import com.melrera.fan360.GameStats;
import com.melrera.fan360.TeamFull;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.Map;
import java.util.TreeMap;

import elreno.domain.TeamType;
import elreno.module.stats.soccer.stats.core.SoccerStatsActivity;

public class SoccerStatsLineupActivity extends SoccerStatsActivity {
    private GameStats mGameStats;

    private TeamFull mLeftTeam;
    private TeamFull mRightTeam;

    private SoccerStatsLineupPagerFragment mSoccerStatsLineupPagerFragment;


    @Override
    public int getContentResourceID() {
        return R.layout.soccer_stats_lineup_activity;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // dataLoaded calls this fragment with no null check, so it must be found here.
        mSoccerStatsLineupPagerFragment = (SoccerStatsLineupPagerFragment) getSupportFragmentManager().findFragmentById(
                R.id.soccerStatsLineupPagerFragment);
        noStats.setText(R.string.stats_soccer_no_livestats_lineup);
    }

    @Override
    protected void dataLoaded() {
        // Depends on the loaded objects' equals. A first load, with null caches, or any one
        // changed value falls through to a full refresh.
        if (mGameStats != null && mGameStats.equals(getGameStats()) && mLeftTeam != null && mLeftTeam.equals(getLeftTeam()) && mRightTeam != null && mRightTeam.equals(getRightTeam())) {
            // already up to date
            return;
        }

        mGameStats = getGameStats();

        mLeftTeam = getLeftTeam();
        mRightTeam = getRightTeam();

        // The event id goes first because the pager's setGameStats and setTeams throw
        // IllegalStateException while it is empty.
        mSoccerStatsLineupPagerFragment.setEventId(getEvent().id);
        mSoccerStatsLineupPagerFragment.setGameStats(getGameStats());

        // The TreeMap orders keys by TeamType's natural ordering, which fixes the order of the
        // pager's tabs. The left team is filed as HOME and the right as VISITOR.
        Map<TeamType, TeamFull> teamsMap = new TreeMap<>();
        teamsMap.put(TeamType.HOME, getLeftTeam());
        teamsMap.put(TeamType.VISITOR, getRightTeam());

        mSoccerStatsLineupPagerFragment.setTeams(teamsMap);

    }

    public boolean getTeamPlayers() {
        return true;
    }
}
