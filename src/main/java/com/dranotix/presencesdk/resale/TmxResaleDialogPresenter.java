/*
 * Drives the price dialog from its arguments. When a view is attached it requests the seller's
 * posting policy and, in edit mode, the listing's current total. On save it checks the typed price
 * and then creates or reprices the listing. Replies go to whichever view is attached when they
 * arrive, so once mView is null they are dropped. The price model is kept in a static field so
 * that other classes can reach it through getResalePriceModel.
 */
package com.dranotix.presencesdk.resale;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dranotix.presencesdk.network.TmxNetworkRequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the price dialog: loads the seller's posting policy (then the payment options can show)
 * and, when editing, the listed price; then lists or reprices the tickets.
 */
final class TmxResaleDialogPresenter {

    /**
     * Replaced by every new presenter, so getResalePriceModel returns the model of the presenter
     * created most recently.
     */
    private static TmxResalePriceModel sResalePriceModel;

    private TmxResaleDialogView mView;
    private final Bundle mArgs;
    private final boolean mIsEdit;
    private final List<String> mTicketIds;
    /**
     * Set only by a successful policy reply, so a re-attached view gets the payment options
     * without a new request.
     */
    private boolean mPolicyLoaded;

    TmxResaleDialogPresenter(Context context, Bundle args) {
        mArgs = args == null ? new Bundle() : args;
        mIsEdit = mArgs.getBoolean("is_resale_edit");
        List<String> ids = mArgs.getStringArrayList("ticket_ids");
        mTicketIds = ids == null ? new ArrayList<String>() : ids;
        sResalePriceModel = new TmxResalePriceModel(context, mArgs);
    }

    static TmxResalePriceModel getResalePriceModel() {
        return sResalePriceModel;
    }

    boolean isEdit() {
        return mIsEdit;
    }

    void onTakeView(TmxResaleDialogView view) {
        mView = view;
        if (mView == null) {
            return;
        }
        // On this path the listed price is not requested again either.
        if (mPolicyLoaded) {
            mView.showPaymentOptions(mArgs);
            return;
        }
        sResalePriceModel.loadPostingPolicy(mArgs.getString("event_id"), mArgs.getBoolean("is_host_event"), new TmxNetworkRequestListener() {
            @Override
            public void onResponse(String response) {
                mPolicyLoaded = true;
                if (mView != null) {
                    mView.showPaymentOptions(mArgs);
                }
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                if (mView != null) {
                    mView.showRequestError();
                }
            }
        });
        if (mIsEdit) {
            sResalePriceModel.loadListedPrice(mArgs.getString("posting_id"), new TmxNetworkRequestListener() {
                @Override
                public void onResponse(String totalAmount) {
                    if (mView != null) {
                        mView.showPrice(perTicket(totalAmount));
                    }
                }

                // A failed price load leaves the field as it is, for the seller to type.
                @Override
                public void onError(int statusCode, String errorMessage) {
                }
            });
        }
    }

    /** The listing total spread over its tickets; 0 when the total is not a number. */
    private double perTicket(String totalAmount) {
        try {
            // Example: a total of "90.00" over three tickets gives 30.0; with no ticket ids the
            // total is divided by 1.
            return Double.parseDouble(totalAmount) / Math.max(1, mTicketIds.size());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A price must be a number above zero; otherwise the view shows why nothing was sent. */
    void onSaveClicked(String priceText) {
        double price;
        try {
            // Blank text counts as 0 and surrounding spaces are trimmed, so " 12.5 " gives 12.5,
            // while "abc" falls to 0 below.
            price = TextUtils.isEmpty(priceText) ? 0 : Double.parseDouble(priceText.trim());
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (price <= 0) {
            mView.showPriceInvalid();
            return;
        }
        // Only an edit passes the posting id; a null id makes the model create a new listing for
        // the tickets.
        sResalePriceModel.savePosting(mIsEdit ? mArgs.getString("posting_id") : null, mArgs.getString("event_id"), mTicketIds, price,
                new TmxNetworkRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (mView != null) {
                            mView.onPostingSaved();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMessage) {
                        if (mView != null) {
                            mView.showRequestError();
                        }
                    }
                });
    }

    /**
     * Drops the view and has the model cancel its pending policy, price and save requests.
     */
    void clearState() {
        mView = null;
        sResalePriceModel.clearState();
    }
}
