/*
 * A mentioned account, with its id, its names and its offsets in the tweet text.
 */
package com.melrera.elreno.fan360.twitter;

import java.util.List;

public class TweetUserMention {

    public String id_str;
    public String name;
    public String screen_name;
    public List<Integer> indices;
}
