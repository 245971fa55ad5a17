/*
 * Sends a DELETE for a pending transfer, marked as a host or an Archtics request. The listener
 * hears that the cancel started and then gets the parsed reply or the error. Nothing is sent for
 * an empty transfer id.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;

/**
 * Cancels pending transfers, one request each. A host transfer is named with the order of its
 * tickets, an Archtics one with its event.
 */
public final class TmxCancelTransferModel {

    private final Context mContext;
    /**
     * Optional. Each callback checks it when it runs, so a listener set later still hears about
     * requests already sent.
     */
    private TmxCancelTransferListener mListener;

    public TmxCancelTransferModel(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setListener(TmxCancelTransferListener listener) {
        mListener = listener;
    }

    public void cancelTransfer(final String transferId, String id, boolean isHostTicket) {
        if (TextUtils.isEmpty(transferId)) {
            if (mListener != null) {
                // Status -1 marks a failure where no request was made.
                mListener.onTransferCancelError(-1, "No transfer to cancel");
            }
            return;
        }
        if (mListener != null) {
            // Fires before the request is queued.
            mListener.onTransferCancelStarted(transferId);
        }
        // Example: transfer "T1" for host order "O9" ends in transfers/T1.json?order_id=O9.
        String url = "https://uapi.tickets.example/tmx/v1/transfers/" + Uri.encode(transferId) + ".json?"
                + (isHostTicket ? "order_id=" : "event_id=") + Uri.encode(id);
        TmxNetworkRequestListener outcome = new TmxNetworkRequestListener() {
            @Override
            public void onResponse(String response) {
                TmxCancelTransferResponseBody body = TmxCancelTransferResponseBody.fromJson(response);
                if (mListener == null) {
                    return;
                }
                if (body == null) {
                    // A reply that does not parse is reported as an error with status 200, naming
                    // the transfer.
                    mListener.onTransferCancelError(200, "Unreadable reply for transfer " + transferId);
                } else {
                    mListener.onTransferCancelResponse(body);
                }
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                if (mListener != null) {
                    mListener.onTransferCancelError(statusCode, errorMessage);
                }
            }
        };
        TmxNetworkRequest request = new TmxNetworkRequest(mContext, Request.Method.DELETE, url, null,
                new TmxNetworkResponseListener(outcome), new TmxNetworkResponseErrorListener(outcome));
        // Exactly one of the two flags is set, chosen by isHostTicket.
        request.enableHostRequest(isHostTicket);
        request.enableArchticsRequest(!isHostTicket);
        request.setTag(RequestTag.CANCEL_TRANSFER);
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }
}
