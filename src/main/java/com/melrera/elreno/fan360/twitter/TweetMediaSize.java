/*
 * Width and height in pixels, plus the resize mode, for one media size.
 */
package com.melrera.elreno.fan360.twitter;

public class TweetMediaSize {

    public int w;
    public int h;
    public String resize;
}
