/*
 * Holds one flag, hasAutoCheckIn, which is false unless set.
 */
package com.melrera.elreno.fan360.config;

public class AutoCheckInConfig {

    public boolean hasAutoCheckIn;
}
