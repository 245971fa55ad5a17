package elreno.module.stats.soccer.domain;

import com.melrera.fan360.SoccerTeamStatsSummary;
import com.melrera.fan360.Team;

/**
 * A team with its season stats summary, as one standings row.
 */
public class TeamWithStats {
    private final Team mTeam;
    private final SoccerTeamStatsSummary mTeamStats;

    public TeamWithStats(Team team, SoccerTeamStatsSummary teamStats) {
        mTeam = team;
        mTeamStats = teamStats;
    }

    public Team getTeam() {
        return mTeam;
    }

    public SoccerTeamStatsSummary getTeamStats() {
        return mTeamStats;
    }
}
