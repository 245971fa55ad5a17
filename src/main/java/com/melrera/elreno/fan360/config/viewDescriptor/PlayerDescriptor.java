/*
 * Plain data holder for one lineup player, filled from JSON.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.melrera.elreno.fan360.common.Asset;

import elreno.util.LocalizedStringDeserializer;

/**
 * A player in a lineup, placed at fieldPosition.
 */
public class PlayerDescriptor {

    /**
     * Unlike the name maps in other descriptors, name is a single String produced by
     * LocalizedStringDeserializer.
     */
    @JsonDeserialize(using = LocalizedStringDeserializer.class)
    public String name;
    public String number;
    public Asset image;
    public NavigableDescriptor link;
    public FieldPositionDescriptor fieldPosition;
}
