package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The latest news stories as a titled pager with an optional "see all" link.
 */
public class NewsViewDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public NavigableDescriptor link;
    public List<StoryContentDescriptor> latestStories = new ArrayList<>();

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && latestStories != null && !latestStories.isEmpty();
    }
}
