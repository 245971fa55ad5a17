package com.melrera.fan360;

import java.util.List;

/**
 * Where on the pitch a team shot, scored and touched the ball during one match.
 */
public class SoccerTeamStats extends ParticipantStats {
    public String teamId;
    public List<ParticipantStatMetadata> shots;
    public List<ParticipantStatMetadata> goals;
    public List<ParticipantStatMetadata> touches;
}
