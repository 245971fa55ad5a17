package com.melrera.elreno.fan360.config.media;

/**
 * The media hub page a tab's navigationValue names.
 */
public enum MediaTabType {
    COMBINED_MEDIA, NEWS, PHOTOS, VIDEOS
}
