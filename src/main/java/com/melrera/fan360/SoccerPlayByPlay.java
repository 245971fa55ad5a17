/*
 * Adds soccer entries to a play-by-play; hashCode folds the entries' hash into the eventId hash.
 */
package com.melrera.fan360;

import java.util.List;

public class SoccerPlayByPlay extends PlayByPlay {
    public List<SoccerPlayByPlayEntry> entries;

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (entries != null ? entries.hashCode() : 0);
    }
}
