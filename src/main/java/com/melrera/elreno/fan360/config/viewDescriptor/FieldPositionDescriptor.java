package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * A player's spot on the field, in percent of the field's width (x) and height (y).
 */
public class FieldPositionDescriptor {

    public float x;
    public float y;
}
