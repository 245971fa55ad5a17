/*
 * Configures a stat manager that requests the event's teams (basic or full) together with its game
 * stats, and lets the caller choose the GameStats subclass that responses are read as.
 */
package elreno.module.stats.core.manager;

import com.melrera.fan360.GameStats;
import com.melrera.fan360.StatEvent;

import java.util.ArrayList;
import java.util.List;

import elreno.module.stats.core.domain.StatKeys;

/**
 * Simple StatManager to retrieve GameStats.
 */
public class GameStatsManager extends DefaultStatManager<GameStatsManager> {
    public static final String TAG = "gameStatsManager";
    /**
     * Defaults to the base class, so the one-argument constructor reads game stats as plain
     * GameStats.
     */
    private Class<? extends GameStats> mGameStatsClass = GameStats.class;

    public GameStatsManager(Class<? extends GameStats> gameStatsClass, String clientId) {
        setClientId(clientId);
        mGameStatsClass = gameStatsClass;
    }

    public GameStatsManager(String clientId) {
        setClientId(clientId);
    }

    @Override
    public Class<? extends GameStats> getGameStatsClass() {
        return mGameStatsClass;
    }

    public void init(StatEvent event) {
        init(event, false);
    }

    /**
     * Only TEAMS or TEAM_FULLS plus GAME_STATS are requested. No team or player statistics keys
     * are added, so those requests are never sent.
     */
    public void init(StatEvent event, boolean useFullTeams) {
        // getting game and team data
        List<StatKeys> keys = new ArrayList<>();
        if (useFullTeams) {
            keys.add(StatKeys.TEAM_FULLS);
        } else {
            keys.add(StatKeys.TEAMS);
        }

        keys.add(StatKeys.GAME_STATS);

        super.init(event, keys);
    }
}
