package com.melrera.fan360;

import java.util.List;

/**
 * A photo gallery. Without its own imageId the first photo stands for it.
 */
public class GalleryContent extends BaseContent {
    public List<PhotoContent> photos;

    public GalleryContent() {
        type = ContentType.GALLERY;
    }
}
