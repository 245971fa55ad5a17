package com.melrera.elreno.fan360.config.viewDescriptor;

import com.melrera.fan360.GalleryContent;

import java.util.HashMap;
import java.util.Map;

/**
 * A horizontal row of fan photos from a gallery, with a button (such as "take a photo").
 */
public class FancamScrollerDescriptor extends ViewDescriptor {

    public Map<String, String> name = new HashMap<>();
    public ButtonDescriptor button;
    public GalleryContent galleryContent;

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && galleryContent != null && galleryContent.photos != null
                && !galleryContent.photos.isEmpty();
    }
}
