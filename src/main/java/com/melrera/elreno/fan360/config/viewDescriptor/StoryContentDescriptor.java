package com.melrera.elreno.fan360.config.viewDescriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import elreno.util.LocalizedStringDeserializer;

/**
 * A news story as a swipeable page: image (asset id), headline and date, opening the story when
 * tapped.
 */
public class StoryContentDescriptor {

    public String id;
    @JsonDeserialize(using = LocalizedStringDeserializer.class)
    public String name;
    public String imageId;
    public BaseDateWrapper date;
    public NavigableDescriptor link;
}
