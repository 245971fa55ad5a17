/*
 * Connects a caller's listener to the transfer details model. The constructor reads both access
 * tokens from the arguments and builds the model from the application context, but skips the model
 * when the context is null. Requests need a listener first, or they throw. Results and errors come
 * back through sendResponse and sendError. clearState releases the model and the context, after
 * which requests reach no model.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public final class TmxTransferDetailsPresenter {
    private static final String TAG = TmxTransferDetailsPresenter.class.getSimpleName();

    private TmxTransferDetailsModel mModel;
    private Context mContext;
    private TmxTransferDetailsListener mListener;
    private String mHostAccessToken;
    private String mArchticsAccessToken;

    /**
     * args may be null; the tokens then stay null, and the getters return null.
     */
    public TmxTransferDetailsPresenter(final Context context, final Bundle args) {
        mContext = context;
        if (args != null) {
            mHostAccessToken = args.getString("host_access_token");
            mArchticsAccessToken = args.getString("archtics_access_token");
        }

        // With no context mModel stays null, so requests only check the listener and then do
        // nothing.
        if (mContext == null) return;
        mModel = new TmxTransferDetailsModel(mContext.getApplicationContext(), this);
    }

    String getHostAccessToken() {
        return mHostAccessToken;
    }

    String getArchticsAccessToken() {
        return mArchticsAccessToken;
    }

    public void getTransferDetailsHost(List<String> orderIds) {
        // Throws before any request goes out when setListener has not been called or
        // removeListener has run since.
        checkListener(mListener);
        if (mModel != null) mModel.getTransferDetailsHost(orderIds);
    }

    public void getTransferDetailsArchtics(String transferId) {
        checkListener(mListener);
        if (mModel != null) mModel.getTransferDetailsArchtics(transferId);
    }

    /**
     * A null listener throws here, so removeListener is the only way to clear it.
     */
    public void setListener(final TmxTransferDetailsListener listener) {
        checkListener(listener);
        this.mListener = listener;
    }

    public void removeListener() {
        this.mListener = null;
    }

    private void checkListener(final TmxTransferDetailsListener listener) {
        if (listener == null) throw new RuntimeException("Caller must implement interface, TmxTransferDetailsListener");
    }

    /**
     * Clears the model's state before dropping it, so later requests and callbacks from this
     * presenter have no model to reach.
     */
    public void clearState() {
        if (mModel != null) {
            mModel.clearState();
            mModel = null;
        }

        mContext = null;
    }

    /**
     * With no listener, errors and responses are dropped without notice.
     */
    void sendError(final int errorCode, final String errorMsg) {
        if (mListener != null) mListener.onDetailsError(errorCode, errorMsg);
    }

    void sendResponse(final List<TmxTransferDetailsResponseBody.TmxTransferDetailItem> items) {
        if (mListener != null) mListener.onDetailsResponse(items);
    }
}
