package com.melrera.elreno.fan360.config.viewDescriptor;

import com.melrera.elreno.fan360.common.Asset;

import java.util.HashMap;
import java.util.Map;

/**
 * A person (player, staff or fan): photo, name and byline, optionally linking to their page.
 */
public class PersonDescriptor {

    public Map<String, String> name = new HashMap<>();
    public Map<String, String> byline = new HashMap<>();
    public Asset image;
    public NavigableDescriptor link;
}
