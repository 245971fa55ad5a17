package com.melrera.elreno.fan360.config.viewDescriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.melrera.elreno.fan360.common.Asset;

import elreno.util.LocalizedStringDeserializer;

/**
 * A player off the field (a substitute or a player substituted in or out); previouslyActive marks
 * one who has played.
 */
public class BenchPlayerDescriptor {

    @JsonDeserialize(using = LocalizedStringDeserializer.class)
    public String name;
    public String number;
    public String position;
    public Asset image;
    public NavigableDescriptor link;
    public boolean previouslyActive;
}
