package com.melrera.elreno.fan360.config.viewDescriptor.checkIn;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import elreno.util.LocalizedStringDeserializer;

/**
 * One profile statistic about the fan's check-ins, such as a count and its label.
 */
public class CheckInStat {

    @JsonDeserialize(using = LocalizedStringDeserializer.class)
    public String title;
    public String value;
}
