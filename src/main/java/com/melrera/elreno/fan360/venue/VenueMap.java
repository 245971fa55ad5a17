/*
 * Describes a venue map: an id, a category term, a display order, a name map, its points of
 * interest and its assets, with a helper that finds the primary image asset's external id and a
 * hash built from the fields.
 */
package com.melrera.elreno.fan360.venue;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.melrera.elreno.fan360.common.Asset;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.AssetTypeCode;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VenueMap {
    public String id = "";
    public ReferenceTerm<String> category;
    public Integer displayOrder = 0;
    public Map<String,String> name = Collections.emptyMap();
    public List<PointOfInterest> pointOfInterests = Collections.emptyList();

    public List<Asset> assets = Collections.emptyList();

    /**
     * Returns null, not an empty string, when no PRIMARY_IMAGE asset exists.
     */
    @JsonIgnore
    public String getPrimaryExternalAssetId() {
        String id = null;

        Asset asset = getAssetByType(AssetTypeCode.PRIMARY_IMAGE);

        if (asset != null) {
            id = asset.externalId;
        }

        return id;
    }

    /**
     * Returns the first asset whose type key equals the given code; null for a null or empty list
     * or no match.
     */
    @JsonIgnore
    private Asset getAssetByType(AssetTypeCode type) {
        Asset theAsset = null;

        if (assets != null && !assets.isEmpty()) {
            for (Asset asset : assets) {
                if (asset.type.key == type) {
                    theAsset = asset;
                    break;
                }
            }
        }

        return theAsset;
    }

    @Override
    public int hashCode() {
        // Combines all six fields with multiplier 31, null as 0; category is folded in last, after
        // assets, though it is declared second.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (displayOrder != null ? displayOrder.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (pointOfInterests != null ? pointOfInterests.hashCode() : 0);
        result = 31 * result + (assets != null ? assets.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        return result;
    }
}
