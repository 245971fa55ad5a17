package com.melrera.fan360;

/**
 * A brand's colors as hex strings and its logo asset.
 */
public class Skin {
    public String primaryColor;
    public String secondaryColor;
    public String logoAssetId;

    @Override
    public int hashCode() {
        int result = primaryColor != null ? primaryColor.hashCode() : 0;
        result = 31 * result + (secondaryColor != null ? secondaryColor.hashCode() : 0);
        return 31 * result + (logoAssetId != null ? logoAssetId.hashCode() : 0);
    }
}
