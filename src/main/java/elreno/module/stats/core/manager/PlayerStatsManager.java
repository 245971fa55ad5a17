/*
 * Passes the sport-specific player stat classes to DefaultStatManager through the overridden
 * getters. It also turns a StatContext into the list of StatKeys that the base init receives. The
 * manager itself only chooses player summary keys.
 */
package elreno.module.stats.core.manager;

import com.melrera.fan360.ParticipantStats;
import com.melrera.fan360.ParticipantStatsSummary;
import com.melrera.fan360.StatEvent;

import java.util.ArrayList;
import java.util.List;

import elreno.module.stats.core.domain.StatContext;
import elreno.module.stats.core.domain.StatKeys;

/**
 * Loads the stat summaries of both teams' players for an event (game), the season, or both,
 * parsed with the sport's classes. The teams' full rosters load first.
 */
public class PlayerStatsManager extends DefaultStatManager<PlayerStatsManager> {
    /**
     * Supplied by the caller so that one manager class can serve any sport. The base class reads
     * these values only through the getters below.
     */
    private final Class<? extends ParticipantStats> mPlayerStatClass;
    private final Class<? extends ParticipantStatsSummary> mPlayerStatSummaryClass;

    public PlayerStatsManager(Class<? extends ParticipantStats> playerStatClass,
                              Class<? extends ParticipantStatsSummary> playerStatSummaryClass) {
        mPlayerStatClass = playerStatClass;
        mPlayerStatSummaryClass = playerStatSummaryClass;
    }

    @Override
    protected Class<? extends ParticipantStats> getPlayerStatClass() {
        return mPlayerStatClass;
    }

    @Override
    protected Class<? extends ParticipantStatsSummary> getPlayerStatSummaryClass() {
        return mPlayerStatSummaryClass;
    }

    public void init(StatEvent event, StatContext context) {
        List<StatKeys> keys = new ArrayList<>();
        // The two checks are not exclusive. GAME_SUMMARY adds only the game key, SEASON_SUMMARY
        // adds only the season key, and ALL or a null context adds both.
        if (context != StatContext.SEASON_SUMMARY) {
            keys.add(StatKeys.PLAYER_GAME_STAT_SUMMARIES);
        }
        if (context != StatContext.GAME_SUMMARY) {
            keys.add(StatKeys.PLAYER_SEASON_STAT_SUMMARIES);
        }
        // Loading starts in the base class with exactly the keys chosen above.
        super.init(event, keys);
    }
}
