/*
 * Builds a Volley GET request for one member record and supplies the success and error listeners
 * that handle its result. newInstance takes the configuration, member id and access token, and
 * adds headers that depend on the backend. The response listener parses the body, stores the
 * parsed member info in a local file and reports to the CompletionCallback. It then tells each
 * still-live TMLoginListener, each on its own thread. The error listener reports the failure, then
 * on a new thread logs the backend out and tells listeners the login failed. Both listeners report
 * through the static onCompleted helper.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.login.TMLoginApi.BackendName;
import com.dranotix.presencesdk.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A wrapper which creates a {@link com.android.volley.toolbox.StringRequest} object
 * to make a GetMember request
 */
public class TmxGetMemberVolleyRequest {

    private static final String TAG = TmxGetMemberVolleyRequest.class.getSimpleName();

    /**
     * The URL is fixed when the request is created, but the headers are built inside getHeaders.
     * Volley asks for them when it sends the request, so they read the configuration's backend and
     * keys at that time.
     */
    static StringRequest newInstance(final TMLoginConfiguration loginConfiguration, String memberId, final String accessToken, final Response.Listener<String> listener, final Response.ErrorListener errorListener){
        return new StringRequest(Request.Method.GET, getMemberUrl(memberId, loginConfiguration.mUwdApiKey), listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Content-Type is plain JSON, while Accept asks for the versioned media type held
                // in contentType.
                String contentType = "application/vnd.amgr.v1.2+json";
                headers.put("Content-Type", "application/json");
                headers.put("Accept", contentType);
                headers.put("Accept-Language", "en-us");
                headers.put("X-OS-Name", "Android");
                headers.put("X-OS-Version", Build.VERSION.RELEASE);
                // Only ARCHTICS gets the token, client and API key headers. For HOST only a debug
                // line is logged, and any other backend adds nothing, so those requests carry only
                // the common headers above.
                if (loginConfiguration.getBackendName() == TMLoginApi.BackendName.ARCHTICS) {
                    headers.put("X-Auth-Token", accessToken);
                    headers.put("X-Client", loginConfiguration.mConsumerKey);
                    headers.put("X-Api-Key", loginConfiguration.mArchticsApiKey);
                } else if (loginConfiguration.getBackendName() == TMLoginApi.BackendName.HOST) {
                    Log.d(TAG, "Something wrong. This request should never be made for host.");
                }

                return headers;
            }
        };
    }

    /**
     * Joins the fixed member endpoint and memberId with a slash; for example, memberId "123" gives
     * .../api/v1/member/123.
     */
    private static String getMemberUrl(String memberId, String apiKey){
        return String.format("%s/%s", "https://oss.dranotix.com/api/v1/member", memberId);
    }

    /**
     * A null completion is allowed, and then nothing is called.
     */
    private static void onCompleted(CompletionCallback completion, boolean isSuccessful, String errorMessage){
        if (completion != null) {
            completion.onCompletion(isSuccessful, errorMessage);
        }
    }

    /**
     * A wrapper of the callback to listen member data successfully.
     */
    static class TmxGetMemberVolleyResponseListener  implements Response.Listener<String> {

        private static final String TAG = TmxAccountDetailsVolleyRequest.TmxMemberVolleyResponseListener.class.getSimpleName();

        /**
         * The listeners are held as weak references, so this class does not keep TMLoginListener
         * objects alive; cleared references are skipped when notifying.
         */
        List<WeakReference<TMLoginListener>> mListenersWeakRefs;
        Context mContext;
        BackendName mBackendName;
        CompletionCallback mCompletion;

        TmxGetMemberVolleyResponseListener(Context context, BackendName backendName, CompletionCallback completion, List<WeakReference<TMLoginListener>> listeners){
            mContext = context;
            mBackendName = backendName;
            mListenersWeakRefs = listeners;
            mCompletion = completion;
        }

        @Override
        public void onResponse(String response) {
            // A null or empty body ends here with a failed completion, and listeners are not told.
            if (TextUtils.isEmpty(response)) {
                TmxGetMemberVolleyRequest.onCompleted(mCompletion, false, "Empty Response");
                return;
            }

            // A null result means the body could not be turned into member info; this case also
            // ends without telling listeners.
            TmxAccountDetailsResponseBody.TmxArchticsMemberInfo memberInfo = TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.fromJson(response);

            if (memberInfo == null) {
                Log.d(TAG, "failed to deserialize json object");
                TmxGetMemberVolleyRequest.onCompleted(mCompletion, false, "failed to deserialize json object");
                return;
            }

            // store to local file
            TmxLoginSdkDataStore storage = new TmxLoginSdkDataStore<>(mContext);
            // The same fixed file name is used for every successful response.
            String fileName = "archtics_member_info.ser";
            boolean res = storage.storeLatestDataToLocalFile(memberInfo, fileName);
            // Only the completion result depends on the storage outcome. The code below runs
            // either way, so listeners are notified even when storing failed.
            if (!res) {
                Log.d(TAG, "Failed to serialize archtics member info object.");
                TmxGetMemberVolleyRequest.onCompleted(mCompletion, false, "Failed to serialize archtics member info object.");
            } else {
                 TmxGetMemberVolleyRequest.onCompleted(mCompletion, true, "");
            }

            // These two checks only log and do not change the flow.
            TMLoginApi api = TMLoginApi.getInstance(mContext);
            if (api.getMemberId() != null) {
                Log.d(TAG, "memberId: " + api.getMemberId());
            }
            if (api.getAccessToken(mBackendName) != null) {
                Log.d(TAG, "access token available");
            }

            // Each live listener gets a new thread, so onLoginSuccessful then onMemberUpdated run
            // off the thread that called onResponse. They run in that order for one listener, with
            // no order between listeners. The token comes from TMLoginApi for mBackendName, not
            // from the request that was sent.
            if (mListenersWeakRefs != null && !mListenersWeakRefs.isEmpty()) {
                for (final WeakReference<TMLoginListener> listener : mListenersWeakRefs) {
                    final TMLoginListener tmLoginListener = listener.get();
                    if (tmLoginListener != null) {
                        final String token = TMLoginApi.getInstance(mContext).getAccessToken(mBackendName);
                        final TMLoginApi.MemberInfo member = new TMLoginApi.MemberInfo(memberInfo);
                        new Thread(new Runnable()
                        { public void run() {
                            tmLoginListener.onLoginSuccessful(mBackendName, token);
                            tmLoginListener.onMemberUpdated(mBackendName, member);
                        } }).start();
                    }
                }
            }
        }
    };

    /**
     * A wrapper of the callback to listen member data failure.
     */
    static class TmxGetMemberVolleyErrorListener implements Response.ErrorListener {

        private static final String TAG = TmxAccountDetailsVolleyRequest.TmxMemberVolleyErrorListener.class.getSimpleName();

        List<WeakReference<TMLoginListener>> mListenersWeakRefs;
        Context mContext;
        BackendName mBackendName;
        CompletionCallback mCompletion;

        TmxGetMemberVolleyErrorListener(Context context, BackendName backendName, CompletionCallback completion, List<WeakReference<TMLoginListener>> listeners){
            mContext = context;
            mBackendName = backendName;
            mListenersWeakRefs = listeners;
            mCompletion = completion;
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            // A null error still completes as failed, but it skips the logout and the listener
            // calls below.
            if (error == null) {
                TmxGetMemberVolleyRequest.onCompleted(mCompletion, false, "Empty error message");
                return;
            }

            NetworkResponse response = error.networkResponse;
            // Completion carries the error body when there is one, else the error itself.
            // Listeners below are notified either way.
            if (response != null && response.data != null) {
                // The body bytes are decoded with the platform default charset.
                String responseBody = new String(response.data);
                Log.d(TAG, responseBody);
                TmxGetMemberVolleyRequest.onCompleted(mCompletion, false, responseBody);
            } else {
                TmxGetMemberVolleyRequest.onCompleted(mCompletion, false, error.toString());
            }

            // One thread logs the backend out once, then calls onLoginFailed and onMemberUpdated
            // with null on each live listener.
            new Thread(new Runnable()
            { public void run() {
                TMLoginApi.getInstance(mContext).logOut(mBackendName, true);
                if (mListenersWeakRefs != null) {
                    for (WeakReference<TMLoginListener> listener : mListenersWeakRefs) {
                        TMLoginListener tmLoginListener = listener.get();
                        if (tmLoginListener != null) {
                            // Listeners get error.toString(), not the response body that the
                            // completion may have received.
                            tmLoginListener.onLoginFailed(mBackendName, error.toString());
                            tmLoginListener.onMemberUpdated(mBackendName, null);
                        }
                    }
                }
            } }).start();
        }
    };
}
