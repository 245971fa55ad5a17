package com.melrera.elreno.fan360.config.viewDescriptor;

import com.melrera.elreno.fan360.common.Asset;

import java.util.HashMap;
import java.util.Map;

/**
 * A video preview card: thumbnail, title, duration and date, opening the video when tapped.
 */
public class ClickableVideoSummaryDescriptor {

    public Map<String, String> name = new HashMap<>();
    public Asset image;
    public String duration;
    public BaseDateWrapper date;
    public NavigableDescriptor link;
}
