/*
 * A link in a tweet: its short url, its display form and its expanded form.
 */
package com.melrera.elreno.fan360.twitter;

import java.util.List;

public class TweetUrl {

    public String url;
    public String display_url;
    public String expanded_url;
    public List<Integer> indices;
}
