/*
 * Converts a twitter4j Status into the app's Tweet model, copying counts, flags, text, creation
 * date, author and entities into public fields. createTweetFromStatus is the only public entry. It
 * calls one builder for the author and one for the entity set, and it recurses on the retweeted
 * status. The entity builder calls a list builder for each of the four entity kinds, and the media
 * builder calls the size builder for each of the four image sizes. Numeric ids become decimal
 * strings, and each entity's start and end become a two-element index list. Null inputs yield null
 * objects, while null or empty entity arrays yield empty lists.
 */
package elreno.module.media.service.provider;

import com.melrera.elreno.fan360.twitter.Tweet;
import com.melrera.elreno.fan360.twitter.TweetEntities;
import com.melrera.elreno.fan360.twitter.TweetHashtag;
import com.melrera.elreno.fan360.twitter.TweetMedia;
import com.melrera.elreno.fan360.twitter.TweetMediaSize;
import com.melrera.elreno.fan360.twitter.TweetMediaSizes;
import com.melrera.elreno.fan360.twitter.TweetUrl;
import com.melrera.elreno.fan360.twitter.TweetUserMention;
import com.melrera.elreno.fan360.twitter.TwitterUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import twitter4j.HashtagEntity;
import twitter4j.MediaEntity;
import twitter4j.Status;
import twitter4j.URLEntity;
import twitter4j.User;
import twitter4j.UserMentionEntity;

public class TweetHelper {

    /**
     * Null input returns null, which also ends the recursion through retweeted_status once
     * getRetweetedStatus returns null.
     */
    public static Tweet createTweetFromStatus(Status status) {
        if (status == null) {
            return null;
        }
        Tweet tweet = new Tweet();
        tweet.entities = createTweetEntitiesFromStatus(status);
        // The long id is kept as its decimal string, e.g. 1234 becomes "1234"; other converted ids
        // follow the same rule.
        tweet.id_str = String.valueOf(status.getId());
        tweet.favorite_count = status.getFavoriteCount();
        tweet.favorited = status.isFavorited();
        tweet.retweet_count = status.getRetweetCount();
        tweet.retweeted = status.isRetweeted();
        // A retweet gets the full converted copy of the tweet it repeats, built by this same
        // method.
        tweet.retweeted_status = createTweetFromStatus(status.getRetweetedStatus());
        tweet.text = status.getText();
        tweet.user = createTwitterUserFromUser(status.getUser());
        tweet.created_at_date = status.getCreatedAt();
        return tweet;
    }

    /**
     * Copies only name, screen name and profile image URL; other user fields are left unset.
     */
    private static TwitterUser createTwitterUserFromUser(User user) {
        if (user == null) {
            return null;
        }
        TwitterUser twitterUser = new TwitterUser();
        twitterUser.name = user.getName();
        twitterUser.screen_name = user.getScreenName();
        twitterUser.profile_image_url = user.getProfileImageURL();
        return twitterUser;
    }

    /**
     * Returns null, not an empty object, when all four arrays are null or empty. Otherwise every
     * kind is filled, and kinds without entities get an empty list; e.g. a status with one hashtag
     * gets hashtags of size one and empty media, urls and user_mentions.
     */
    private static TweetEntities createTweetEntitiesFromStatus(Status status) {
        if (status == null) {
            return null;
        }
        HashtagEntity[] hashtagEntities = status.getHashtagEntities();
        MediaEntity[] mediaEntities = status.getMediaEntities();
        URLEntity[] urlEntities = status.getURLEntities();
        UserMentionEntity[] userMentionEntities = status.getUserMentionEntities();
        if ((hashtagEntities == null || hashtagEntities.length == 0) &&
                (mediaEntities == null || mediaEntities.length == 0) &&
                (urlEntities == null || urlEntities.length == 0) &&
                (userMentionEntities == null || userMentionEntities.length == 0)) {
            return null;
        }
        TweetEntities entities = new TweetEntities();
        entities.hashtags = createTweetHashtagsFromEntities(hashtagEntities);
        entities.media = createTweetMediasFromEntities(mediaEntities);
        entities.urls = createTweetUrlsFromEntities(urlEntities);
        entities.user_mentions = createTweetUserMentionsFromEntities(userMentionEntities);
        return entities;
    }

    private static List<TweetHashtag> createTweetHashtagsFromEntities(HashtagEntity[] hashtagEntities) {
        if (hashtagEntities == null || hashtagEntities.length == 0) {
            // Collections.emptyList is immutable, so adding to an empty result throws
            // UnsupportedOperationException, while non-empty results are ArrayLists.
            return Collections.emptyList();
        }
        List<TweetHashtag> hashtags = new ArrayList<>(hashtagEntities.length);
        TweetHashtag hashtag;
        for (HashtagEntity e : hashtagEntities) {
            hashtag = new TweetHashtag();
            // e.g. a hashtag with start 5 and end 9 gets indices [5, 9]; copying into an ArrayList
            // makes the list resizable, unlike the fixed-size view from Arrays.asList.
            hashtag.indices = new ArrayList<>(Arrays.asList(e.getStart(), e.getEnd()));
            hashtag.text = e.getText();
            hashtags.add(hashtag);
        }
        return hashtags;
    }

