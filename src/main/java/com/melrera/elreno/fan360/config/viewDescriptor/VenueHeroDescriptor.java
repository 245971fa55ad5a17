package com.melrera.elreno.fan360.config.viewDescriptor;

import com.melrera.elreno.fan360.common.Asset;

import java.util.HashMap;
import java.util.Map;

/**
 * Header of a venue page: photo, name (title) and address (description).
 */
public class VenueHeroDescriptor extends ViewDescriptor {

    public Map<String, String> title = new HashMap<>();
    public Map<String, String> description = new HashMap<>();
    public Asset image;

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && (image != null || (title != null && !title.isEmpty()));
    }
}
