/*
 * Holds a titled head-to-head comparison and accepts it only when there is at least one compared
 * row and versus names both teams.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two teams compared row by row (headToHead) under their logos (versus).
 */
public class HeadToHeadDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public NavigableDescriptor link;
    public VersusMetadata versus;
    public List<HeadToHeadVersusMetadata> headToHead = new ArrayList<>();

    @Override
    public boolean hasValidData() {
        // versus is checked for null before its teams are read, so a missing versus returns false.
        return super.hasValidData() && headToHead != null && !headToHead.isEmpty() && versus != null
                && versus.leftTeam != null && versus.rightTeam != null;
    }
}
