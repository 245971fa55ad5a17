/*
 * Supplies the sport-specific team stat classes and a client id to DefaultStatManager. It maps a
 * StatContext to the team StatKeys that the base init loads. The classes reach the base class
 * through the overridden getters.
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
 * Loads both teams' stats for an event, parsed with the sport's classes: the game's stats and
 * summaries, the season summaries, or all of them.
 */
public class TeamStatsManager extends DefaultStatManager<TeamStatsManager> {
    private final Class<? extends ParticipantStats> mTeamStatClass;
    private final Class<? extends ParticipantStatsSummary> mTeamStatSummaryClass;

    public TeamStatsManager(Class<? extends ParticipantStats> teamStatClass,
                            Class<? extends ParticipantStatsSummary> teamStatSummaryClass, String clientId) {
        // The client id goes to the base class before the stat classes are stored.
        setClientId(clientId);
        mTeamStatClass = teamStatClass;
        mTeamStatSummaryClass = teamStatSummaryClass;
    }

    @Override
    protected Class<? extends ParticipantStats> getTeamStatClass() {
        return mTeamStatClass;
    }

    @Override
    protected Class<? extends ParticipantStatsSummary> getTeamStatSummaryClass() {
        return mTeamStatSummaryClass;
    }

    public void init(StatEvent event, StatContext context) {
        List<StatKeys> keys = new ArrayList<>();
        // GAME_SUMMARY gives TEAM_GAME_STATS and TEAM_GAME_STAT_SUMMARIES. SEASON_SUMMARY gives
        // TEAM_SEASON_STAT_SUMMARIES. ALL or a null context gives all three, in that order.
        if (context != StatContext.SEASON_SUMMARY) {
            keys.add(StatKeys.TEAM_GAME_STATS);
            keys.add(StatKeys.TEAM_GAME_STAT_SUMMARIES);
        }
        if (context != StatContext.GAME_SUMMARY) {
            keys.add(StatKeys.TEAM_SEASON_STAT_SUMMARIES);
        }
        super.init(event, keys);
    }
}
