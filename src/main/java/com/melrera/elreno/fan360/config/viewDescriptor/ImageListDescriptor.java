/*
 * Holds the carousel's images and reports it drawable when the base checks pass and the list is
 * non-null and non-empty.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * An auto-advancing image carousel.
 */
public class ImageListDescriptor extends ViewDescriptor {

    public List<ClickableImageDescriptor> images = new ArrayList<>();

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && images != null && !images.isEmpty();
    }
}
