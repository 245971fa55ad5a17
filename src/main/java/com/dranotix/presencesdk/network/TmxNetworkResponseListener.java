/*
 * Passes a successful Volley reply body, unchanged, to a TmxNetworkRequestListener, or drops it
 * when the listener is null. The models here give that same listener to a
 * TmxNetworkResponseErrorListener for failures.
 */
package com.dranotix.presencesdk.network;

import com.android.volley.Response;

/** Hands a Volley reply body to a {@link TmxNetworkRequestListener}. */
public class TmxNetworkResponseListener implements Response.Listener<String> {

    private final TmxNetworkRequestListener mListener;

    public TmxNetworkResponseListener(TmxNetworkRequestListener listener) {
        mListener = listener;
    }

    @Override
    public void onResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
