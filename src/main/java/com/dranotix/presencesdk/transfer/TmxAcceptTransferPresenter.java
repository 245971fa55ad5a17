/*
 * Drives the accept-transfer fragment and keeps the fragment arguments. Once the fragment hands
 * over its view, it creates the model, reads the access tokens and deep-link URI from those
 * arguments, and fills the event fields. claimTransfer passes the URI's last path segment to the
 * model, which reads the tokens back through the getters. The model exists only after onTakeView
 * got a non-null view, so claimTransfer and clearState need that call first.
 */
package com.dranotix.presencesdk.transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Presenter for the {@link TmxAcceptTransferView}
 */

class TmxAcceptTransferPresenter {
    private TmxAcceptTransferView mView;
    private TmxAcceptTransferModel mModel;
    private DateFormat mDfEventDate;
    private String mHostAccessToken;
    private String mArchticsAccesssToken;
    private Bundle mDeepLinkData;

    TmxAcceptTransferPresenter(Context context, Bundle bundle) {
        // The pattern comes from a string resource and is formatted in UTC, so near midnight the
        // shown date can differ from the local date.
        mDfEventDate = new SimpleDateFormat(context.getString(R.string.presence_sdk_date_format_transfer_tickets), Locale.getDefault());
        mDfEventDate.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Must be non-null by the time a view is attached, since interceptDeepLink and
        // claimTransfer read it without a check.
        mDeepLinkData = bundle;
    }

    void onTakeView(TmxAcceptTransferView view) {
        mView = view;

        if (mView != null) {
            interceptDeepLink();
        }
    }

    /**
     * Runs on every attach of a non-null view, so each attach replaces the model and rereads the
     * tokens.
     */
    private void interceptDeepLink() {
        if (mView == null) return;

        // Create the model.
        mModel = new TmxAcceptTransferModel(this, mView.getContext().getApplicationContext());
        mHostAccessToken = mDeepLinkData.getString("host_access_token");
        mArchticsAccesssToken = mDeepLinkData.getString("archtics_access_token");
        mDeepLinkData.getString("action");

        Uri uri = mDeepLinkData.getParcelable("uri");

        if (uri != null) {
            Log.d("deeplink", "Data : " + uri.toString());
        }

        // Populate some info.
        if (mView != null) {
            // The title, the venue suffix and the quantity are fixed values. Only the date varies,
            // taken from the current time.
            mView.setEventTitle("Fitz & The Tantrums");
            mView.setEventDate(mDfEventDate.format(new Date(System.currentTimeMillis())) +
                    " \u22c5 Greek Theatre");
            mView.setTicketQuantity(2);
        }
    }

    String getHostAccessToken() {
        return mHostAccessToken;
    }

    String getArchticsAccessToken() {
        return mArchticsAccesssToken;
    }

    /**
     * Not cancelable by back or an outside tap, so the user must pick a button. OK closes the
     * hosting activity, while Cancel only dismisses the dialog.
     */
    Dialog getCancelDialog() {
        return new AlertDialog.Builder(mView.getActivity())
                .setCancelable(false)
                .setTitle(mView.getString(R.string.presence_sdk_dialog_title_cancel_transfer))
                .setMessage(mView.getString(R.string.presence_sdk_dialog_message_cancel_transfer))
                .setPositiveButton(mView.getString(R.string.presence_sdk_okay), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mView.getActivity().finish();
                    }
                })
                .setNegativeButton(mView.getString(R.string.presence_sdk_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
      .create();
    }

    /**
     * Forwards to the model, which drops its context and queue.
     */
    void clearState() {
        mModel.clearState();
    }

    /**
     * Call the model to accept the transfer.
     * The transfer ID is the last path segment of the deep link; without a link nothing is sent.
     */
    void claimTransfer() {
        // For example, a link whose path ends in /transfers/abc sends abc.
        Uri uri = mDeepLinkData.getParcelable("uri");
        mModel.acceptTransfer(uri == null ? null : uri.getLastPathSegment());
    }
}
