package com.melrera.elreno.fan360.config.viewDescriptor;

import com.melrera.elreno.fan360.common.Asset;
import com.melrera.elreno.fan360.enums.EventWidgetTypeCode;

import java.util.HashMap;
import java.util.Map;

/**
 * One event row of an event list; tapping it follows the descriptor's own navigation.
 */
public class EventDescriptor extends NavigableDescriptor {

    public EventWidgetTypeCode eventType;
    public Map<String, String> title = new HashMap<>();
    public BaseDateWrapper date;
    public BaseDateWrapper time;
    public String location;
    public String sportType;
    public Asset image;
    public boolean live;
    public VersusMetadata versus;

    /**
     * Event lists have a stat row, which shows the two teams, and a non-stat row, which shows the
     * title; other event types have no row.
     */
    public boolean hasValidData() {
        if (eventType == EventWidgetTypeCode.STAT_EVENT) {
            return versus != null;
        }
        return eventType == EventWidgetTypeCode.NONSTAT_EVENT && title != null && !title.isEmpty();
    }
}
