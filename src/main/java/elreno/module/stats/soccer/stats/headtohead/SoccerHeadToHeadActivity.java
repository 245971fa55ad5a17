/*
 * Fills the head-to-head fragment each time the base activity reports loaded data. It resets the
 * fragment, then passes both teams, both season stat summaries and the two managers. Live event
 * stats, the event and the game stats go in only while the game is in progress; otherwise the
 * fragment is flagged as pregame.
 */
package elreno.module.stats.soccer.stats.headtohead;

import android.os.Bundle;

import com.melrera.elreno.module.stats.soccer.R;

import elreno.module.stats.soccer.stats.core.SoccerStatsActivity;
import elreno.util.StatsUtil;

public class SoccerHeadToHeadActivity extends SoccerStatsActivity {

    private SoccerHeadToHeadFragment mSoccerHeadToHeadFragment;

    @Override
    public int getContentResourceID() {
        return R.layout.soccer_head_to_head_activity;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment is looked up only here, after the superclass call, and dataLoaded
        // dereferences it, so it relies on this having run first.
        mSoccerHeadToHeadFragment = (SoccerHeadToHeadFragment) getSupportFragmentManager().findFragmentById(R.id.soccerHeadToHeadFragment);
    }

    @Override
    protected void dataLoaded() {
        // Both managers are handed to the fragment and the game manager is queried below, so
        // nothing is pushed until both exist.
        if (getGameStatsManager() == null || getTeamStatsManager() == null) {
            return;
        }
        // Clearing first nulls the pregame flag, so none of the setters below can trigger the
        // fragment's init early; it fires at the setPregame call that ends each branch.
        mSoccerHeadToHeadFragment.clearState();
        mSoccerHeadToHeadFragment.setLeftTeam(getLeftTeam());
        mSoccerHeadToHeadFragment.setRightTeam(getRightTeam());
        mSoccerHeadToHeadFragment.setLeftSeasonStats(getLeftTeamSeasonStats());
        mSoccerHeadToHeadFragment.setRightSeasonStats(getRightTeamSeasonStats());
        mSoccerHeadToHeadFragment.setGameStatsManager(getGameStatsManager());
        mSoccerHeadToHeadFragment.setTeamStatsManager(getTeamStatsManager());

        // Event stats, event and game stats are stored before setPregame(false), so the fragment's
        // completeness check sees them when that call triggers init.
        if (getGameStatsManager().getGameStats() != null && StatsUtil.inGame(getGameStatsManager().getGameStats())) {
            mSoccerHeadToHeadFragment.setLeftEventStats(getLeftTeamStatsSummary());
            mSoccerHeadToHeadFragment.setRightEventStats(getRightTeamStatsSummary());
            mSoccerHeadToHeadFragment.setEvent(getEvent());
            mSoccerHeadToHeadFragment.setGameStats(getGameStats());
            mSoccerHeadToHeadFragment.setPregame(false);
        } else {
            mSoccerHeadToHeadFragment.setPregame(true);
        }
    }

    @Override
    public boolean hasContextSwitcher() {
        return true;
    }
}
