package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * One cell of a data row: optional image and text, aligned within a width weighted by span.
 */
public class SimpleDataCellDescriptor {

    public String value;
    public CellImageDescriptor image;
    public boolean bold;
    public CellAlignment align = CellAlignment.LEFT;
    public float span = 1;
}
