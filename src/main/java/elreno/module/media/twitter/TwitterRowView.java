/*
 * Renders one tweet as a card in a list and handles the reply, retweet, favorite, share and
 * copy-link actions on it. The getRetweet* accessors are used for the shown content, so for a
 * retweet the card displays the original tweet, and a separate row names the retweeter. update()
 * binds a Tweet into mTweet, and each click handler reads mTweet when it fires. Every write action
 * first checks the local Twitter connection, then sends an analytics event and posts a request
 * through the Retrofit Twitter service. Favorite and retweet change the flag on the Tweet before
 * the request, undo it on failure, and use a lock field so that only one request runs at a time.
 * setFragmentManager must be called before a reply or a quote, because the composer dialog is
 * shown on that manager.
 */
package elreno.module.media.twitter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.melrera.fan360.PhotoContent;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.twitter.Tweet;
import com.melrera.elreno.fan360.twitter.TweetMedia;
import com.melrera.elreno.fan360.twitter.TweetUrl;
import com.melrera.elreno.fan360.twitter.TweetUserMention;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.main.ElrenoLogger;
import elreno.module.media.MediaSinglePhotoViewerActivity;
import elreno.module.media.MediaUtil;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitTwitterService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.view.SimpleAssetImageView;

/**
 * A card that is recycled between tweets: update() compares the view's tag with the tweet id, so
 * that a rebind of the same tweet only refreshes images that changed.
 */
public class TwitterRowView extends CardView {

    /**
     * Parsed with Locale.ENGLISH in update(), so the day and month names match regardless of the
     * device locale; ZZZZZ accepts a numeric zone offset such as +0000.
     */
    private static final String TWITTER_DATE_FORMAT = "EEE MMM dd HH:mm:ss ZZZZZ yyyy";

    /**
     * Static, so it is shared by every row; it is filled once from resources, with a leading
     * space, and appended directly after the retweeter's name.
     */
    private static String mRetweetedStr;

    private TextView twitterRetweetedByName;
    private SimpleAssetImageView twitterProfileImage;
    private TextView twitterProfileName;
    private TextView twitterScreenName;
    private TextView tweetTime;
    private TextView tweetText;
    private SimpleAssetImageView tweetImage;
    private ImageButton tweetRetweetBtn;
    private ImageButton tweetFavoriteBtn;

    /**
     * The tweet bound by the last update() call; the click handlers set up in the constructor act
     * on whatever this holds when they fire.
     */
    private Tweet mTweet;
    private FragmentManager mFragmentManager;
    /**
     * Each flag stays true from the moment its request is sent until the request's onComplete, and
     * further taps are ignored while it is set.
     */
    private boolean mIsFavoriteLocked;
    private boolean mIsRetweetLocked;

    public TwitterRowView(Context context) {
        this(context, null);
    }

    public TwitterRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the row layout into this card and wires the buttons once; the listeners do nothing
     * until update() has set mTweet.
     */
    public TwitterRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUseCompatPadding(true);
        LayoutInflater.from(context).inflate(R.layout.media_twitter_row, this);

        twitterRetweetedByName = findViewById(R.id.twitterRetweetedByName);
        twitterProfileImage = findViewById(R.id.twitterProfileImage);
        twitterProfileName = findViewById(R.id.twitterProfileName);
        twitterScreenName = findViewById(R.id.twitterScreenName);
        tweetTime = findViewById(R.id.tweetTime);
        tweetText = findViewById(R.id.tweetText);
        // Without LinkMovementMethod, the ClickableSpans that update() puts on the tweet text
        // would not receive taps.
        tweetText.setMovementMethod(LinkMovementMethod.getInstance());
        tweetImage = findViewById(R.id.tweetImage);
        ImageButton tweetReplyBtn = findViewById(R.id.tweetReplyButton);
        tweetRetweetBtn = findViewById(R.id.tweetRetweetButton);
        tweetFavoriteBtn = findViewById(R.id.tweetFavoriteButton);
        ImageButton tweetMoreBtn = findViewById(R.id.tweetMoreButton);

        // Only the first row constructed reads the resource; later rows reuse the cached string.
        if (TextUtils.isEmpty(mRetweetedStr)) {
            mRetweetedStr = " " + context.getResources().getString(R.string.media_social_tweet_retweeted);
        }

