/*
 * Groups featured stories, galleries and videos under one id and brand id. hashCode combines both
 * ids with the three lists, whose hashes depend on element order.
 */
package com.melrera.fan360;

import java.util.List;

public class FeaturedContent
{
    public String id;

    public String brandId;

    public List<StoryContent> stories;

    public List<GalleryContent> galleries;

    public List<VideoContent> videos;

    public int hashCode()
    {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (brandId != null ? brandId.hashCode() : 0);
        result = 31 * result + (stories != null ? stories.hashCode() : 0);
        result = 31 * result + (galleries != null ? galleries.hashCode() : 0);
        result = 31 * result + (videos != null ? videos.hashCode() : 0);
        return result;
    }
}
