package com.melrera.fan360;

import java.util.List;

/**
 * Where on the pitch a player touched the ball during one match.
 */
public class SoccerPlayerStats extends ParticipantStats {
    public String teamId;
    public List<ParticipantStatMetadata> touches;
}
