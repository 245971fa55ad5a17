/*
 * Holds an event list's title, optional link and events, and decides whether anything in it can be
 * shown.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A titled vertical list of events with an optional "see all" link.
 */
public class EventListDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public NavigableDescriptor link;
    public List<EventDescriptor> events = new ArrayList<>();

    @Override
    public boolean hasValidData() {
        if (!super.hasValidData() || events == null) {
            return false;
        }
        for (EventDescriptor event : events) {
            // The list is drawable once any event is non-null, typed and valid by
            // EventDescriptor.hasValidData; null entries are skipped, and a null or empty events
            // list yields false.
            if (event != null && event.eventType != null && event.hasValidData()) {
                return true;
            }
        }
        return false;
    }
}
