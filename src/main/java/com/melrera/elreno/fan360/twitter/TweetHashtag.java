package com.melrera.elreno.fan360.twitter;

import java.util.List;

public class TweetHashtag {

    public String text;
    /**
     * Start and end offset in the tweet text.
     */
    public List<Integer> indices;
}
