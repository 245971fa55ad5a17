package com.melrera.elreno.fan360.config;

import com.melrera.elreno.fan360.config.viewDescriptor.BaseScheduleEntryDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;
import com.melrera.elreno.fan360.enums.PagingDirection;

import java.util.List;

/**
 * One page of the schedule. ordinality is the index of the entry to scroll to (0 for none) and
 * link the calendar subscription link.
 */
public class ScheduleConfig {

    public List<BaseScheduleEntryDescriptor> events;
    public int ordinality;
    public PagingDirection pagingDirection;
    public NavigableDescriptor link;
}
