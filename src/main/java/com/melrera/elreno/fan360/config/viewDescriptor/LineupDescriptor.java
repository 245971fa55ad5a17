package com.melrera.elreno.fan360.config.viewDescriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;

import elreno.util.LocalizedStringDeserializer;

/**
 * A team's lineup drawn on a field; metaData may name the field background (BACKGROUND_IMAGE).
 */
public class LineupDescriptor extends ViewDescriptor {

    @JsonDeserialize(using = LocalizedStringDeserializer.class)
    public String header;
    public List<PlayerDescriptor> players = new ArrayList<>();
    public List<DescriptorMetadata> metaData = new ArrayList<>();

    /**
     * Every player needs a field position to be placed.
     */
    @Override
    public boolean hasValidData() {
        if (!super.hasValidData() || metaData == null || players == null || players.isEmpty()) {
            return false;
        }
        for (PlayerDescriptor player : players) {
            if (player == null || player.fieldPosition == null) {
                return false;
            }
        }
        return true;
    }
}
