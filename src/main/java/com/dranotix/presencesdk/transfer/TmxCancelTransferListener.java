package com.dranotix.presencesdk.transfer;

/** Hears how cancelling a pending transfer goes. */
public interface TmxCancelTransferListener {
    void onTransferCancelStarted(String transferId);

    void onTransferCancelResponse(TmxCancelTransferResponseBody response);

    void onTransferCancelError(int statusCode, String errorMessage);
}
