/*
 * Data for a radio player view, which counts as valid only when a broadcast is present.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import com.melrera.elreno.fan360.common.Broadcast;

import java.util.HashMap;
import java.util.Map;

/**
 * A titled radio player for one broadcast.
 */
public class RadioDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public Broadcast broadcast;

    @Override
    public boolean hasValidData() {
        // An empty name map still passes; only a null broadcast fails.
        return super.hasValidData() && broadcast != null;
    }
}
