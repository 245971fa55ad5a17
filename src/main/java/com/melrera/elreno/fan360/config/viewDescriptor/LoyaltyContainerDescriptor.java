package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A titled pager of the fan's loyalty cards with an optional link.
 */
public class LoyaltyContainerDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public NavigableDescriptor link;
    public List<LoyaltyDescriptor> cards = new ArrayList<>();

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && cards != null && !cards.isEmpty();
    }
}
