package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * Game phase of a stat event card; any other phase reads as null.
 */
public enum DescriptorEventStatusType {
    PRE_GAME,
    POST_GAME
}
