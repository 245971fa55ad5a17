package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fan's attended matches ("my matches") as a titled horizontal row of journal stubs.
 */
public class JournalMatchesDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public NavigableDescriptor link;
    public ArrayList<JournalMatchDescriptor> tickets = new ArrayList<>();

    /**
     * Needs at least one stub, and every stub must be drawable (the row skips only null ones).
     */
    @Override
    public boolean hasValidData() {
        if (!super.hasValidData() || tickets == null) {
            return false;
        }
        for (JournalMatchDescriptor ticket : tickets) {
            if (ticket != null && !ticket.hasValidData()) {
                return false;
            }
        }
        return !tickets.isEmpty();
    }
}
