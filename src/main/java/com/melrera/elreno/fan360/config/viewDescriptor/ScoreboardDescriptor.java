/*
 * Data for a scoreboard view, which counts as valid only with at least one events entry.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A horizontal scoreboard scrolled to startingIndex, with a "full schedule" link.
 */
public class ScoreboardDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public NavigableDescriptor fullSchedule;
    public List<EventsScoreListDescriptor> events = new ArrayList<>();
    /**
     * Defaults to 0 when unset, and nothing here checks it against the size of events.
     */
    public int startingIndex;

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && events != null && !events.isEmpty();
    }
}
