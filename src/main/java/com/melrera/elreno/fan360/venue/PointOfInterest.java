/*
 * Holds one point of interest as public fields: an id, integer x/y coordinates, category and
 * sub-category reference terms, and string-keyed name and description maps, plus a hash built from
 * them.
 */
package com.melrera.elreno.fan360.venue;

import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.PoiCategoryTypeCode;
import com.melrera.elreno.fan360.enums.PoiSubCategoryTypeCode;

import java.util.Map;

public class PointOfInterest {
    public String id;
    public int x;
    public int y;
    public ReferenceTerm<PoiCategoryTypeCode> categoryCode;
    public ReferenceTerm<PoiSubCategoryTypeCode> subCategoryCode;
    public Map<String,String> name;
    public Map<String,String> description;

    @Override
    public int hashCode() {
        // Folds each field in with multiplier 31, null counting as 0; e.g. id null, x=2, y=3 and
        // the rest null give 2, then 65, then 65·31⁴ = 60028865.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + x;
        result = 31 * result + y;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (categoryCode != null ? categoryCode.hashCode() : 0);
        result = 31 * result + (subCategoryCode != null ? subCategoryCode.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }
}
