/*
 * Media item kinds; GalleryContent presets GALLERY in its constructor.
 */
package com.melrera.fan360;

public enum ContentType {
    GALLERY, STORY, VIDEO
}
