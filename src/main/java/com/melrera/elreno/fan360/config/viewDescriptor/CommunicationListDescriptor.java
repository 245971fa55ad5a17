package com.melrera.elreno.fan360.config.viewDescriptor;

import com.melrera.elreno.fan360.communications.CommunicationFull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A titled list of the fan's communications (offers, polls, surveys, messages), one card each.
 */
public class CommunicationListDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public List<CommunicationFull> communications = new ArrayList<>();

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && communications != null && !communications.isEmpty();
    }
}
