package com.dranotix.presencesdk.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;

/**
 * Hands a Volley error to a {@link TmxNetworkRequestListener}: the HTTP status (-1 when no reply
 * came) and the reply body, or the error's own text when there is no body.
 */
public class TmxNetworkResponseErrorListener implements Response.ErrorListener {

    private final TmxNetworkRequestListener mListener;

    public TmxNetworkResponseErrorListener(TmxNetworkRequestListener listener) {
        mListener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (mListener == null) {
            return;
        }
        int status = error != null && error.networkResponse != null ? error.networkResponse.statusCode : -1;
        String message = error != null && error.networkResponse != null && error.networkResponse.data != null
                ? new String(error.networkResponse.data, StandardCharsets.UTF_8) : String.valueOf(error);
        mListener.onError(status, message);
    }
}
