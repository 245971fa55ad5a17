/*
 * Holds the posting id and the two access tokens from the edit sheet's arguments and uses them to
 * open the cancel-posting dialog. The view hands itself over through onTakeView, and the cancel
 * listener must be set through setListener before showCancelPostingDialog does anything.
 */
package com.dranotix.presencesdk.resale;

import android.os.Bundle;

class TmxEditResalePresenter {
    private TmxEditResaleView mView;
    private String mHostAccessToken;
    private String mArchticsAccessToken;
    private String mPostingId;
    private TmxCancelResaleListener mListener;


    TmxEditResalePresenter(Bundle args) {
        // With null arguments all three fields stay null, and those nulls are passed on unchanged
        // to the cancel dialog.
        if (args != null) {
            mHostAccessToken = args.getString("host_access_token");
            mArchticsAccessToken = args.getString("archtics_access_token");
            mPostingId = args.getString("posting_id");
        }
    }

    void onTakeView(TmxEditResaleView view) {
        mView = view;
        if (mView != null) {
            refreshView();
        }
    }

    void setListener(TmxCancelResaleListener listener) {
        this.mListener = listener;
    }

    void showCancelPostingDialog() {
        // With no listener set, no dialog is built at all.
        if (mListener == null) {
            return;
        }
        Bundle cancellationBundle = new Bundle();
        cancellationBundle.putString("posting_id", mPostingId);
        cancellationBundle.putString("host_access_token", mHostAccessToken);
        cancellationBundle.putString("archtics_access_token", mArchticsAccessToken);

        TmxCancelResaleView dialog = TmxCancelResaleView.newInstance(cancellationBundle);
        dialog.setListener(mListener);
        // The dialog is created and given the listener even with no view, but it is only shown as
        // a child of an attached view.
        if (mView != null) {
            dialog.show(mView.getChildFragmentManager(), dialog.getTag());
        }
    }

    private void refreshView() {

    }
}
