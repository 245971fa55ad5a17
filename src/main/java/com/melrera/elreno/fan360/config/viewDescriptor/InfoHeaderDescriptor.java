/*
 * Holds a header's name, byline and image; only a non-empty name is required, so a header with no
 * byline or image still passes hasValidData.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import com.melrera.elreno.fan360.common.Asset;

import java.util.HashMap;
import java.util.Map;

/**
 * A page header: logo, name and byline.
 */
public class InfoHeaderDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public Map<String, String> byLine = new HashMap<>();
    public Asset image;

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && name != null && !name.isEmpty();
    }
}