    private static List<TweetMedia> createTweetMediasFromEntities(MediaEntity[] mediaEntities) {
        if (mediaEntities == null || mediaEntities.length == 0) {
            return Collections.emptyList();
        }
        List<TweetMedia> tweetMedias = new ArrayList<>(mediaEntities.length);
        TweetMedia tweetMedia;
        TweetMediaSizes tweetMediaSizes;
        // One TweetMedia is built per entity, in array order; the shared locals are reassigned on
        // each pass, so no object is reused across entities.
        for (MediaEntity e : mediaEntities) {
            tweetMedia = new TweetMedia();
            tweetMedia.display_url = e.getDisplayURL();
            tweetMedia.expanded_url = e.getExpandedURL();
            tweetMedia.id_str = String.valueOf(e.getId());
            tweetMedia.indices = new ArrayList<>(Arrays.asList(e.getStart(), e.getEnd()));
            tweetMedia.media_url = e.getMediaURL();
            tweetMedia.media_url_https = e.getMediaURLHttps();
            tweetMedia.type = e.getType();
            tweetMedia.url = e.getURL();
            // Sizes are looked up by the MediaEntity.Size keys, and a key absent from the map
            // leaves that size null; a null or empty map leaves tweetMedia.sizes unset.
            Map<Integer, MediaEntity.Size> sizes = e.getSizes();
            if (sizes != null && sizes.size() > 0) {
                tweetMediaSizes = new TweetMediaSizes();
                tweetMediaSizes.large = createTweetMediaFromMediaEntitySize(sizes.get(MediaEntity.Size.LARGE));
                tweetMediaSizes.medium = createTweetMediaFromMediaEntitySize(sizes.get(MediaEntity.Size.MEDIUM));
                tweetMediaSizes.small = createTweetMediaFromMediaEntitySize(sizes.get(MediaEntity.Size.SMALL));
                tweetMediaSizes.thumb = createTweetMediaFromMediaEntitySize(sizes.get(MediaEntity.Size.THUMB));
                tweetMedia.sizes = tweetMediaSizes;
            }
            tweetMedias.add(tweetMedia);
        }
        return tweetMedias;
    }

    private static List<TweetUrl> createTweetUrlsFromEntities(URLEntity[] urlEntities) {
        if (urlEntities == null || urlEntities.length == 0) {
            return Collections.emptyList();
        }
        List<TweetUrl> urls = new ArrayList<>(urlEntities.length);
        TweetUrl tweetUrl;
        for (URLEntity e : urlEntities) {
            tweetUrl = new TweetUrl();
            tweetUrl.display_url = e.getDisplayURL();
            tweetUrl.expanded_url = e.getExpandedURL();
            tweetUrl.indices = new ArrayList<>(Arrays.asList(e.getStart(), e.getEnd()));
            tweetUrl.url = e.getURL();
            urls.add(tweetUrl);
        }
        return urls;
    }

    private static List<TweetUserMention> createTweetUserMentionsFromEntities(UserMentionEntity[] userMentionEntities) {
        if (userMentionEntities == null || userMentionEntities.length == 0) {
            return Collections.emptyList();
        }
        List<TweetUserMention> userMentions = new ArrayList<>(userMentionEntities.length);
        TweetUserMention tweetUserMention;
        for (UserMentionEntity e : userMentionEntities) {
            tweetUserMention = new TweetUserMention();
            // The mentioned user's numeric id is stored as a decimal string, like the tweet and
            // media ids.
            tweetUserMention.id_str = String.valueOf(e.getId());
            tweetUserMention.indices = new ArrayList<>(Arrays.asList(e.getStart(), e.getEnd()));
            tweetUserMention.name = e.getName();
            tweetUserMention.screen_name = e.getScreenName();
            userMentions.add(tweetUserMention);
        }
        return userMentions;
    }

    /**
     * Null input returns null, which is how sizes missing from the map end up as null fields.
     */
    private static TweetMediaSize createTweetMediaFromMediaEntitySize(MediaEntity.Size size) {
        if (size == null) {
            return null;
        }
        TweetMediaSize tweetMediaSize = new TweetMediaSize();
        tweetMediaSize.h = size.getHeight();
        tweetMediaSize.w = size.getWidth();
        // getResize returns an int constant, which is stored here as its decimal string.
        tweetMediaSize.resize = String.valueOf(size.getResize());
        return tweetMediaSize;
    }

}
