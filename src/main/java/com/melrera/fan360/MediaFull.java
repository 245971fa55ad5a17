package com.melrera.fan360;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * One entry of a mixed media feed: exactly one of story, gallery and video is set.
 */
public class MediaFull {
    public StoryContent story;
    public GalleryContent gallery;
    public VideoContent video;

    public MediaFull() {
    }

    public MediaFull(StoryContent story) {
        this.story = story;
    }

    public MediaFull(GalleryContent gallery) {
        this.gallery = gallery;
    }

    public MediaFull(VideoContent video) {
        this.video = video;
    }

    /**
     * The item this entry carries, or null for an empty entry.
     */
    @JsonIgnore
    public BaseContent getWrappedContent() {
        if (story != null) {
            return story;
        }
        return gallery != null ? gallery : video;
    }
}
