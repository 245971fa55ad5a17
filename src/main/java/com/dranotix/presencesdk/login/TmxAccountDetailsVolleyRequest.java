/*
 * Builds a GET request for the member's account details and handles its reply for one backend.
 * newInstance returns a StringRequest whose headers are filled only when Volley sends it, from the
 * login configuration and from TMLoginApi state, so the access token and member id it reads must
 * already be stored by then. The response listener parses the body and picks the ARCHTICS or HOST
 * member info. It writes that info to a local file, reports through the CompletionCallback, and
 * then tells each listener still alive, each on a new thread. The error listener reports the
 * failure, logs the backend out and tells live listeners that login failed and the member is
 * cleared.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members: the request factory, its two listeners and the onCompleted helper
 * that both listeners share.
 */
class TmxAccountDetailsVolleyRequest {

    static StringRequest newInstance(final Context context,
                                     final TMLoginConfiguration loginConfiguration,
                                     Response.Listener<String> responeListener,
                                     Response.ErrorListener errorListener) {

        // The headers below are not fixed at construction; Volley calls getHeaders when it sends
        // the request, so the token and member id reflect what is stored at that moment.
        return new StringRequest(Request.Method.GET, getAccountDetailsUrl(loginConfiguration.mUwdApiKey),
                responeListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                TMLoginApi presenceApi = TMLoginApi.getInstance(context);
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/vnd.amgr.v1.2+json");
                headers.put("Accept-Language", "en-us");
                // This uwd key is read from TMLoginApi, not from loginConfiguration.mUwdApiKey;
                // HOST requests also send the latter as Api-Key-Uwd.
                headers.put("X-SSL-CERT-UID", TMLoginApi.getInstance(context).getUwdApiKey());
                // Enum constants compare by identity; a backend other than ARCHTICS or HOST gets
                // only the four common headers.
                if (loginConfiguration.getBackendName() == TMLoginApi.BackendName.ARCHTICS) {
                    headers.put("Access-Token-Archtics", presenceApi.getAccessToken(loginConfiguration.getBackendName()));
                    headers.put("Client-Id", loginConfiguration.mConsumerKey);
                    headers.put("Member-Id", presenceApi.getMemberId());
                    headers.put("Api-Key-Archtics", loginConfiguration.mArchticsApiKey);
                } else if (loginConfiguration.getBackendName() == TMLoginApi.BackendName.HOST) {
                    headers.put("Access-Token-Host", presenceApi.getAccessToken(loginConfiguration.getBackendName()));
                    headers.put("Api-Key-Uwd", loginConfiguration.mUwdApiKey);
                    // The session id is a shared constant, not a per-session value read at send
                    // time.
                    headers.put("Session-Id-Host", TmxLoginConstants.AccountDetails.HEADER_VALUE_SESSION_ID_VALUE);
                }
                return headers;
            }
        };
    }

    /**
     * The result is the same for every argument: a fixed base joined with the account-details
     * path.
     */
    private static String getAccountDetailsUrl(String uwdApiKey) {
        return String.format("%s%s", "https://api.vendor.example", "/tmx/v1/member/account/details.json");
    }

    /**
     * A null callback turns the report into a no-op, so a listener may be built without a
     * completion.
     */
    private static void onCompleted(CompletionCallback completion, boolean isSuccess, String failedReason) {
        if (completion != null) {
            completion.onCompletion(isSuccess, failedReason);
        }
    }


    /**
     * Handles a successful HTTP reply. All four fields are set once in the constructor, and the
     * listener list is held by reference, so later changes to that list are seen when the reply
     * arrives.
     */
    static class TmxMemberVolleyResponseListener implements Response.Listener<String> {

        private static final String TAG = TmxAccountDetailsVolleyRequest.class.getSimpleName() + "$" + TmxMemberVolleyResponseListener.class.getSimpleName();
        Context mContext;
        TMLoginApi.BackendName mBackendName;
        CompletionCallback mCompletion;
        List<WeakReference<TMLoginListener>> mListenersWeakRefs;

        TmxMemberVolleyResponseListener(Context context, TMLoginApi.BackendName backendName, CompletionCallback completion, List<WeakReference<TMLoginListener>> sdkListeners) {
            mContext = context;
            mBackendName = backendName;
            mCompletion = completion;
            mListenersWeakRefs = sdkListeners;
        }

        @Override
        public void onResponse(String response) {
            // A null or empty body ends here with a failure report; listeners are not told.
            if (TextUtils.isEmpty(response)) {
                onCompleted(mCompletion, false, "Empty Response");
                return;
            }
            // A null result from fromJson means the JSON did not map to an account-details body.
            TmxAccountDetailsResponseBody accountDetailsObj = TmxAccountDetailsResponseBody.fromJson(response);
            if (accountDetailsObj == null) {
                Log.d(TAG, "failed to deserialize json object");
                onCompleted(mCompletion, false, "Failed to deserialize member object");
                return;
            }
            // Only ARCHTICS and HOST are handled; any other backend falls through both branches,
            // so neither the completion nor any listener hears anything.
            if (TMLoginApi.BackendName.ARCHTICS == mBackendName) {
                final TmxAccountDetailsResponseBody.TmxArchticsMemberInfo archticsMemberInfo = accountDetailsObj.getArchticsMemberInfo();
                if (archticsMemberInfo == null) {
                    Log.d(TAG, "Null or empty archtics member info response.");
                    onCompleted(mCompletion, false, "Null or empty archtics member info response");
                    return;
                }
                final TmxLoginSdkDataStore dataStore = new TmxLoginSdkDataStore(mContext);
                // Each backend writes its own file name, so ARCHTICS and HOST data are stored side
                // by side rather than overwriting each other.
                boolean result = dataStore.storeLatestDataToLocalFile(archticsMemberInfo, "archtics_member_info.ser");
                if (!result) {
                    Log.d(TAG, "Failed to serialize archtics member info object.");
                    onCompleted(mCompletion, false, "Failed to serialize archtics member info object");
                } else {
                    // Success is reported with an empty reason string, not null.
                    onCompleted(mCompletion, true, "");
                }

                // This block runs after either outcome of the store, so listeners are told of a
                // successful login even when writing the file failed.
                if (mListenersWeakRefs != null && !mListenersWeakRefs.isEmpty()) {
                    for (final WeakReference<TMLoginListener> weakRef : mListenersWeakRefs) {
                        final TMLoginListener listener = weakRef.get();
                        if (listener != null) {
                            // The MemberInfo and access token are built on the calling thread
                            // before the worker starts, so the worker uses the token stored at
                            // notification time.
                            final TMLoginApi.MemberInfo memberInfo = new TMLoginApi.MemberInfo(archticsMemberInfo);
                            final String accessToken = TMLoginApi.getInstance(mContext).getAccessToken(mBackendName);
                            // Each listener gets its own thread. Within that thread
                            // onLoginSuccessful comes before onMemberUpdated, but nothing orders
                            // calls across listeners.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onLoginSuccessful(mBackendName, accessToken);
                                    listener.onMemberUpdated(mBackendName, memberInfo);
                                }
                            }).start();
                        }
                    }
                }
            } else if (TMLoginApi.BackendName.HOST == mBackendName) {
                // Mirrors the ARCHTICS branch, using the host member info and its own file name.
                final TmxAccountDetailsResponseBody.TmxHostMemberInfo hostMemberInfo = accountDetailsObj.getHostMemberInfo();
                if (hostMemberInfo == null) {
                    Log.d(TAG, "Null or empty host member info response.");
                    onCompleted(mCompletion, false, "Null or empty host member info response");
                    return;
                }
                final TmxLoginSdkDataStore dataStore = new TmxLoginSdkDataStore(mContext);
                boolean result = dataStore.storeLatestDataToLocalFile(hostMemberInfo, "host_member_info.ser");
                if (!result) {
                    Log.d(TAG, "Failed to serialize host member info object.");
                    onCompleted(mCompletion, false, "Failed to serialize host member info object");
                } else {
                    onCompleted(mCompletion, true, "");
                }

                if (mListenersWeakRefs != null && !mListenersWeakRefs.isEmpty()) {
                    for (final WeakReference<TMLoginListener> weakRef : mListenersWeakRefs) {
                        final TMLoginListener listener = weakRef.get();
                        if (listener != null) {
                            final TMLoginApi.MemberInfo memberInfo = new TMLoginApi.MemberInfo(hostMemberInfo);
                            final String accessToken = TMLoginApi.getInstance(mContext).getAccessToken(mBackendName);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onLoginSuccessful(mBackendName, accessToken);
                                    listener.onMemberUpdated(mBackendName, memberInfo);
                                }
                            }).start();
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a failed request. It reports completion with the body, or the error when there is
     * none, then logs out the backend once and tells each live listener.
     */
    static class TmxMemberVolleyErrorListener implements Response.ErrorListener {

        private static final String TAG = TmxAccountDetailsVolleyRequest.class.getSimpleName() + "$" + TmxMemberVolleyErrorListener.class.getSimpleName();
        Context mContext;
        TMLoginApi.BackendName mBackendName;
        CompletionCallback mCompletion;
        List<WeakReference<TMLoginListener>> mListenersWeakRefs;

        TmxMemberVolleyErrorListener(Context context, TMLoginApi.BackendName backendName, CompletionCallback completion, List<WeakReference<TMLoginListener>> sdkListeners) {
            mContext = context;
            mBackendName = backendName;
            mCompletion = completion;
            mListenersWeakRefs = sdkListeners;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A null error only reports completion; there is no logout and no listener call.
            if (error == null) {
                onCompleted(mCompletion, false, "Empty error message");
                return;
            }

            final NetworkResponse networkResponse = error.networkResponse;
            // Completion carries the body bytes, decoded with the platform default charset, or the
            // error text when there is no body.
            if (networkResponse != null && networkResponse.data != null) {
                String errorResult = new String(networkResponse.data);
                Log.d(TAG, errorResult);
                onCompleted(mCompletion, false, errorResult);
            } else {
                onCompleted(mCompletion, false, error.toString());
            }

            // Live listeners are resolved here, on the Volley callback thread, and held strongly
            // in this list, so none can be collected between this check and the worker's call.
            final List<TMLoginListener> liveListeners = new ArrayList<>();
            if (mListenersWeakRefs != null && !mListenersWeakRefs.isEmpty()) {
                for (final WeakReference<TMLoginListener> weakRef : mListenersWeakRefs) {
                    final TMLoginListener listener = weakRef.get();
                    if (listener != null) {
                        liveListeners.add(listener);
                    }
                }
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // logOut runs once, whatever the number of live listeners.
                    TMLoginApi.getInstance(mContext).logOut(mBackendName, true);
                    for (final TMLoginListener listener : liveListeners) {
                        // The reason is the NetworkResponse's toString text, or an empty string
                        // when the error carried no network response.
                        listener.onLoginFailed(mBackendName, networkResponse == null ? "": networkResponse.toString());
                        // A null member tells the listener that member data is cleared after the
                        // logout above.
                        listener.onMemberUpdated(mBackendName, null);
                    }
                }
            }).start();
        }
    }
}
