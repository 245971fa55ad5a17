/*
 * Sends the request that accepts a transfer. acceptTransfer builds a PUT to a URL holding the
 * encoded transfer id, with a JSON body that accepts it, and queues it on the shared request
 * queue. Access tokens are read from the presenter when the headers are built, so they reflect
 * whatever the presenter holds at send time. Responses and errors come back to this object as the
 * listener and are only logged.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.dranotix.presencesdk.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * An implementation of the {@link TmxNetworkRequestListener} to perform
 * the network calls related to transfer approval.
 */

class TmxAcceptTransferModel implements TmxNetworkRequestListener {
    /**
     * Application context passed in by the presenter, cleared together with the queue in
     * clearState.
     */
    private Context mContext;
    private TmxNetworkRequestQueue mRequestQueue;
    /**
     * Source of the access tokens for the request headers.
     */
    private TmxAcceptTransferPresenter mPresenter;
    private static final String TAG = TmxAcceptTransferModel.class.getSimpleName();

    TmxAcceptTransferModel(TmxAcceptTransferPresenter presenter, Context context) {
        mContext = context;
        mPresenter = presenter;
        mRequestQueue = TmxNetworkRequestQueue.getInstance(mContext);
    }

    /**
     * Approve the transfer with the given id.
     *
     * @param transferId The transfer id; nothing is sent if it is null.
     */
    void acceptTransfer(String transferId) {
        if (transferId == null) { return; }

        String url = createUrl(transferId);

        // This object serves as both the success and the error listener through the wrapper
        // listeners.
        TmxNetworkRequest request = new TmxNetworkRequest(
                mContext,
                Request.Method.PUT,
                url,
                getPostBody(),
                new TmxNetworkResponseListener(this),
                new TmxNetworkResponseErrorListener(this)
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Starts from the base class headers, or an empty map if it gives none, so the
                // token headers are added on top.
                Map<String,String> params = super.getHeaders();

                if (params == null) {
                    params = new HashMap<>();
                }

                // A header is sent only for a non-empty token. For example, with only a host
                // token, just Access-Token-Host is set.
                if (!TextUtils.isEmpty(mPresenter.getHostAccessToken())) {
                    params.put("Access-Token-Host", mPresenter.getHostAccessToken());
                }

                if (!TextUtils.isEmpty(mPresenter.getArchticsAccessToken())) {
                    params.put("Access-Token-Archtics", mPresenter.getArchticsAccessToken());
                }

                return params;
            }
        };

        // Flags the request for each backend by the current login state, which is read again here
        // rather than taken from the tokens.
        request.enableHostRequest(TMLoginApi.getInstance(mContext).isLoggedIn(TMLoginApi.BackendName.HOST));
        request.enableArchticsRequest(TMLoginApi.getInstance(mContext).isLoggedIn(TMLoginApi.BackendName.ARCHTICS));

        // The tag groups this request in the queue under the accept-transfer kind.
        request.setTag(RequestTag.ACCEPT_TRANSFER);
        mRequestQueue.addNewRequest(request);
    }

    /**
     * Drops the context and the queue. acceptTransfer uses both, so it should not run after this.
     */
    void clearState() {
        mRequestQueue = null;
        mContext = null;
    }

    /**
     * Gson writes the field under its serialized name, so the body is {"accept_transfer":true}.
     */
    private String getPostBody() {
        TmxAcceptTransferPostBody body = new TmxAcceptTransferPostBody(true);
        return TmxAcceptTransferPostBody.toJson(body);
    }

    private String createUrl(String transferId) {
        final String API_URL_FORMAT = "https://uapi.tickets.example/tmx/v1/transfers/%s.json";
        // The id is URI-encoded and inserted at %s. For example, "123" gives a path ending in
        // "/transfers/123.json".
        return String.format(Locale.getDefault(), API_URL_FORMAT, Uri.encode(transferId));
    }

    /**
     * Only logs a non-null body; nothing is passed back to the presenter or the view.
     */
    @Override
    public void onResponse(String responseBody) {
        if (responseBody != null) {
            Log.d(TAG, "Response: " + responseBody);
        }
    }

    @Override
    public void onError(int statusCode, String errorMessage) {
        if (errorMessage != null) {
            Log.d(TAG, "Status code: " + statusCode + " error: " + errorMessage);
        }
    }

    static class TmxAcceptTransferPostBody {
        @SerializedName("accept_transfer")
        boolean acceptTransfer;

        TmxAcceptTransferPostBody(boolean acceptTransfer) {
            this.acceptTransfer = acceptTransfer;
        }

        static String toJson(TmxAcceptTransferPostBody body) {
            return new Gson().toJson(body);
        }
    }
}
