/*
 * Holds a table's name and rows, and reports it drawable when the base checks pass and at least
 * one row is valid.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A titled table, such as standings or statistics, made of data rows.
 */
public class DataTableDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public List<SimpleDataRowDescriptor> rows = new ArrayList<>();

    @Override
    public boolean hasValidData() {
        if (!super.hasValidData() || rows == null) {
            return false;
        }
        for (SimpleDataRowDescriptor row : rows) {
            // One valid row is enough, so rows [null, invalid, valid] pass; null rows are skipped,
            // and an empty list falls through to false.
            if (row != null && row.hasValidData()) {
                return true;
            }
        }
        return false;
    }
}
