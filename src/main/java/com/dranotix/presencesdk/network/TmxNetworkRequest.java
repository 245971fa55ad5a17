/*
 * Volley string request that sends an optional JSON body and adds the SDK's headers. Callers
 * choose for each backend whether its token may be sent. getHeaders then reads the current tokens
 * and UWD key from TMLoginApi each time Volley asks for headers, so a token written after the
 * request was built is still used.
 */
package com.dranotix.presencesdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.login.TMLoginApi;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A JSON request to the ticketing servers. It carries the access token of each backend it is
 * enabled for and the UWD key, read from {@link TMLoginApi} when the request is sent.
 */
public class TmxNetworkRequest extends StringRequest {

    private final Context mContext;
    private final String mBody;
    /**
     * Both flags start false, so a request sends no token until enabled.
     */
    private boolean mHostRequest;
    private boolean mArchticsRequest;

    public TmxNetworkRequest(Context context, int method, String url, String body,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mContext = context.getApplicationContext();
        mBody = body;
    }

    public void enableHostRequest(boolean enabled) {
        mHostRequest = enabled;
    }

    public void enableArchticsRequest(boolean enabled) {
        mArchticsRequest = enabled;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        TMLoginApi api = TMLoginApi.getInstance(mContext);
        String hostToken = api.getAccessToken(TMLoginApi.BackendName.HOST);
        String archticsToken = api.getAccessToken(TMLoginApi.BackendName.ARCHTICS);
        // A backend's token is sent only when that backend is enabled and has a stored token; an
        // enabled but signed-out backend adds no header.
        if (mHostRequest && !TextUtils.isEmpty(hostToken)) {
            headers.put("Access-Token-Host", hostToken);
        }
        if (mArchticsRequest && !TextUtils.isEmpty(archticsToken)) {
            headers.put("Access-Token-Archtics", archticsToken);
        }
        // The UWD key is sent whenever a configuration has one, regardless of the backend flags.
        if (!TextUtils.isEmpty(api.getUwdApiKey())) {
            headers.put("Api-Key-Uwd", api.getUwdApiKey());
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A null body sends nothing, as with the event list's GET.
        return mBody == null ? null : mBody.getBytes(StandardCharsets.UTF_8);
    }
}
