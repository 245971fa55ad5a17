/*
 * Base for stats screens that need live game stats for the current event. On resume it registers a
 * one-shot load listener, initializes the GameStatsManager with the event and requests an update.
 * The first load calls onGameStatsLoaded, which unregisters the listener, and pause unregisters it
 * if it is still waiting. Subclasses use getStatsMode to choose live or season stats from the
 * loaded data.
 */
package elreno.module.stats.core.webviews;

import com.melrera.fan360.GameStats;

import elreno.manager.BaseNotificationManager;
import elreno.module.stats.core.BaseStatsActivity;
import elreno.module.stats.core.manager.GameStatsManager;
import elreno.util.StatsUtil;

/**
 * Basic shared stats activity functionality.  Provides access to the {@link GameStatsManager}.
 */
public abstract class BaseGameStatsActivity extends BaseStatsActivity
{
    private GameStatsManager mGameStatsManager;
    private BaseNotificationManager.OnLoadedListener<GameStatsManager> mOnLoadedListener;

    public BaseGameStatsActivity()
    {
        super();

        mGameStatsManager = new GameStatsManager(GameStats.class, getClientId());
    }

    protected GameStatsManager getGameStatsManager()
    {
        return mGameStatsManager;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Without an event nothing is loaded, and onGameStatsLoaded is never called.
        if (getEvent() != null)
        {
            mOnLoadedListener = baseNotificationManager -> onGameStatsLoaded();

            mGameStatsManager.addOnLoadedListener(mOnLoadedListener);
            mGameStatsManager.init(getEvent());
            mGameStatsManager.update();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (mOnLoadedListener != null)
        {
            mGameStatsManager.removeOnLoadedListener(mOnLoadedListener);
        }
    }

    /**
     * Overrides must call super; otherwise the listener stays registered until the next pause.
     */
    protected void onGameStatsLoaded()
    {
        mGameStatsManager.removeOnLoadedListener(mOnLoadedListener);
        mOnLoadedListener = null;
    }

    protected StatsMode getStatsMode()
    {
        StatsMode statsMode;
        // The mode is SEASON whenever StatsUtil.inGame reports the loaded game stats as not in
        // game, and LIVE otherwise.
        if (!StatsUtil.inGame(getGameStatsManager().getGameStats()))
        {
            statsMode = StatsMode.SEASON;
        }
        else
        {
            statsMode = StatsMode.LIVE;
        }

        return statsMode;
    }

    protected enum StatsMode
    {
        LIVE, SEASON
    }
}
