package com.melrera.elreno.fan360.config.viewDescriptor;

import com.melrera.fan360.BaseContentDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A titled list of the latest content items with an optional "see all" link.
 */
public class TopStoriesDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public NavigableDescriptor link;
    public List<BaseContentDescriptor> latestStories = new ArrayList<>();

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && latestStories != null && !latestStories.isEmpty();
    }
}
