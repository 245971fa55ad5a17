/*
 * Role of an asset: an icon or the primary image.
 */
package com.melrera.elreno.fan360.enums;

public enum AssetTypeCode {
    ICON, PRIMARY_IMAGE
}
