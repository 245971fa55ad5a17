package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * Value of a lineup's BACKGROUND_IMAGE metadata: which built-in field drawing to show.
 */
public enum LineupBackgroundKey {
    SOCCER_FIELD
}
