/*
 * Groups a tweet's hashtags, media, links and user mentions, each as a list.
 */
package com.melrera.elreno.fan360.twitter;

import java.util.List;

public class TweetEntities {

    public List<TweetHashtag> hashtags;
    public List<TweetMedia> media;
    public List<TweetUrl> urls;
    public List<TweetUserMention> user_mentions;
}
