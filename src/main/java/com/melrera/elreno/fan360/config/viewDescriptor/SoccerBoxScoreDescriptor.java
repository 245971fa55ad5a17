package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A soccer match box score in sections. With showButton, a "full box score" button opens the
 * full box score of the event named by the EVENT_ID metadata.
 */
public class SoccerBoxScoreDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public List<SoccerBoxScoreSectionDescriptor> sections = new ArrayList<>();
    public boolean showButton;
    public List<DescriptorMetadata> metaData = new ArrayList<>();

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && sections != null && !sections.isEmpty();
    }
}
