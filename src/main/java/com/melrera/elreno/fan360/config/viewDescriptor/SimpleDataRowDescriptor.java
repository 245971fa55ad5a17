package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of cells with an optional background, border and tap target.
 */
public class SimpleDataRowDescriptor extends ViewDescriptor {

    public List<SimpleDataCellDescriptor> cells = new ArrayList<>();
    public String backgroundHexColor;
    public BorderDescriptor border;
    public NavigableDescriptor link;

    /**
     * Needs at least one cell, and every cell must say how it is aligned.
     */
    @Override
    public boolean hasValidData() {
        if (!super.hasValidData() || cells == null || cells.isEmpty()) {
            return false;
        }
        for (SimpleDataCellDescriptor cell : cells) {
            if (cell == null || cell.align == null) {
                return false;
            }
        }
        return true;
    }
}
