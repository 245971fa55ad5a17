/*
 * Holds the login credentials and callback URL, plus the team name, venue id and attraction id for
 * the ARCHTICS backend, and builds the OAuth URLs from them. The public constructor used fixes the
 * backend: the four-argument one gives HOST and the eight-argument one gives ARCHTICS. Each URL's
 * host follows that configured backend, while its path segment follows the backend passed to each
 * builder method. The authorize and redirect URLs are computed on first call and cached in fields,
 * while the token and member URLs are rebuilt and percent-decoded on every call.
 */
package com.dranotix.presencesdk.login;

import android.net.Uri;
import android.text.TextUtils;

import com.dranotix.presencesdk.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TMLoginConfiguration {
    private final static String TAG = "TMLoginConfiguration";

    final String mConsumerKey;
    final String mConsumerSecret;
    final String mCallbackUrl;
    /**
     * These default to empty strings, so a HOST configuration keeps them empty rather than null.
     */
    private String mSportTeamName = "";
    private String mTeamVenueId = "";
    private String mTeamAttractionId = "";

    String mUwdApiKey = "";
    String mArchticsApiKey = "";
    private final TMLoginApi.BackendName mBackendName;

    private String mCompleteOAuthUrl;
    private String mCompleteRedirectUrl;

    /**
     * Copies another configuration and logs missing keys without rejecting them. The team name,
     * venue, attraction and ARCHTICS key are copied only from an ARCHTICS source, and otherwise
     * keep their empty defaults.
     */
    TMLoginConfiguration(TMLoginConfiguration config) {
        if (TextUtils.isEmpty(config.mUwdApiKey)) {
            Log.e(TAG, "TMLoginConfiguration: UWD API key left blank");
        }
        if (TMLoginApi.BackendName.ARCHTICS == config.mBackendName) {
            // Only the first gap is logged: when the team name is blank, a blank ARCHTICS key goes
            // unreported.
            if (TextUtils.isEmpty(config.mSportTeamName)) {
                Log.e(TAG, "TMLoginConfiguration: Sports Team name left blank");
            } else if (TextUtils.isEmpty(config.mArchticsApiKey)) {
                Log.e(TAG, "TMLoginConfiguration: Archtics API key left blank");
            }
            this.mArchticsApiKey = config.mArchticsApiKey;
            this.mSportTeamName = config.mSportTeamName;
            this.mTeamVenueId = config.mTeamVenueId;
            this.mTeamAttractionId = config.mTeamAttractionId;
        }
        this.mConsumerKey = config.mConsumerKey;
        this.mConsumerSecret = config.mConsumerSecret;
        this.mCallbackUrl = config.mCallbackUrl;
        this.mUwdApiKey = config.mUwdApiKey;
        mBackendName = config.mBackendName;
    }

    public TMLoginConfiguration(String consumerKey, String consumerSecret, String callBackUrl,
                                String uwdApiKey) {
        this.mConsumerSecret = consumerSecret;
        this.mConsumerKey = consumerKey;
        this.mCallbackUrl = callBackUrl;
        this.mUwdApiKey = uwdApiKey;

        mBackendName = TMLoginApi.BackendName.HOST;
    }

    public TMLoginConfiguration(String consumerKey, String consumerSecret, String callBackUrl,
                                String uwdApiKey, String archticsApiKey, String sportTeamName,
                                String teamVenueId, String teamAttractionId) {
        this.mConsumerSecret = consumerSecret;
        this.mConsumerKey = consumerKey;
        this.mCallbackUrl = callBackUrl;
        this.mUwdApiKey = uwdApiKey;
        this.mSportTeamName = sportTeamName;
        this.mTeamVenueId = teamVenueId;
        this.mTeamAttractionId = teamAttractionId;
        this.mArchticsApiKey = archticsApiKey;

        mBackendName = TMLoginApi.BackendName.ARCHTICS;
    }

    public String getSportTeamName() {
        return mSportTeamName;
    }

    public String getVenueId() {
        return mTeamVenueId;
    }

    public String getAttractionId() {
        return mTeamAttractionId;
    }

    public String getConsumerKey() {
        return mConsumerKey;
    }

    String appendTrailingBackSlashIfMissing(String url) {
        if (!url.endsWith(File.separator)) {
            return url + File.separator;
        }
        return url;
    }

    TMLoginApi.BackendName getBackendName() {
        return this.mBackendName;
    }

    /**
     * Built once and cached. The argument affects only the first call, and later calls return the
     * cached URL whatever backend they pass. The query values stay percent-encoded.
     */
    String getCompleteOAuthAuthorizeUrl(TMLoginApi.BackendName refresh) {
        if (mCompleteOAuthUrl == null) {
            String server = "";
            if (TMLoginApi.BackendName.HOST == mBackendName) {
                server = "oauth.login.example";
            } else if (TMLoginApi.BackendName.ARCHTICS == mBackendName) {
                server = "app.login.example";
            }
            // The host follows the configured backend and the path follows the argument: HOST
            // gives oauth, and any other value, null included, gives acctmgr-oauth. A configured
            // backend matching neither branch leaves the host empty.
            String service = refresh == TMLoginApi.BackendName.HOST ? "oauth" : "acctmgr-oauth";

            Uri.Builder urlBuilder = new Uri.Builder()
                    .scheme("https")
                    .authority(server)
                    .appendPath(service)
                    .appendPath("authorize")
                    .appendQueryParameter("client_id", mConsumerKey)
                    .appendQueryParameter("redirect_uri", mCallbackUrl)
                    .appendQueryParameter("scope", "all")
                    .appendQueryParameter("response_type", "code");

            // Uri.Builder percent-encodes the query values, and they are kept encoded so the
            // redirect_uri and other values stay intact as single parameters.
            mCompleteOAuthUrl = urlBuilder.build().toString();
        }
        return mCompleteOAuthUrl;
    }

    String getCompleteOAuthTokenUrl(TMLoginApi.BackendName refresh) {
        String oAuthUrl;
        Uri.Builder urlBuilder = new Uri.Builder()
                .scheme("https");
        if (TMLoginApi.BackendName.HOST == mBackendName) {
            urlBuilder.authority("oauth.login.example");
        } else if (TMLoginApi.BackendName.ARCHTICS == mBackendName) {
            urlBuilder.authority("app.login.example");
        }
        String service = refresh == TMLoginApi.BackendName.HOST ? "oauth" : "acctmgr-oauth";
        urlBuilder.appendPath(service)
                .appendPath("token");
        // Unlike the authorize URL, the built string is percent-decoded, so escapes become plain
        // characters again. If decoding fails, the error is logged and an empty string is
        // returned.
        try {
            oAuthUrl = URLDecoder.decode(urlBuilder.build()
                    .toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "getCompleteOAuthTokenUrl: Can't decode URL", e);
            oAuthUrl = "";
        }
        Log.d(TAG, "oAuth Url: " + oAuthUrl);
        return oAuthUrl;
    }

    /**
     * Builds the token endpoint URL with ticketingId appended as a further path segment.
     * appendPath encodes the id, and the decode below restores it.
     */
    String getCompleteMemberForServiceUrl(TMLoginApi.BackendName refresh, String ticketingId) {
        String oAuthUrl;
        Uri.Builder urlBuilder = new Uri.Builder()
                .scheme("https");
        if (TMLoginApi.BackendName.HOST == mBackendName) {
            urlBuilder.authority("oauth.login.example");
        } else if (TMLoginApi.BackendName.ARCHTICS == mBackendName) {
            urlBuilder.authority("app.login.example");
        }
        String service = refresh == TMLoginApi.BackendName.HOST ? "oauth" : "acctmgr-oauth";

        urlBuilder.appendPath(service)
                .appendPath("token")
                .appendPath(ticketingId);

        try {
            oAuthUrl = URLDecoder.decode(urlBuilder.build()
                    .toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "getCompleteMemberForServiceUrl: Can't decode URL", e);
            oAuthUrl = "";
        }
        Log.d(TAG, "oAuth Url: " + oAuthUrl);
        return oAuthUrl;
    }

    String getCompleteRedirectUrl() {
        if (mCompleteRedirectUrl == null) {
            mCompleteRedirectUrl = String.format("%s?%s=",
                    appendTrailingBackSlashIfMissing(mCallbackUrl),
                    "code");
        }
        return mCompleteRedirectUrl;
    }
}
