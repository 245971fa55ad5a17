package com.melrera.elreno.fan360.config.viewDescriptor;

import com.melrera.elreno.fan360.common.Asset;

/**
 * A tweet card: author (name, handle), text, post date and age, and an optional image or video
 * whose externalLink opens the media.
 */
public class TweetDescriptor {

    public String name;
    public String handle;
    public String message;
    public String age;
    public BaseDateWrapper date;
    public Asset image;
    public Asset video;
}
