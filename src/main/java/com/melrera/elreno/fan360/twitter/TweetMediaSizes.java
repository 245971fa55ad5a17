/*
 * The four renditions Twitter lists for a media item, from thumb to large.
 */
package com.melrera.elreno.fan360.twitter;

public class TweetMediaSizes {

    public TweetMediaSize thumb;
    public TweetMediaSize small;
    public TweetMediaSize medium;
    public TweetMediaSize large;
}
