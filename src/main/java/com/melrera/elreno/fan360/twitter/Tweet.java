package com.melrera.elreno.fan360.twitter;

import java.util.Date;

/**
 * A tweet in Twitter's field names. For a retweet the getRetweet* accessors read the retweeted
 * status, which holds the original text, author and counts; otherwise they read this tweet.
 */
public class Tweet {

    public String id_str;
    public String text;
    public String created_at;
    public Date created_at_date;
    public TwitterUser user;
    public TweetEntities entities;
    public int favorite_count;
    public boolean favorited;
    public int retweet_count;
    public boolean retweeted;
    public Tweet retweeted_status;

    private Tweet shown() {
        return retweeted_status != null ? retweeted_status : this;
    }

    public String getRetweetId() {
        return shown().id_str;
    }

    public String getRetweetedText() {
        return shown().text;
    }

    public TwitterUser getRetweetedUser() {
        return shown().user;
    }

    public TweetEntities getRetweetEntities() {
        return shown().entities;
    }

    public String getRetweetCreatedAt() {
        return shown().created_at;
    }

    public Date getRetweetCreatedAtDate() {
        return shown().created_at_date;
    }

    public boolean getRetweetFavorited() {
        return shown().favorited;
    }

    public boolean getRetweetRetweeted() {
        return shown().retweeted;
    }

    public void setIsFavorited(boolean favorited) {
        shown().favorited = favorited;
    }

    public void setIsRetweeted(boolean retweeted) {
        shown().retweeted = retweeted;
    }
}
