/*
 * Hosts the soccer player stats screen, which swaps a game lineup fragment and a season lineup
 * fragment in one container. eventInitialized creates a GameStatsManager for the event and
 * registers a listener. The first load runs initialize, which finds or creates both fragments and
 * adds the one that fits the pregame state; every load then calls update. onPause cancels the
 * manager and unregisters the listener, so loads reach this activity again only after
 * eventInitialized re-registers it. dataLoaded then switches the visible fragment and adds a back
 * stack entry.
 */
package elreno.module.stats.soccer.stats.playerstats;

import android.os.Bundle;

import com.melrera.elreno.module.stats.soccer.R;

import elreno.manager.BaseNotificationManager;
import elreno.module.main.ElrenoLogger;
import elreno.module.stats.core.manager.GameStatsManager;
import elreno.module.stats.soccer.stats.core.SoccerStatsActivity;

public class SoccerPlayerStatsActivity extends SoccerStatsActivity {

    /**
     * Tags let the fragment manager find fragments it restored after recreation, so initialize
     * reuses them instead of adding duplicates.
     */
    private static final String GAME_LINEUP_TAG = "gameLineup";
    private static final String SEASON_LINEUP_TAG = "seasonLineup";
    private SoccerPlayerStatsManagerFragment mGameLineup;
    private SoccerPlayerStatsManagerFragment mSeasonLineup;
    /**
     * Set by the first load, so fragment setup in initialize happens once per activity instance
     * and later loads only call update.
     */
    private boolean mInitialized;
    private BaseNotificationManager.OnLoadedListener<GameStatsManager> mGameManagerListener = new
            BaseNotificationManager.OnLoadedListener<GameStatsManager>() {

                @Override
                public void onLoaded(GameStatsManager manager) {
                    if (!mInitialized) {
                        SoccerPlayerStatsActivity.this.initialize();
                    }
                    // Runs on every load, including the first, after initialize has set up the
                    // fragments.
                    SoccerPlayerStatsActivity.this.update();
                }
            };
    private GameStatsManager mGameManager;

    @Override
    public int getContentResourceID() {
        return R.layout.soccer_player_stats_activity;
    }

    @Override
    public void eventInitialized() {
        // The manager outlives onPause, so it is reused here; only the listener and the loading
        // are restarted.
        if (mGameManager == null) {
            mGameManager = new GameStatsManager(getClientId());
        }
        mGameManager.addOnLoadedListener(mGameManagerListener);
        mGameManager.init(getEvent(), true);
        // When initialize already ran on an earlier load, the progress indicator is hidden at once
        // instead of waiting for a load callback.
        if (mInitialized) {
            hideProgress();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGameManager != null) {
            mGameManager.cancel();
            mGameManager.removeOnLoadedListener(mGameManagerListener);
        }
    }

    private void initialize() {
        mInitialized = true;
        hideProgress();
        init(isPregame());

        // A game lineup is built only when the event is not pregame.
        if (!isPregame()) {
            // Game lineup
            if (mGameLineup == null) {
                mGameLineup = (SoccerPlayerStatsManagerFragment) getSupportFragmentManager()
                        .findFragmentByTag(GAME_LINEUP_TAG);
            }

            if (mGameLineup == null) {
                Bundle seasonBundle = new Bundle();
                // Arguments mark this fragment as the game lineup, with season false, and carry
                // the event id.
                seasonBundle.putBoolean("season", false);
                seasonBundle.putString("statEventId", getEvent().id);

                mGameLineup = new SoccerPlayerStatsManagerFragment();
                mGameLineup.setArguments(seasonBundle);
            }

            // Set on newly built and tag-restored fragments alike, so each one uses this
            // activity's manager.
            mGameLineup.setGameManager(mGameManager);
            if (!mGameLineup.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragmentContainer, mGameLineup, GAME_LINEUP_TAG)
                        .commit();
            }
        }

        // Season lineup
        if (mSeasonLineup == null) {
            mSeasonLineup = (SoccerPlayerStatsManagerFragment) getSupportFragmentManager()
                    .findFragmentByTag(SEASON_LINEUP_TAG);
        }

        if (mSeasonLineup == null) {
            Bundle seasonBundle = new Bundle();
            seasonBundle.putBoolean("season", true);
            seasonBundle.putString("statEventId", getEvent().id);

            mSeasonLineup = new SoccerPlayerStatsManagerFragment();
            mSeasonLineup.setArguments(seasonBundle);
        }

        mSeasonLineup.setGameManager(mGameManager);
        if (!mSeasonLineup.isAdded()) {
            // The season fragment is always built but is added to the container only in pregame.
            // Otherwise it stays detached until setCurrentFragment(true) swaps it in.
            if (isPregame()) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragmentContainer, mSeasonLineup, SEASON_LINEUP_TAG)
                        .commit();
            }
        }
    }

    @Override
    public void dataLoaded() {
        // A forced pregame shows the season lineup even when the game has started. A non-pregame
        // event shows the game lineup. A true pregame keeps whatever the container already holds.
        if (getPregameForced()) {
            setCurrentFragment(true);
        } else if (!isPregame()) {
            setCurrentFragment(false);
        }
    }

    private void setCurrentFragment(boolean season) {
        if (season) {
            if (mSeasonLineup != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, mSeasonLineup, SEASON_LINEUP_TAG)
                        .addToBackStack(null)
                        .commit();
            } else {
                ElrenoLogger.showGenericError(this, "Season lineup fragment is null");
            }
        } else {
            // Running pending transactions first lets findFragmentById see an add that was just
            // committed. Without it, the check could miss that add and push a duplicate back stack
            // entry.
            getSupportFragmentManager().executePendingTransactions();
            if (mGameLineup != null && getSupportFragmentManager()
                    .findFragmentById(R.id.fragmentContainer) == mGameLineup) {
                // Already shown, so no back stack entry is needed.
                return;
            }
            if (mGameLineup != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, mGameLineup, GAME_LINEUP_TAG)
                        .addToBackStack(null)
                        .commit();
            } else {
                ElrenoLogger.showGenericError(this, "Game lineup fragment is null");
            }
        }
    }

    @Override
    public boolean hasContextSwitcher() {
        return true;
    }
}
