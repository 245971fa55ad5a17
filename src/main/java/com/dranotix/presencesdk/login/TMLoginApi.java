/*
 * Holds the SDK's sign-in state in one instance per application context. requestConfiguration
 * fills the per-backend login configurations from the server. requestUserInfo and
 * refreshTokensIfDue both return early without a configuration, so it must succeed first. Tokens,
 * refresh time, client id and member id live in a private preferences file under keys prefixed by
 * the backend name, and isLoggedIn just means a non-empty stored access token. Login listeners are
 * held weakly; they are told of logouts here and handed to the login and member requests.
 */
package com.dranotix.presencesdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.util.Log;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's sign-in state: the login configuration of each backend (fetched for the host app's
 * key), the tokens of each backend (kept in preferences) and the login listeners.
 */
public final class TMLoginApi {

    private static final String TAG = "TMLoginApi";
    private static final String PREFERENCES = "psdk_login";
    /**
     * Replaced whenever getInstance sees another application context; the new instance starts with
     * no configurations and no listeners, while tokens stay in preferences.
     */
    private static TMLoginApi sInstance;

    public enum BackendName {
        HOST,
        ARCHTICS
    }

    public enum LoginMethod {
        SOCIAL
    }

    /** The signed-in member as one backend knows them. */
    public static class MemberInfo {
        public final String mMemberId;
        public final String mEmail;
        public final String mFirstName;
        public final String mLastName;

        /**
         * Both constructors copy the same four fields from one backend's member record.
         */
        MemberInfo(TmxAccountDetailsResponseBody.TmxHostMemberInfo info) {
            mMemberId = info.mMemberId;
            mEmail = info.mEmail;
            mFirstName = info.mFirstName;
            mLastName = info.mLastName;
        }

        MemberInfo(TmxAccountDetailsResponseBody.TmxArchticsMemberInfo info) {
            mMemberId = info.mMemberId;
            mEmail = info.mEmail;
            mFirstName = info.mFirstName;
            mLastName = info.mLastName;
        }
    }

    private final Context mContext;
    private final SharedPreferences mPreferences;
    /**
     * Filled only by requestConfiguration and held in memory, so a new instance needs the
     * configuration fetched again.
     */
    private final Map<BackendName, TMLoginConfiguration> mConfigurations = new EnumMap<>(BackendName.class);
    /**
     * Copy-on-write, so the list can be walked while listeners are added; weak references do not
     * keep a listener alive, and cleared references stay in the list.
     */
    final List<WeakReference<TMLoginListener>> mLoginListenersWeakRefs = new CopyOnWriteArrayList<>();

