package com.dranotix.presencesdk.transfer;

import java.util.List;

/** Hears the transfers the server found, or why it found none. */
public interface TmxTransferDetailsListener {
    void onDetailsError(int statusCode, String errorMessage);

    void onDetailsResponse(List<TmxTransferDetailsResponseBody.TmxTransferDetailItem> items);
}
