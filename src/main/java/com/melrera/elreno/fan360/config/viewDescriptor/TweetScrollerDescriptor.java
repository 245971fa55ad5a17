package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A titled horizontal row of tweets with an optional "see all" link.
 */
public class TweetScrollerDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public NavigableDescriptor link;
    public List<TweetDescriptor> tweets = new ArrayList<>();

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && tweets != null && !tweets.isEmpty();
    }
}
