/*
 * Data for a roster scroller view, which counts as valid only with at least one entry in players.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A horizontal roster of people; sportType labels its analytics events.
 */
public class RosterScrollerDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public NavigableDescriptor link;
    public List<PersonDescriptor> players = new ArrayList<>();
    public String sportType;

    @Override
    public boolean hasValidData() {
        // A list holding only null entries still passes, since the elements themselves are not
        // checked.
        return super.hasValidData() && players != null && !players.isEmpty();
    }
}
