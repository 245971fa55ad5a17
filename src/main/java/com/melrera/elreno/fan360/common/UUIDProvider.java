package com.melrera.elreno.fan360.common;

/**
 * Items that give a recycler adapter a stable id of their own.
 */
public interface UUIDProvider {

    long getUUID();
}
