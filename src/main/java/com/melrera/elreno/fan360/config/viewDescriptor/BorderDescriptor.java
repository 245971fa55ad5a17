package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * Which sides of a row get a border, and its colour.
 */
public class BorderDescriptor {

    public boolean top;
    public boolean bottom;
    public boolean left;
    public boolean right;
    public String hexColor;
}
