/*
 * Event widget kinds: stat-driven, non-stat, or non-stat sporting event.
 */
package com.melrera.elreno.fan360.enums;

public enum EventWidgetTypeCode {
    NONSTAT_EVENT, NONSTAT_SPORTING_EVENT, STAT_EVENT
}
