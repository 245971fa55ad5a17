package com.dranotix.presencesdk.resale;

/** Hears whether a resale listing was deleted. */
public interface TmxCancelResaleListener {
    void onCancelResaleCompleted(String postingId);

    void onCancelResaleFailed(int statusCode, String errorMessage);
}
