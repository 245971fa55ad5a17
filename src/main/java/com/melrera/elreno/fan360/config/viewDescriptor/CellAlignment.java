package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * Horizontal alignment of a data cell's content.
 */
public enum CellAlignment {
    LEFT,
    CENTER,
    RIGHT
}
