/*
 * One football play-by-play entry, adding down, timing, team, entry type and ball position to the
 * PlayByPlayEntry base.
 */
package com.melrera.fan360.stats.football;

import com.melrera.fan360.PlayByPlayEntry;

public class FootballPlayByPlayEntry extends PlayByPlayEntry {
    public BallPosition ballPosition;
    public Integer down;
    public Integer eventOrder;
    public FootballGameCastEntryType footballGameCastEntryType;
    public Integer second;
    public String teamId;
    public Integer yardsRemaining;

    public FootballPlayByPlayEntry() {
    }

    public String getId() {
        // Joins six fields with no separator, and a null field shows as "null". So down 1 with
        // eventOrder 23 and down 12 with eventOrder 3 both begin "123". ballPosition is left out.
        return "" + this.down + this.eventOrder + this.footballGameCastEntryType + this.second + this.teamId + this.yardsRemaining;
    }

    public int hashCode() {
        // Builds on the parent's hash and folds in all seven fields declared here, ballPosition
        // included.
        int result = super.hashCode();
        result = 31 * result + (this.ballPosition != null ? this.ballPosition.hashCode() : 0);
        result = 31 * result + (this.down != null ? this.down.hashCode() : 0);
        result = 31 * result + (this.eventOrder != null ? this.eventOrder.hashCode() : 0);
        result = 31 * result + (this.footballGameCastEntryType != null ? this.footballGameCastEntryType.hashCode() : 0);
        result = 31 * result + (this.second != null ? this.second.hashCode() : 0);
        result = 31 * result + (this.teamId != null ? this.teamId.hashCode() : 0);
        result = 31 * result + (this.yardsRemaining != null ? this.yardsRemaining.hashCode() : 0);
        return result;
    }
}