        // Replying requires a connected Twitter account; without one the auth alert is shown and
        // nothing else happens.
        tweetReplyBtn.setOnClickListener(view -> {
            if (hasTwitterConnectionAndShowAuthAlert(true)) {
                if (mTweet != null) {
                    handleReplyForTweet(mTweet);
                }
            }
        });
        // Favorite toggle: the new state is the inverse of the current one, so false becomes true
        // and postFavorite receives the create type built from true, while true becomes false and
        // it receives the type built from false.
        tweetFavoriteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (hasTwitterConnectionAndShowAuthAlert(true)) {
                    if (mTweet != null) {
                        if (mIsFavoriteLocked) {
                            return;
                        }
                        // The flag is flipped locally before the request.
                        // handleFavoritingTweetFailed sets it back on this tweet if the call fails.
                        final Tweet tweet = mTweet;
                        boolean favorited = !mTweet.getRetweetFavorited();
                        mTweet.setIsFavorited(favorited);
                        mIsFavoriteLocked = true;

                        // This event is sent before the request, whatever its outcome;
                        // handleTweetFavoriteUpdate sends a second one only on success.
                        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_favorite_social, ElrenoGACategory.SOCIAL, R.string.sign_in_type_twitter);

                        RetrofitTwitterService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTwitterService.class);
                        service.postFavorite(TwitterFavoriteCreateType.fromBoolean(favorited), mTweet.getRetweetId())
                                .enqueue(ElrenoCallback.of(ResponseBody.class)
                                        .onSuccess((call, response) -> handleTweetFavoriteUpdate())
                                        .onFailure((call, t) -> handleFavoritingTweetFailed(t, tweet, favorited))
                                        .onComplete(call -> mIsFavoriteLocked = false));
                    }
                }
            }
        });
        tweetMoreBtn.setOnClickListener(view -> {
            if (mTweet != null) {
                handleMoreForTweet(mTweet, view);
            }
        });
    }

    /**
     * On success the icon is drawn from the flag of the currently bound mTweet, so the button only
     * changes once the server has accepted the toggle.
     */
    private void handleTweetFavoriteUpdate() {
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_favorite_social, ElrenoGACategory.SOCIAL, R.string.media_social_twitter);
        if (mTweet.getRetweetFavorited()) {
            tweetFavoriteBtn.setImageResource(R.drawable.tweet_toolbar_favorite_on);
        } else {
            tweetFavoriteBtn.setImageResource(R.drawable.tweet_toolbar_favorite);
        }
    }

    private void handleFavoritingTweetFailed(Throwable throwable, Tweet tweet, boolean favorited) {
        // Rolls back the local toggle on the tweet the request was sent for.
        tweet.setIsFavorited(!favorited);
        handleTweetFailed(throwable);
    }

    /**
     * Binds a tweet. When deferImageLoading is true, no image is fetched and no image tag is set,
     * and the reuse shortcut near the end is skipped, so text and buttons are always rebuilt; a
     * later call with false then loads the images.
     */
    public void update(Tweet tweet, boolean deferImageLoading) {
        mTweet = tweet;

        // Sets the time from the pre-parsed date first; the created-at string parsed further down
        // may overwrite it.
        if (tweet.getRetweetCreatedAtDate() != null) {
            String timeString = MediaUtil.socialElapsedSinceDate(tweet.getRetweetCreatedAtDate());
            if (!TextUtils.isEmpty(timeString)) {
                tweetTime.setText(timeString);
            }
        }

        TweetMedia photo = null;

        // Only the first media entry of type "photo" is shown; any other media is ignored.
        if (tweet.getRetweetEntities() != null && tweet.getRetweetEntities().media != null) {
            for (TweetMedia media : tweet.getRetweetEntities().media) {
                if ("photo".compareTo(media.type) == 0) {
                    photo = media;
                    break;
                }
            }
        }

        // A tag that differs from this tweet's id means the row last showed another tweet, so
        // clear() wipes it. A matching tag means the same tweet is being rebound.
        if (getTag() == null || !getTag().equals(tweet.getRetweetId())) {
            clear();
        } else {
            // Same Holder being reused... Do NOT update the user content if the images are unchanged...
            boolean profileImageOk = TextUtils.isEmpty(tweet.getRetweetedUser().profile_image_url)
                    || (twitterProfileImage.getTag() != null && twitterProfileImage.getTag().equals(tweet.getRetweetedUser().profile_image_url));

            // Returns early when nothing would change. For example, if the row tag equals the
            // tweet id, the profile tag equals the profile URL and the tweet has no photo, the row
            // is left exactly as it is.
            if (profileImageOk && ((photo == null) || TextUtils.isEmpty(photo.media_url) || (tweetImage.getTag() != null && tweetImage.getTag().equals(photo.media_url)))) {
                return;
            }
        }

        // With no photo the image is hidden and its click detached. With a photo, a tap opens the
        // viewer using the URL held in the image's tag at tap time.
        if (photo == null) {
            tweetImage.setVisibility(View.GONE);
            tweetImage.setOnClickListener(null);
            tweetImage.setTag(null);
            tweetImage.clearImageDrawable();
        } else {
            tweetImage.setVisibility(View.VISIBLE);
            tweetImage.setOnClickListener(view -> showImageForUrl((String) view.getTag()));
        }

        // The profile image must be fetched when its tag is empty, when the tag holds a different
        // URL, or when the earlier load produced no result. With no URL, the tag is set to "" and
        // the image is cleared.
        boolean hasNewTwitterImageFirstPass = false;
        if (tweet.getRetweetedUser() != null && !TextUtils.isEmpty(tweet.getRetweetedUser().profile_image_url)) {
            String pTag = (String) twitterProfileImage.getTag();
            if (TextUtils.isEmpty(pTag) || pTag.compareTo(tweet.getRetweetedUser().profile_image_url) != 0 || !twitterProfileImage.hasResult()) {
                hasNewTwitterImageFirstPass = true;
            }
        } else {
            twitterProfileImage.setTag("");
            twitterProfileImage.clearImageDrawable();
        }
        if (hasNewTwitterImageFirstPass) {
            // Clear any lingering image.
            twitterProfileImage.clearImageDrawable();
        }

        // The same decision as for the profile image, applied to the tweet photo and its
        // media_url.
        boolean hasNewTweetImageFirstPass = false;
        if (photo != null && !TextUtils.isEmpty(photo.media_url)) {
            String pTag = (String) tweetImage.getTag();
            if (TextUtils.isEmpty(pTag) || pTag.compareTo(photo.media_url) != 0 || !tweetImage.hasResult()) {
                hasNewTweetImageFirstPass = true;
            }
        } else {
            tweetImage.setTag("");
            tweetImage.clearImageDrawable();
        }
        if (hasNewTweetImageFirstPass) {
            // Clear any lingering image.
            tweetImage.clearImageDrawable();
        }

        // Each tag is set just before its load starts, so the next update() can tell that this URL
        // is already shown.
        if (!deferImageLoading) {
            if (hasNewTwitterImageFirstPass) {
                twitterProfileImage.setTag(tweet.getRetweetedUser().profile_image_url);
                twitterProfileImage.loadExternalAsset(Uri.parse(tweet.getRetweetedUser().profile_image_url), false);
            }
            if (hasNewTweetImageFirstPass) {
                tweetImage.setTag(photo.media_url);
                tweetImage.loadExternalAsset(Uri.parse(photo.media_url), false);
            }

            // A reused row stops after refreshing its images, leaving the text, buttons and time
            // as they were.
            if (getTag() != null && getTag().equals(tweet.getRetweetId())) {
                // reused view, don't need to regenerate these...
                return;
            }
        }

        // An already retweeted tweet shows the "on" icon and turns off clicks; otherwise a tap
        // opens the retweet dialog for the bound tweet.
        if (tweet.getRetweetRetweeted()) {
            // Retweeted
            setTweetIsRetweeted();
        } else {
            tweetRetweetBtn.setOnClickListener(view -> {
                if (hasTwitterConnectionAndShowAuthAlert(true)) {
                    handleRetweetForTweet(mTweet);
                }
            });
        }

        // Only the "on" icon is set here; the plain icon relies on clear() having reset it for a
        // new tweet.
        if (tweet.getRetweetFavorited()) {
            tweetFavoriteBtn.setImageResource(R.drawable.tweet_toolbar_favorite_on);
        }

        // For a retweet, the row shows the retweeting user's name followed by the cached retweeted
        // string; it stays as it was when that name is empty.
        if (tweet.retweeted_status == null) { // hide the retweeted-by row when the tweet is not a retweet
            twitterRetweetedByName.setVisibility(View.GONE);
        } else {
            if (tweet.user != null && !TextUtils.isEmpty(tweet.user.name)) {
                twitterRetweetedByName.setVisibility(View.VISIBLE);
                twitterRetweetedByName.setText(tweet.user.name + mRetweetedStr);
            }
        }

        if (tweet.getRetweetedUser() != null) {
            if (!TextUtils.isEmpty(tweet.getRetweetedUser().name)) {
                twitterProfileName.setText(tweet.getRetweetedUser().name);
            }
            if (!TextUtils.isEmpty(tweet.getRetweetedUser().screen_name)) {
                // The screen name is shown with an "@" prefix.
                twitterScreenName.setText("@" + tweet.getRetweetedUser().screen_name);
            }
        }
        // Lenient English parsing of the created-at string. Any parse failure is swallowed, which
        // leaves the time set from the pre-parsed date, if there was one.
        if (!TextUtils.isEmpty(tweet.getRetweetCreatedAt())) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(TWITTER_DATE_FORMAT, Locale.ENGLISH);
            dateFormat.setLenient(true);
            try {
                Date date = dateFormat.parse(tweet.getRetweetCreatedAt());
                if (date != null) {
                    String timeString = MediaUtil.socialElapsedSinceDate(date);
                    if (!TextUtils.isEmpty(timeString)) {
                        tweetTime.setText(timeString);
                    }
                }
            } catch (Exception ignore) {
            }
        }
        if (!TextUtils.isEmpty(tweet.getRetweetedText())) {
            // Decodes a few HTML entities, with &amp; last so that the text "&amp;gt;" becomes the
            // literal "&gt;" and is not decoded a second time into ">".
            String text = tweet.getRetweetedText().replace("&gt;", ">").
                    replace("&lt;", "<").
                    replace("&cent;", "\u00a2").
                    replace("&pound;", "\u00a3").
                    replace("&yen;", "\u00a5").
                    replace("&euro;", "\u20ac").
                    replace("&amp;", "&");
            // The photo's link is removed from the text because the image itself is shown below
            // it.
            if (photo != null && !TextUtils.isEmpty(photo.url)) {
                text = text.replace(photo.url, "");
            }
            // Each short URL is replaced by its display text, and a span covers the first place
            // that text appears. For example, display_url "example.com/a" found at index 10 gives
            // Point(10, 23). Two URLs with the same display text map to the same Point, so only
            // the later span is kept.
            if (tweet.getRetweetEntities() != null && tweet.getRetweetEntities().urls != null && tweet.getRetweetEntities().urls.size() > 0) {
                HashMap<Point, ClickableSpan> spans = new HashMap<>();
                HashMap<ClickableSpan, String> urls = new HashMap<>();

                for (TweetUrl tweetUrl : tweet.getRetweetEntities().urls) {
                    if (!TextUtils.isEmpty(tweetUrl.display_url)) {
                        text = text.replace(tweetUrl.url, tweetUrl.display_url);
                        int spanStart = text.indexOf(tweetUrl.display_url);
                        if (spanStart >= 0) {
                            Point pt = new Point(spanStart, spanStart + tweetUrl.display_url.length());
                            ClickableSpan span = new ClickableSpan() {

                                @Override
                                public void onClick(View view) {
                                    // The span finds its target by looking itself up in the map
                                    // stored as the TextView's tag; the link it opens is the
                                    // tweet's url, not the display text.
                                    HashMap<ClickableSpan, String> urlMap = (HashMap<ClickableSpan, String>) view.getTag();
                                    if (urlMap != null) {
                                        String url = urlMap.get(this);
                                        if (url != null && url.length() > 0) {
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse(url));
                                            getContext().startActivity(i);
                                        }
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // Links keep the app link colour but have no underline.
                                    ds.setUnderlineText(false);
                                    ds.setColor(getContext().getResources().getColor(R.color.link_text_color));
                                }
                            };
                            spans.put(pt, span);
                            // Keyed by span identity, so each span resolves to its own URL even
                            // when several links share the text.
                            urls.put(span, tweetUrl.url);
                        }
                    }
                }
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                for (Point pt : spans.keySet()) {
                    ssb.setSpan(spans.get(pt), pt.x, pt.y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The tag must be set for the span clicks to find their URLs.
                tweetText.setTag(urls);
                tweetText.setText(ssb);
            } else {
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                tweetText.setText(ssb);
            }
        }
    }

    /**
     * Resets all text, drops both image tags so the next bind reloads them, hides the retweeted-by
     * row, and restores the plain favorite and retweet icons.
     */
    public void clear() {
        twitterRetweetedByName.setText("");
        twitterProfileName.setText("");
        twitterScreenName.setText("");
        tweetTime.setText("");
        tweetText.setText("");

        twitterProfileImage.setTag(null);
        twitterProfileImage.clearImageDrawable();

        tweetImage.setTag(null);
        tweetImage.clearImageDrawable();

        twitterRetweetedByName.setVisibility(View.GONE);
        tweetFavoriteBtn.setImageResource(R.drawable.tweet_toolbar_favorite);
        tweetRetweetBtn.setImageResource(R.drawable.tweet_toolbar_retweet);
    }

    /**
     * Returns true only when the user is authenticated and the account has a Twitter connection.
     * With showAlert false, no dialog is shown and only the answer is returned, as
     * processTweetingError uses it.
     */
    private boolean hasTwitterConnectionAndShowAuthAlert(boolean showAlert) {
        ElrenoProxy elrenoProxy = ElrenoProxy.getInstance();
        Account account = elrenoProxy.getAccountManager().getAccount();
        if (elrenoProxy.getAuthenticationManager().isAuthenticated() && account != null && account.hasTwitter()) {
            return true;
        }
        if (showAlert) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
            alertBuilder.setTitle(R.string.media_social_twitter).setMessage(R.string.media_social_tweet_requires_auth).setPositiveButton(R.string.dialog_positive_ok, null);
            AlertDialog dialog = alertBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        return false;
    }

    // Handle Tweet actions

    private void handleRetweetForTweet(final Tweet tweet) {
        final Dialog dialog = getDialogForRetweet(tweet);
        dialog.show();
    }

    /**
     * Three choices. Cancel does nothing. Quote opens the composer prefilled with the tweet text
     * in double quotes and an empty reply id. Retweet marks the tweet as retweeted before posting.
     */
    private Dialog getDialogForRetweet(Tweet tweet) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.media_social_tweet_retweet).setMessage(R.string.media_social_tweet_retweet_msg).setNegativeButton(R.string.dialog_negative_cancel, null).
                setNeutralButton(R.string.media_social_tweet_quote, (dialog, which) -> {
                    ElrenoProxy.getInstance().sendGAEvent(R.string.ga_quote_social, ElrenoGACategory.SOCIAL, R.string.sign_in_type_twitter);
                    showTweetComposer("\"" + tweet.getRetweetedText() + "\"", "");
                }).
                setPositiveButton(R.string.media_social_tweet_retweet, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Ignores a second confirm while a retweet request is still running;
                        // onComplete clears the lock.
                        if (mIsRetweetLocked) {
                            return;
                        }

                        mIsRetweetLocked = true;

                        // The flag is set locally before the request; handleRetweetFailed clears
                        // it if the call fails, while the icon only changes on success.
                        tweet.setIsRetweeted(true);

                        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_retweet_social, ElrenoGACategory.SOCIAL, R.string.sign_in_type_twitter);

                        RetrofitTwitterService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTwitterService.class);
                        service.postRetweet(tweet.getRetweetId())
                                .enqueue(ElrenoCallback.empty()
                                        .onSuccess((call, response) -> setTweetIsRetweeted())
                                        .onFailure((call, t) -> handleRetweetFailed(t, tweet))
                                        .onComplete(call -> mIsRetweetLocked = false));
                    }
                });

        return builder.create();
    }

    private void handleRetweetFailed(Throwable throwable, Tweet tweet) {
        tweet.setIsRetweeted(false);
        handleTweetFailed(throwable);
    }

    private void setTweetIsRetweeted() {
        tweetRetweetBtn.setImageResource(R.drawable.tweet_toolbar_retweet_on);
        tweetRetweetBtn.setClickable(false);
    }

    private void handleReplyForTweet(Tweet tweet) {
        StringBuilder mentionsBuilder = new StringBuilder();
        if (tweet.getRetweetEntities() != null && tweet.getRetweetEntities().user_mentions != null) {
            List<String> mentions = new ArrayList<>();
            mentions.add(tweet.getRetweetedUser().screen_name);
            if (tweet.retweeted_status != null) {
                mentions.add(tweet.user.screen_name);
            }
            for (TweetUserMention mention : tweet.getRetweetEntities().user_mentions) {
                if (!mentions.contains(mention.screen_name)) {
                    mentions.add(mention.screen_name);
                }

            }
            for (String mention : mentions) {
                mentionsBuilder.append('@');
                mentionsBuilder.append(mention);
                mentionsBuilder.append(' ');
            }
        }

        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_reply_social, ElrenoGACategory.SOCIAL, R.string.sign_in_type_twitter);

        // The reply targets the id from getRetweetId, so a reply to a retweet answers the original
        // tweet.
        showTweetComposer(mentionsBuilder.toString(), tweet.getRetweetId());
    }

    /**
     * Posts the composed text as a reply to replyToId. Success is not reported, and failures go
     * through handleTweetFailed.
     */
    private void showTweetComposer(String replyText, String replyToId) {
        TweetComposerDialogFragment.newInstance(replyText, text -> {
            RetrofitTwitterService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTwitterService.class);
            service.postTextReply(text, replyToId)
                    .enqueue(ElrenoCallback.empty()
                            .onFailure((call, t) -> handleTweetFailed(t)));
        }).show(mFragmentManager, "TweetComposer");
    }

    private void handleTweetFailed(Throwable throwable) {
        // Only ElrenoError is shown to the user. Other failures are dropped without a message.
        if (throwable != null && throwable instanceof ElrenoError) {
            processTweetingError((ElrenoError) throwable);
        }
    }

    /**
     * Share and copy-link do not require a Twitter connection. Returning true marks every menu
     * click as handled.
     */
    private void handleMoreForTweet(final Tweet tweet, View anchorView) {
        PopupMenu menu = new PopupMenu(getContext(), anchorView);
        menu.inflate(R.menu.media_tweet_more_menu);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_tweet_share) {
                shareTweet(tweet);
            } else if (item.getItemId() == R.id.menu_tweet_copy_link) {
                copyTweetLinkToClipboard(tweet);
            }
            return true;
        });
        menu.show();
    }

    /**
     * Opens the single-photo viewer, passing the URL in a PhotoContent extra under the key
     * "photoContent".
     */
    private void showImageForUrl(String url) {
        PhotoContent photoContent = new PhotoContent();
        photoContent.externalUrl = url;

        getContext().startActivity(new Intent(getContext(), MediaSinglePhotoViewerActivity.class).putExtra("photoContent", photoContent));
    }

    /**
     * The shared text is the author's "@" name, the shared-tweet resource string, then the raw
     * tweet text, which is not entity-decoded here.
     */
    private void shareTweet(Tweet tweet) {
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_share_social, ElrenoGACategory.SOCIAL, R.string.sign_in_type_twitter);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "@" + tweet.getRetweetedUser().screen_name + " " + getContext().getResources().getString(R.string.media_social_tweet_share_tweeted) + " " + tweet.getRetweetedText());

        getContext().startActivity(sendIntent);
    }

    private void copyTweetLinkToClipboard(Tweet tweet) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Builds the public status link from the author's screen name and the original tweet's id.
        ClipData clip = ClipData.newPlainText("", "https://twitter.com/" + tweet.getRetweetedUser().screen_name + "/status/" + tweet.getRetweetId());
        clipboard.setPrimaryClip(clip);
    }

    // Helper Methods

    private void processTweetingError(ElrenoError error) {
        ElrenoLogger.showDebugMessage(getContext(), error);

        if (error.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            String message;
            if (hasTwitterConnectionAndShowAuthAlert(false)) {
                message = getContext().getString(R.string.media_social_twitter_connection_requires_reconnect);
            } else {
                message = getContext().getString(R.string.media_social_twitter_connection_requires_login);
            }
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
            alertBuilder.setTitle(R.string.media_social_twitter).setMessage(message).setPositiveButton(R.string.dialog_positive_ok, null);
            alertBuilder.create().show();
        } else {
            ElrenoLogger.showOopsError(getContext());
        }
    }

    /**
     * Must be set before a reply or a quote, since showTweetComposer shows its dialog on this
     * manager.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }
}
