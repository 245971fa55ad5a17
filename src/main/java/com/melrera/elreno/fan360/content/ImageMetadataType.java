/*
 * Keys of a photo record's metadata map, each naming its value.
 */
package com.melrera.elreno.fan360.content;

public enum ImageMetadataType {
    DEVICE, OS, OS_VERSION, OVERLAY_ID, LOCATION
}
