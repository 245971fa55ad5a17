package com.melrera.elreno.fan360.config.viewDescriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.melrera.elreno.fan360.common.Asset;

import elreno.util.LocalizedStringDeserializer;

/**
 * A small stub of one journal entry (journal id): score line for games, otherwise the event name,
 * over the event image and date.
 */
public class JournalMatchDescriptor extends ViewDescriptor {

    @JsonDeserialize(using = LocalizedStringDeserializer.class)
    public String eventName;
    public Asset eventImage;
    public JournalStatsMetadata stats;
    public BaseDateWrapper day;
    public String hexBackgroundColor;
    public String hexBorderColor;

    /**
     * A game stub shows both teams; any other stub shows the event name.
     */
    @Override
    public boolean hasValidData() {
        if (stats != null) {
            return stats.leftTeam != null && stats.rightTeam != null;
        }
        return eventName != null && !eventName.isEmpty();
    }
}
