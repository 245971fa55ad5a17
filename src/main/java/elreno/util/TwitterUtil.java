/*
 * Starts a Twitter OAuth sign-in with twitter4j. The consumer credentials and callback URL are
 * read from ElrenoConfig when the class is initialized. A request token is fetched on a background
 * thread, then an auth web-view activity is started for result with the token's authentication
 * URL. The client and token are kept in static fields under the class lock, and the synchronized
 * getters expose them to later steps.
 */
package elreno.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.module.auth.TwitterWebViewAuthActivity;
import elreno.module.main.ElrenoLogger;

public class TwitterUtil {
    private static String mTwitterConsumerString;
    private static String mTwitterConsumerSecret;
    public static String mTwitterCallbackUrl;
    private static Twitter mTwitter;
    private static RequestToken mToken;

    public static final String TWITTER_EXTRA_VERIFIER_KEY = "access key";
    public static final int TWITTER_REQUEST_CODE = 42;


    static {
        // Credentials are loaded only if the application context is already set when the class
        // initializes. Otherwise these fields stay null.
        if (ElrenoProxy.getInstance().getApplicationContext() != null) {
            mTwitterConsumerString = ElrenoConfig.twitterConsumerKey();
            mTwitterConsumerSecret = ElrenoConfig.twitterConsumerSecret();
            mTwitterCallbackUrl = ElrenoConfig.twitterCallbackUrl();
        }
    }

    public static void signInTwitter(final Activity frag) {

        ConfigurationBuilder builder = new ConfigurationBuilder()
                .setOAuthConsumerKey(mTwitterConsumerString)
                .setOAuthConsumerSecret(mTwitterConsumerSecret);
        Configuration configuration = builder.build();

        final Twitter twitter = new TwitterFactory(configuration).getInstance();

        // The token request is a network call, so it runs off the calling thread.
        new Thread(() -> {
            try {
                final RequestToken token = twitter.getOAuthRequestToken(mTwitterCallbackUrl);
                // Both fields are set together under the same class lock that the getters hold, so
                // readers see the client and its token as a pair.
                synchronized (TwitterUtil.class) {
                    mTwitter = twitter;
                    mToken = token;
                }
                // The auth URL is passed in the "mUrl" extra, and the result comes back under
                // TWITTER_REQUEST_CODE.
                frag.startActivityForResult(new Intent(frag, TwitterWebViewAuthActivity.class).putExtra("mUrl", token.getAuthenticationURL()), TWITTER_REQUEST_CODE);
            } catch (TwitterException e) {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                ElrenoLogger.showPrettyError(frag, e, e.toString());
                e.printStackTrace();
            }
        }).start();
    }

    public static synchronized Twitter getTwitter() {
        return mTwitter;
    }

    public static synchronized RequestToken getRequestToken() {
        return mToken;
    }
}
