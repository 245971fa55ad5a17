/*
 * One media attachment of a tweet in Twitter's field names, with its link forms, its offsets in
 * the text and its per-size dimensions.
 */
package com.melrera.elreno.fan360.twitter;

import java.util.List;

public class TweetMedia {

    public String id_str;
    /**
     * "photo", "video" or "animated_gif".
     */
    public String type;
    public String url;
    public String display_url;
    public String expanded_url;
    public String media_url;
    public String media_url_https;
    public List<Integer> indices;
    public TweetMediaSizes sizes;
}
