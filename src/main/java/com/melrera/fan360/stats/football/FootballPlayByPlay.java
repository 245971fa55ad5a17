/*
 * Football play-by-play data, keeping every entry and the scoring subset as two lists on top of
 * the PlayByPlay base.
 */
package com.melrera.fan360.stats.football;

import com.melrera.fan360.PlayByPlay;

import java.util.Collections;
import java.util.List;

public class FootballPlayByPlay extends PlayByPlay {
    /**
     * Both lists default to an immutable empty list, so callers must assign a new list rather than
     * add to the default.
     */
    public List<FootballPlayByPlayEntry> entries = Collections.emptyList();
    public List<FootballPlayByPlayEntry> scoringPlays = Collections.emptyList();

    public FootballPlayByPlay() {
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (this.entries != null ? this.entries.hashCode() : 0);
        result = 31 * result + (this.scoringPlays != null ? this.scoringPlays.hashCode() : 0);
        return result;
    }
}
