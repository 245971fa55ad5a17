package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * A label (display) that expands to show a longer text (description) when tapped.
 */
public class TextExpanderDescriptor extends ViewDescriptor {

    public Map<String, String> display = new HashMap<>();
    public Map<String, String> description = new HashMap<>();

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && display != null && !display.isEmpty();
    }
}
