package com.dranotix.presencesdk.network;

/** The outcome of a {@link TmxNetworkRequest}: the body text, or the HTTP status and error text. */
public interface TmxNetworkRequestListener {
    void onResponse(String response);

    void onError(int statusCode, String errorMessage);
}
