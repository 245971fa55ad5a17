package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A line score: both teams and one column per period, scrolled to startingIndex when set.
 */
public class GenericBoxScoreDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public NavigableDescriptor link;
    public TeamMetadata upperTeam;
    public TeamMetadata lowerTeam;
    public List<GenericBoxScoresListDescriptor> scores = new ArrayList<>();
    public Integer startingIndex;

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && scores != null && upperTeam != null && lowerTeam != null;
    }
}
