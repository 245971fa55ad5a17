package com.melrera.fan360;

import java.util.Map;

/**
 * A video. Without a contentProvider the ANDROID entry of videoUrl is played directly; OOYALA
 * videos play from embedCode and partnerCode, YOUTUBE ones from the ANDROID URL.
 */
public class VideoContent extends BaseContent {
    public enum ContentProvider {
        OOYALA, YOUTUBE
    }

    public ContentProvider contentProvider;
    public Map<VideoUrlType, String> videoUrl;
    public String embedCode;
    public String partnerCode;

    public VideoContent() {
        type = ContentType.VIDEO;
    }
}
