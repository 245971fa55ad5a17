package com.melrera.elreno.fan360.config.viewDescriptor;

import com.melrera.elreno.fan360.common.Asset;

/**
 * A data cell's image; circular images are drawn cropped to a circle.
 */
public class CellImageDescriptor extends Asset {

    public boolean circular;
}
