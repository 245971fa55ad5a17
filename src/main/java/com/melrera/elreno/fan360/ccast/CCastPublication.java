package com.melrera.elreno.fan360.ccast;

import java.util.List;

/**
 * One publication of a channel: a titled set of videos, played from the first.
 */
public class CCastPublication {

    public String title;
    public String time;
    public CCastVideoAsset thumbAsset;
    public CCastSponsor sponsor;
    public List<CCastVideoAsset> videoAssets;

    public CCastVideoAsset getDefaultVideo() {
        return videoAssets == null || videoAssets.isEmpty() ? null : videoAssets.get(0);
    }
}
