/*
 * The four innings periods a cricket event can be in.
 */
package com.melrera.fan360.stats.cricket;

public enum CricketEventPeriod {
    FIRST_INNINGS, SECOND_INNINGS, THIRD_INNINGS, FOURTH_INNINGS
}
