package com.melrera.elreno.fan360.config.viewDescriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.melrera.elreno.fan360.common.Asset;
import com.melrera.elreno.fan360.config.viewDescriptor.checkIn.SeatLocation;

import java.util.ArrayList;
import java.util.List;

import elreno.util.LocalizedStringDeserializer;

/**
 * A fan journal ticket for one attended event (journal id): the event (score line for games,
 * otherwise its name), date parts, venue and the fan's seat.
 */
public class JournalTicketDescriptor extends ViewDescriptor {

    @JsonDeserialize(using = LocalizedStringDeserializer.class)
    public String eventName;
    public Asset eventImage;
    public JournalStatsMetadata stats;
    public BaseDateWrapper day;
    public BaseDateWrapper month;
    public BaseDateWrapper year;
    public BaseDateWrapper time;
    @JsonDeserialize(using = LocalizedStringDeserializer.class)
    public String venueName;
    public List<SeatLocation> seatLocation = new ArrayList<>();
    public String hexBackgroundColor;
    public String hexBorderColor;

    /**
     * A game ticket shows both teams; any other ticket shows the event name.
     */
    @Override
    public boolean hasValidData() {
        if (!super.hasValidData() || seatLocation == null) {
            return false;
        }
        if (stats != null) {
            return stats.leftTeam != null && stats.rightTeam != null;
        }
        return eventName != null && !eventName.isEmpty();
    }
}
