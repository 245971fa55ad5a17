/*
 * Builds a GET request that trades a refresh token for new tokens, plus the two Volley callbacks
 * that handle its outcome. On success the response listener parses the JSON body, stores the new
 * tokens with a refresh time halfway through their lifetime, and then asks TMLoginApi for the user
 * profile, passing the same weak listener list on. On failure the error listener logs any server
 * body, logs out of the backend on a new thread and reports the failure to each listener that is
 * still alive. Both callbacks share the caller's list of weak references.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.util.Log;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TmxSocialLoginVolleyRequest {

    private static final String TAG = TmxSocialLoginVolleyRequest.class.getSimpleName();

    static StringRequest newInstance(final String refreshToken,
                                     final TMLoginConfiguration config,
                                     final Response.Listener<String> listener,
                                     final Response.ErrorListener errorListener) {

        // url of server to request refresh token
        String urlFromConfig = "https://identity.dranotix.com/";

        String refreshTokenUrl = getUrlWithoutParameters(urlFromConfig); // strip parameters off of base
        refreshTokenUrl += "v1/me/refresh";

        // create get request with Accept and Archtics refresh token headers.
        return new StringRequest(Request.Method.GET, refreshTokenUrl, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                // The refresh token travels only in this header; the GET has no body or query.
                params.put("SORTC", refreshToken);
                return params;
            }
        };
    }

    /**
     * Rebuilds the URI from its scheme, authority, path and fragment only, so any query is
     * removed. If the string cannot be parsed, the result is empty and the caller is left with
     * just the relative path it appends.
     */
    private static String getUrlWithoutParameters(final String url) {
        try {
            URI uri = new URI(url);
            return new URI(uri.getScheme(),
                    uri.getAuthority(),
                    uri.getPath(),
                    null, // Ignore the query part of the input url
                    uri.getFragment()).toString();
        } catch (URISyntaxException ex) {
            return "";
        }
    }

    static class TmxLoginVolleyErrorListener implements Response.ErrorListener {

        private static final String TAG = "TmxSocialLoginVolleyRequest$TmxLoginVolleyErrorListener";

        TMLoginApi.BackendName mBackendName;
        Context mContext;
        List<WeakReference<TMLoginListener>> mListenersWeakRefs;

        TmxLoginVolleyErrorListener(final Context context,
                                    final TMLoginApi.BackendName backendName,
                                    final List<WeakReference<TMLoginListener>> listenersWeakRefs) {
            this.mContext = context;
            this.mBackendName = backendName;
            this.mListenersWeakRefs = listenersWeakRefs;
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            // A null error gives no log, no logout and no callback.
            if (error == null) {
                return;
            }
            if (error.networkResponse != null && error.networkResponse.data != null) {
                // The raw response bytes are wrapped only so they can be logged as a message; this
                // object is not passed on.
                VolleyError auth = new VolleyError(new String(error.networkResponse.data));
                Log.d(TAG, String.format("oAuth server error: %s", auth.getMessage()));
            }
            final List<TMLoginListener> liveListeners = new ArrayList<>();
            // Dead references are skipped here, on the calling thread, so the worker thread below
            // works from a fixed list of strong references.
            if (mListenersWeakRefs != null && !mListenersWeakRefs.isEmpty()) {
                for (WeakReference<TMLoginListener> listenerWeakRef : mListenersWeakRefs) {
                    final TMLoginListener listener = listenerWeakRef.get();
                    if (listener == null) {
                        continue;
                    }
                    liveListeners.add(listener);
                }
            }

            // One thread logs out once, whatever the number of live listeners, and then notifies
            // each of them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Logout finishes before any listener hears of the failure, so listeners see
                    // the backend already logged out.
                    TMLoginApi.getInstance(mContext).logOut(mBackendName, true);
                    for (TMLoginListener listener : liveListeners) {
                        listener.onLoginFailed(mBackendName, error.toString());
                    }
                }
            }).start();
        }
    }

    static class TmxLoginVolleyResponseListener implements Response.Listener<String> {

        private static final String TAG = "TmxSocialLoginVolleyRequest$TmxLoginVolleyResponseListener";

        Context mContext;
        TMLoginApi.BackendName mBackendName;
        List<WeakReference<TMLoginListener>> mListenersWeakRefs;

        TmxLoginVolleyResponseListener(final Context context,
                                       final TMLoginApi.BackendName backendName,
                                       final List<WeakReference<TMLoginListener>> listenersWeakRefs) {
            this.mContext = context;
            this.mBackendName = backendName;
            this.mListenersWeakRefs = listenersWeakRefs;
        }

        @Override
        public void onResponse(final String response) {
            // An empty or null body is logged and dropped: no tokens are written, no profile is
            // requested and no listener is told.
            if (TextUtils.isEmpty(response)) {
                Log.e(TAG, "oAuth server response is empty");
                return;
            }

            TmxSocialLoginRefreshResponseBody body = TmxSocialLoginRefreshResponseBody.fromJson(response);

            if (body == null) {
                Log.d(TAG, "oAuth tokens response is null.");
                return;
            }

            // store the new tokens, to be refreshed after half of their lifetime
            TMLoginApi loginApi = TMLoginApi.getInstance(mContext);
            // The stored time is now plus half of expires_in in milliseconds; for example,
            // expires_in 3600 gives 3600 * 1000 / 2 = 1,800,000 ms, so a refresh is due 30 minutes
            // from now. The client id is read back from TMLoginApi rather than from the response.
            loginApi.writeAuthorizationTokens(mBackendName, body.getAccessToken(), body.getRefershToken(),
                System.currentTimeMillis() + (body.getExpiresIn() * 1000L) / 2L, loginApi.getClientId(mBackendName));

            // request user profile info
            loginApi.requestUserInfo(mBackendName, mListenersWeakRefs, body.getAccessToken());
        }
    }
}
