package com.melrera.fan360;

/**
 * A news story. story is HTML, shown with storyDomain as base URL for its relative links.
 */
public class StoryContent extends BaseContent {
    public String author;
    public String story;
    public String storyDomain;

    public StoryContent() {
        type = ContentType.STORY;
    }
}
