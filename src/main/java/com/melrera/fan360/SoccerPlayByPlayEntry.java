/*
 * Adds the soccer entry type and the team id to a play, extending the parent hash over both with
 * multiplier 31.
 */
package com.melrera.fan360;

public class SoccerPlayByPlayEntry extends PlayByPlayEntry {
    public SoccerGameCastEntryType type;
    public String teamId;

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return 31 * result + (teamId != null ? teamId.hashCode() : 0);
    }
}
