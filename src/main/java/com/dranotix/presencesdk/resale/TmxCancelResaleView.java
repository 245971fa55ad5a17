/*
 * Shows a yes/no dialog for deleting one resale listing. Its arguments carry the posting id and
 * the access tokens, and they are passed whole to a new TmxResalePriceModel. The outcome of the
 * DELETE goes to the listener set with setListener, and a DialogFragment parent is dismissed as
 * soon as the request is queued.
 */
package com.dranotix.presencesdk.resale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;

/**
 * Asks before deleting a resale listing; on yes it deletes it, closes the edit sheet it was
 * opened from and tells the listener how the deletion went.
 */
public final class TmxCancelResaleView extends DialogFragment {

    /**
     * A plain field, not kept in the arguments, so a recreated instance has no listener until
     * setListener is called again; with no listener the result goes unheard.
     */
    private TmxCancelResaleListener mListener;

    public static TmxCancelResaleView newInstance(Bundle args) {
        TmxCancelResaleView view = new TmxCancelResaleView();
        view.setArguments(args);
        return view;
    }

    public void setListener(TmxCancelResaleListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.presence_sdk_delete_listing_title)
                .setMessage(R.string.presence_sdk_delete_listing_message)
                .setNegativeButton(R.string.presence_sdk_cancel, null)
                .setPositiveButton(R.string.presence_sdk_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes itself on either button; only this one starts the
                        // deletion.
                        deleteListing();
                    }
                })
                .create();
    }

    private void deleteListing() {
        final String postingId = getArguments() == null ? null : getArguments().getString("posting_id");
        // Copied before the request, so the reply goes to the listener that was set when the
        // button was clicked.
        final TmxCancelResaleListener listener = mListener;
        new TmxResalePriceModel(getContext(), getArguments()).deletePosting(postingId, new TmxNetworkRequestListener() {
            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onCancelResaleCompleted(postingId);
                }
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                if (listener != null) {
                    listener.onCancelResaleFailed(statusCode, errorMessage);
                }
            }
        });
        // Runs right after queuing, so the parent closes even if the deletion later fails.
        if (getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) getParentFragment()).dismiss();
        }
    }
}