    private TMLoginApi(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized TMLoginApi getInstance(Context context) {
        // The application context is compared by identity.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new TMLoginApi(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Fetches the login configuration the ticketing server keeps for this app (its API key and
     * client id) and sets up the HOST backend, and ARCHTICS when the team has its own keys.
     */
    public void requestConfiguration(final String apiKey, String clientId, final CompletionCallback completion) {
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(clientId)) {
            completion.onCompletion(false, "API key or client id missing");
            return;
        }
        // The client id doubles as the team name in the ARCHTICS configuration.
        final String teamName = clientId;
        // Uri.encode keeps a client id with slashes or spaces inside one path segment.
        String url = "https://api.vendor.example/tmx/v1/config/" + Uri.encode(clientId) + ".json";
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                TmxGetApigeeResponseBody body;
                try {
                    // An empty reply is treated like malformed JSON.
                    body = TextUtils.isEmpty(response) ? null : TmxGetApigeeResponseBody.fromJson(response);
                } catch (JsonSyntaxException e) {
                    body = null;
                }
                // Only the HOST consumer key is required; without it no configuration is changed.
                if (body == null || TextUtils.isEmpty(body.mHostConsumerKey)) {
                    completion.onCompletion(false, "No login configuration for this client");
                    return;
                }
                mConfigurations.put(BackendName.HOST, new TMLoginConfiguration(body.mHostConsumerKey,
                        body.mHostConsumerSecret, body.mHostRedirectUrl, body.mUwdKey));
                if (!TextUtils.isEmpty(body.mTeamConsumerKey)) {
                    mConfigurations.put(BackendName.ARCHTICS, new TMLoginConfiguration(body.mTeamConsumerKey,
                            body.mTeamConsumerSecret, body.mTeamRedirectUrl, body.mUwdKey, body.mTeamApiKey,
                            teamName, body.mTeamVenueId, body.mTeamAttractionId));
                } else {
                    // Removed so that an ARCHTICS configuration left from an earlier call does not
                    // remain.
                    mConfigurations.remove(BackendName.ARCHTICS);
                }
                completion.onCompletion(true, "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The reason is the HTTP status as text, such as "404", or the error's own text
                // when no response came back, such as on a timeout.
                completion.onCompletion(false, error.networkResponse != null
                        ? String.valueOf(error.networkResponse.statusCode) : String.valueOf(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                // The API key travels as a header, not in the URL.
                headers.put("X-Api-Key", apiKey);
                return headers;
            }
        };
        request.setTag(RequestTag.CONFIG);
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }

    public TMLoginConfiguration getCurrentLoginConfiguration(BackendName backendName) {
        return backendName == null ? null : mConfigurations.get(backendName);
    }

    public String getUwdApiKey() {
        // The UWD key comes from the HOST configuration, or else from ARCHTICS; both are built
        // from the same reply's key.
        TMLoginConfiguration config = mConfigurations.get(BackendName.HOST);
        if (config == null) {
            config = mConfigurations.get(BackendName.ARCHTICS);
        }
        return config == null ? null : config.mUwdApiKey;
    }

    public void addLoginListener(TMLoginListener listener) {
        // Duplicates are matched by identity among live references.
        for (WeakReference<TMLoginListener> ref : mLoginListenersWeakRefs) {
            if (ref.get() == listener) {
                return;
            }
        }
        mLoginListenersWeakRefs.add(new WeakReference<>(listener));
    }

    List<WeakReference<TMLoginListener>> getCurrentLoginListeners() {
        return mLoginListenersWeakRefs;
    }

    private static String key(BackendName backendName, String name) {
        // For example HOST and access_token give HOST_access_token.
        return backendName.name() + "_" + name;
    }

    /** refreshTime is when the access token should be refreshed, in milliseconds. */
    public void writeAuthorizationTokens(BackendName backendName, String accessToken, String refreshToken,
                                         long refreshTime, String clientId) {
        // commit writes synchronously, so a request built right after this call reads the new
        // token.
        mPreferences.edit()
                .putString(key(backendName, "access_token"), accessToken)
                .putString(key(backendName, "refresh_token"), refreshToken)
                .putLong(key(backendName, "refresh_time"), refreshTime)
                .putString(key(backendName, "client_id"), clientId)
                .commit();
    }

    public String getAccessToken(BackendName backendName) {
        return backendName == null ? null : mPreferences.getString(key(backendName, "access_token"), null);
    }

    public String getClientId(BackendName backendName) {
        return mPreferences.getString(key(backendName, "client_id"), null);
    }

    public boolean isLoggedIn(BackendName backendName) {
        // A null backend reads no token and counts as signed out.
        return !TextUtils.isEmpty(getAccessToken(backendName));
    }

    public void writeMemberId(String memberId) {
        mPreferences.edit().putString("member_id", memberId).commit();
    }

    public String getMemberId() {
        return mPreferences.getString("member_id", null);
    }

    /** Opens the sign-in page of the backend. */
    public void login(Activity activity, BackendName backendName) {
        Intent intent = new Intent(activity, TmxSocialLoginView.class);
        // The sign-in activity reads the backend from this extra.
        intent.putExtra("Backend_Name_Key", backendName);
        activity.startActivity(intent);
    }

    /**
     * Forgets the backend's tokens and stored member. Unless silent, listeners hear of the logout,
     * and of the logout of all backends once none is signed in.
     */
    public void logOut(BackendName backendName, boolean silent) {
        SharedPreferences.Editor editor = mPreferences.edit();
        for (String name : new String[]{"access_token", "refresh_token", "refresh_time", "client_id"}) {
            editor.remove(key(backendName, name));
        }
        // The stored member id is cleared only with ARCHTICS.
        if (backendName == BackendName.ARCHTICS) {
            editor.remove("member_id");
        }
        editor.commit();
        mContext.deleteFile(backendName == BackendName.HOST ? "host_member_info.ser" : "archtics_member_info.ser");
        if (silent) {
            return;
        }
        // Checked after the commit, so logging out the last signed-in backend also reports logout
        // of all; logging out ARCHTICS while HOST stays signed in does not.
        boolean all = !isLoggedIn(BackendName.HOST) && !isLoggedIn(BackendName.ARCHTICS);
        for (WeakReference<TMLoginListener> ref : mLoginListenersWeakRefs) {
            TMLoginListener listener = ref.get();
            if (listener != null) {
                listener.onLogoutSuccessful(backendName);
                if (all) {
                    listener.onLogoutAllSuccessful();
                }
            }
        }
    }

    /**
     * Asks the backend who is signed in: account details for HOST, the member-for-service token
     * (then the member) for ARCHTICS, whose token names the ticketing id.
     */
    public void requestUserInfo(BackendName backendName, List<WeakReference<TMLoginListener>> listeners, String token) {
        TMLoginConfiguration config = getCurrentLoginConfiguration(backendName);
        // Without a configuration nothing is requested and the listeners hear nothing.
        if (config == null) {
            Log.e(TAG, "requestUserInfo: no configuration for " + backendName);
            return;
        }
        StringRequest request;
        if (backendName == BackendName.HOST) {
            request = TmxAccountDetailsVolleyRequest.newInstance(mContext, config,
                    new TmxAccountDetailsVolleyRequest.TmxMemberVolleyResponseListener(mContext, backendName, null, listeners),
                    new TmxAccountDetailsVolleyRequest.TmxMemberVolleyErrorListener(mContext, backendName, null, listeners));
        } else {
            // The token goes only to the ARCHTICS request; the HOST branch does not use it.
            request = TmxGetMemberForServiceVolleyRequest.newInstance(config, token,
                    new TmxGetMemberForServiceVolleyRequest.TmxGetMemberForServiceVolleyResponseListener(mContext, backendName, null, listeners),
                    new TmxGetMemberForServiceVolleyRequest.TmxGetMemberForServiceVolleyErrorListener(mContext, backendName, null, listeners),
                    mContext);
        }
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }

    /** Exchanges the refresh token for new tokens once the stored refresh time has passed. */
    public void refreshTokensIfDue(BackendName backendName) {
        String refreshToken = mPreferences.getString(key(backendName, "refresh_token"), null);
        TMLoginConfiguration config = getCurrentLoginConfiguration(backendName);
        if (!isLoggedIn(backendName) || TextUtils.isEmpty(refreshToken) || config == null
                || System.currentTimeMillis() < mPreferences.getLong(key(backendName, "refresh_time"), 0)) {
            return;
        }
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(TmxSocialLoginVolleyRequest.newInstance(refreshToken, config,
                new TmxSocialLoginVolleyRequest.TmxLoginVolleyResponseListener(mContext, backendName, mLoginListenersWeakRefs),
                new TmxSocialLoginVolleyRequest.TmxLoginVolleyErrorListener(mContext, backendName, mLoginListenersWeakRefs)));
    }
}
