package com.melrera.elreno.fan360.config.viewDescriptor;

import com.melrera.elreno.fan360.common.Asset;

import java.util.HashMap;
import java.util.Map;

/**
 * Prompt shown while the fan has no loyalty card: a titled card (icon, text, colours) whose
 * button starts adding one.
 */
public class LoyaltyCardMissingDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public NavigableDescriptor link;
    public Map<String, String> description = new HashMap<>();
    public Asset icon;
    public String hexBackgroundColor;
    public String hexTextColor;
    public NavigableDescriptor button;

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && description != null && !description.isEmpty() && button != null;
    }
}
