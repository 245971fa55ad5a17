/*
 * Runs the first step of a member lookup for a backend: a GET to the member-for-service URL, which
 * the login configuration builds from the backend and a token. On a parsed reply the response
 * listener stores the member token as the member id. It then chains a get-member request for the
 * same backend, passing on the same completion callback and listener list, so that request reports
 * the final outcome. Failures before that hand-off go to the completion and to live listeners, and
 * the error listener also logs the backend out on a new thread.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmxGetMemberForServiceVolleyRequest {
    private static final String TAG = TmxGetMemberForServiceVolleyRequest.class.getSimpleName();

    static StringRequest newInstance(final TMLoginConfiguration loginConfiguration,
                                     final String token,
                                     Response.Listener<String> responseListener,
                                     Response.ErrorListener errorListener,
                                     final Context context) {
        // The token is used twice: in the URL and, for ARCHTICS, as the X-Auth-Token value.
        return new StringRequest(Request.Method.GET, loginConfiguration.getCompleteMemberForServiceUrl(loginConfiguration.getBackendName(), token),
                responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Each call returns a new map, so getHeaders can add to its copy without changing
                // later getParams results.
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/vnd.amgr.v1.2+json");
                params.put("Accept-Language", "en-us");
                if (loginConfiguration.getBackendName() == TMLoginApi.BackendName.ARCHTICS) {
                    params.put("X-Auth-Token", token);
                } else if (loginConfiguration.getBackendName() == TMLoginApi.BackendName.HOST) {
                    // For HOST the mismatch is only logged; the request still goes out, with no
                    // auth token entry.
                    Log.d(TAG, "Something wrong. This request should never be made for host.");
                }
                return params;
            }

            // A GET sends no form params, so the headers start from them and add the uwd key,
            // read from TMLoginApi at send time.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = getParams();
                headers.put("X-SSL-CERT-UID", TMLoginApi.getInstance(context).getUwdApiKey());
                return headers;
            }
        };
    }

    /**
     * Handles the member-for-service reply. It does not finish the lookup itself but starts the
     * get-member request, unless parsing or configuration lookup fails.
     */
    static class TmxGetMemberForServiceVolleyResponseListener implements Response.Listener<String> {

        private static final String TAG = TmxGetMemberForServiceVolleyRequest.class.getSimpleName();
        Context mContext;
        TMLoginApi.BackendName mBackendName;
        List<WeakReference<TMLoginListener>> mListenersWeakRefs;
        CompletionCallback mCompletionCallback;

        TmxGetMemberForServiceVolleyResponseListener(Context context, TMLoginApi.BackendName backendName,
                                                     CompletionCallback completion, List<WeakReference<TMLoginListener>> sdkListeners) {
            mContext = context;
            mBackendName = backendName;
            mListenersWeakRefs = sdkListeners;
            mCompletionCallback = completion;
        }

        /**
         * Failures are reported on the calling thread: the completion first, then each listener
         * still alive. There is no logout here, unlike the error listener.
         */
        private void reportFailure(String reason) {
            onCompleted(mCompletionCallback, false, reason);
            if (mListenersWeakRefs != null) {
                for (WeakReference<TMLoginListener> weakRef : mListenersWeakRefs) {
                    TMLoginListener listener = weakRef.get();
                    if (listener != null) listener.onLoginFailed(mBackendName, reason);
                }
            }
        }

        @Override
        public void onResponse(String response) {
            Log.d(TAG, String.format("member for service server response: %s", TextUtils.isEmpty(response) ? " empty or null" : response));
            // An empty or null reply ends here and is reported as a failure.
            if (TextUtils.isEmpty(response)) {
                reportFailure("Empty member for service response");
                return;
            }
            TmxGetMemberResponseBody getMemberResponseBody = TmxGetMemberResponseBody.fromJson(response);
            // A body that fails to parse into a member response is reported as a failure.
            if (getMemberResponseBody != null) {
                final TMLoginApi presenceApi = TMLoginApi.getInstance(mContext);
                // The member id is written before the configuration check, so it stays stored even
                // when the chained request cannot be made.
                presenceApi.writeMemberId(getMemberResponseBody.mMemberToken);
                TMLoginConfiguration loginConfiguration = presenceApi.getCurrentLoginConfiguration(mBackendName);
                if (loginConfiguration != null) {
                    // The chained listeners receive this listener's completion and listener list,
                    // so success or failure from here on is reported by the get-member listeners.
                    StringRequest getMemberRequest = TmxGetMemberVolleyRequest.newInstance(
                            presenceApi.getCurrentLoginConfiguration(mBackendName),
                            getMemberResponseBody.mMemberToken,
                            presenceApi.getAccessToken(mBackendName),
                            new TmxGetMemberVolleyRequest.TmxGetMemberVolleyResponseListener(mContext, mBackendName, mCompletionCallback, mListenersWeakRefs),
                            new TmxGetMemberVolleyRequest.TmxGetMemberVolleyErrorListener(mContext, mBackendName, mCompletionCallback, mListenersWeakRefs));

                    int socketTimeout = 10000;//10 seconds
                    // A timeout of 10000 ms with 0 retries means exactly one attempt, so the
                    // backoff multiplier is never applied.
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    getMemberRequest.setRetryPolicy(policy);

                    TmxNetworkRequestQueue requestQueue = TmxNetworkRequestQueue.getInstance(mContext);
                    // The chained request goes on the shared queue obtained from the context; this
                    // method returns without waiting for it.
                    requestQueue.addNewRequest(getMemberRequest);
                } else {
                    // A missing configuration is logged and reported as a failure.
                    Log.e(TAG, String.format("%s configuration object is null. Cannot proceed making get member request.", mBackendName.toString()));
                    // For a HOST backend with no stored configuration the reason is "HOST
                    // configuration object is null.", built from the enum's toString.
                    reportFailure(String.format("%s configuration object is null.", mBackendName.toString()));
                }
            } else {
                reportFailure("Unable to parse member for service response");
            }
        }
    }

    /**
     * Reports failure, logs out the backend once and tells each live listener.
     */
    static class TmxGetMemberForServiceVolleyErrorListener implements Response.ErrorListener {

        private static final String TAG = TmxGetMemberForServiceVolleyRequest.class.getSimpleName() + "$" + TmxGetMemberForServiceVolleyErrorListener.class.getSimpleName();
        Context mContext;
        TMLoginApi.BackendName mBackendName;
        List<WeakReference<TMLoginListener>> mListenersWeakRefs;
        CompletionCallback mCompletionCallback;

        TmxGetMemberForServiceVolleyErrorListener(Context context, TMLoginApi.BackendName backendName, CompletionCallback completionCallback, List<WeakReference<TMLoginListener>> listenersWeakRefs) {
            mContext = context;
            mBackendName = backendName;
            mListenersWeakRefs = listenersWeakRefs;
            mCompletionCallback = completionCallback;
        }

        @Override
        public void onErrorResponse(final VolleyError localError) {
            // A null error only reports completion; there is no logout and no listener call.
            if (localError == null) {
                onCompleted(mCompletionCallback, false, "Empty error message");
                return;
            }

            NetworkResponse networkResponse = localError.networkResponse;
            // Body bytes, when present, are decoded with the platform default charset and
            // reported; otherwise the error text is reported.
            if (networkResponse != null && networkResponse.data != null) {
                String errorResult = new String(networkResponse.data);
                Log.d(TAG, errorResult);
                onCompleted(mCompletionCallback, false, errorResult);
            } else {
                onCompleted(mCompletionCallback, false, localError.toString());
            }

            // Unlike the account-details path, listeners get no onMemberUpdated call here. The
            // reason is localError.toString(), which the thread can read because the parameter is
            // final.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // logOut runs once, whatever the number of live listeners.
                    TMLoginApi.getInstance(mContext).logOut(mBackendName, true);
                    if (mListenersWeakRefs != null) {
                        for (WeakReference<TMLoginListener> weakRef : mListenersWeakRefs) {
                            TMLoginListener listener = weakRef.get();
                            if (listener != null) listener.onLoginFailed(mBackendName, localError.toString());
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Same null-safe dispatch as the account-details helper. It is private to this class and
     * shared by both of its listeners.
     */
    private static void onCompleted(CompletionCallback completion, boolean isSuccess, String failedReason) {
        if (completion != null) {
            completion.onCompletion(isSuccess, failedReason);
        }
    }


}
