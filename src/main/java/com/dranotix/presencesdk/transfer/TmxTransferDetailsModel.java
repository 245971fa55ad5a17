/*
 * Fetches transfer details with a GET and passes the outcome to the presenter, which also supplies
 * the access tokens. Host lookups send a comma-joined list of order ids, and Archtics lookups send
 * one transfer id in the path. Both share send, which tags the request so clearState can cancel
 * it. After clearState the context is null and later lookups are dropped silently.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;

import java.util.List;
import java.util.Map;

/**
 * Finds transfers: a host member's by the orders their tickets came in, an Archtics member's by
 * transfer id. Uses the presenter's tokens and hands the results back to it.
 */
final class TmxTransferDetailsModel implements TmxNetworkRequestListener {

    private static final String TRANSFERS_URL = "https://uapi.tickets.example/tmx/v1/transfers";
    private Context mContext;
    private final TmxTransferDetailsPresenter mPresenter;

    TmxTransferDetailsModel(Context context, TmxTransferDetailsPresenter presenter) {
        mContext = context;
        mPresenter = presenter;
    }

    void getTransferDetailsHost(List<String> orderIds) {
        // The joined list is encoded as one value, so commas become %2C: order ids A1 and B2 give
        // order_ids=A1%2CB2.
        send(TRANSFERS_URL + ".json?order_ids=" + Uri.encode(TextUtils.join(",", orderIds)), true);
    }

    void getTransferDetailsArchtics(String transferId) {
        send(TRANSFERS_URL + "/" + Uri.encode(transferId) + ".json", false);
    }

    void clearState() {
        if (mContext != null) {
            TmxNetworkRequestQueue.getInstance(mContext).cancelRequests(RequestTag.TRANSFER_DETAILS);
        }
        // Nulling the context is what makes send return early from now on.
        mContext = null;
    }

    private void send(String url, final boolean host) {
        if (mContext == null) {
            return;
        }
        TmxNetworkRequest request = new TmxNetworkRequest(mContext, Request.Method.GET, url, null,
                new TmxNetworkResponseListener(this), new TmxNetworkResponseErrorListener(this)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                // Tokens are read from the presenter each time the headers are built, not when the
                // request is queued. An empty or null token leaves the header out.
                String token = host ? mPresenter.getHostAccessToken() : mPresenter.getArchticsAccessToken();
                if (!TextUtils.isEmpty(token)) {
                    headers.put(host ? "Access-Token-Host" : "Access-Token-Archtics", token);
                }
                return headers;
            }
        };
        request.setTag(RequestTag.TRANSFER_DETAILS);
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }

    @Override
    public void onResponse(String response) {
        TmxTransferDetailsResponseBody body = TmxTransferDetailsResponseBody.fromJson(response);
        // Missing or unreadable transfers are reported as an error with status 200, since the HTTP
        // call itself succeeded. An empty transfers array still counts as a response.
        if (body == null || body.mTransfers == null) {
            mPresenter.sendError(200, "Unreadable transfer details");
        } else {
            mPresenter.sendResponse(body.mTransfers);
        }
    }

    @Override
    public void onError(int statusCode, String errorMessage) {
        mPresenter.sendError(statusCode, errorMessage);
    }
}
