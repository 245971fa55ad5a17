package elreno.module.stats.soccer.domain;

import com.melrera.fan360.Player;
import com.melrera.fan360.SoccerPlayerStats;
import com.melrera.fan360.SoccerPlayerStatsSummary;

/**
 * A player with either the match stats (touches) or a stats summary of the match or, when season
 * is set, of the season.
 */
public class PlayerWithStats {
    private final Player mPlayer;
    private SoccerPlayerStats mPlayerStats;
    private SoccerPlayerStatsSummary mPlayerStatsSummary;
    private boolean mSeason;

    public PlayerWithStats(Player player, SoccerPlayerStats playerStats) {
        mPlayer = player;
        mPlayerStats = playerStats;
    }

    public PlayerWithStats(Player player, SoccerPlayerStatsSummary playerStatsSummary, boolean season) {
        mPlayer = player;
        mPlayerStatsSummary = playerStatsSummary;
        mSeason = season;
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public SoccerPlayerStats getPlayerStats() {
        return mPlayerStats;
    }

    public SoccerPlayerStatsSummary getPlayerStatsSummary() {
        return mPlayerStatsSummary;
    }

    public boolean isSeason() {
        return mSeason;
    }
}
