package com.melrera.fan360;

import java.util.Date;

/**
 * What every media item (story, gallery, video) shares. Each subclass presets its own type, so an
 * item whose JSON omits "type" still knows what it is.
 */
public class BaseContent {
    public String id;
    public String name;
    public String imageId;
    public Date timestamp;
    public ContentType type;
}
