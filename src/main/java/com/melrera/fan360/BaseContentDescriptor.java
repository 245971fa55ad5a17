package com.melrera.fan360;

import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;

import java.util.Date;

/**
 * A media item as a page describes it: enough to show a title, date and image, and where a tap
 * leads.
 */
public class BaseContentDescriptor {
    public String id;
    public String name;
    public String imageId;
    public Date timestamp;
    public ContentType type;
    public NavigableDescriptor link;
}
