package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A titled horizontal list of non-stat events with an optional "full schedule" link.
 */
public class NonStatEventListSummaryDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public NavigableDescriptor link;
    public List<EventDescriptor> events = new ArrayList<>();

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && events != null && !events.isEmpty();
    }
}
