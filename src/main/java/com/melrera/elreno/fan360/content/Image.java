package com.melrera.elreno.fan360.content;

import com.melrera.elreno.fan360.common.Place;

import java.util.Map;

/**
 * The record of an uploaded photo; its bytes are sent afterwards to the id the server returns.
 * share offers the photo to the team.
 */
public class Image {

    public String eventId;
    public boolean share;
    public Place place;
    public Map<ImageMetadataType, Object> metadata;
}
