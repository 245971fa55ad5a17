/*
 * Shows a bottom sheet of resale edit options, 164dp tall, for one posting. The price option opens
 * the resale dialog on top of it with an overlay; the delete option goes through
 * TmxEditResalePresenter to the cancel dialog. The presenter is created in onCreate, receives the
 * view in onCreateView and gets the cancel listener in onViewCreated, so setListener must be
 * called before the view is created for the listener to reach it.
 */
package com.dranotix.presencesdk.resale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.DeviceDimensionHelper;

public class TmxEditResaleView extends BottomSheetDialogFragment implements DialogInterface.OnShowListener {

    private View mView;
    private FrameLayout mFlPricePerTicket;
    private FrameLayout mFlPaymentAccounts;
    private FrameLayout mFlDeleteListing;
    private View mVOverlay;

    private BottomSheetBehavior mBottomSheetBehavior;
    private TmxCancelResaleListener mListener;

    private final View.OnClickListener PricePerTicketListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            enableOverlayScreen();
            // The arguments are copied so the added flag does not change this fragment's own
            // arguments; null arguments fall back to an empty bundle.
            Bundle args = TmxEditResaleView.this.getArguments() != null
                    ? new Bundle(TmxEditResaleView.this.getArguments()) : new Bundle();
            args.putBoolean("is_resale_edit", true);
            TmxResaleDialogView dialog = TmxResaleDialogView.newInstance(args);
            // The child dialog gets this sheet as its target, with 1001 as the request code, so it
            // can find this sheet.
            dialog.setTargetFragment(TmxEditResaleView.this, 1001);
            dialog.show(getFragmentManager(), dialog.getTag());
        }
    };

    private final View.OnClickListener PaymentAccountsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private final View.OnClickListener DeleteListingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.showCancelPostingDialog();
        }
    };

    private TmxEditResalePresenter mPresenter;

    /**
     * With null args no arguments are set, and the presenter then receives null and keeps null ids
     * and tokens.
     */
    public static TmxEditResaleView newInstance(@Nullable Bundle args) {
        TmxEditResaleView instance = new TmxEditResaleView();
        if (args != null) {
            instance.setArguments(args);
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, which hands this view to it.
        mPresenter = new TmxEditResalePresenter(this.getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.presence_sdk_fragment_edit_resale_options_dialog, container, false);
        mFlPricePerTicket = mView.findViewById(R.id.presence_sdk_fl_price_per_ticket);
        mFlPaymentAccounts = mView.findViewById(R.id.presence_sdk_fl_payment_accounts);
        mFlDeleteListing = mView.findViewById(R.id.presence_sdk_fl_delete_listing);
        mFlPricePerTicket.setOnClickListener(PricePerTicketListener);
        mFlPaymentAccounts.setOnClickListener(PaymentAccountsListener);
        mFlDeleteListing.setOnClickListener(DeleteListingListener);
        mVOverlay = mView.findViewById(R.id.presence_sdk_resell_edit_overlay_main);
        mPresenter.onTakeView(this);
        return mView;
    }

    private void enableOverlayScreen() {
        mVOverlay.setVisibility(View.VISIBLE);
        mVOverlay.setClickable(true);
    }

    /**
     * Removes the overlay that the price option put up and then dismisses this whole sheet, not
     * only the overlay.
     */
    public void disableOverlayScreen() {
        mVOverlay.setClickable(false);
        mVOverlay.setVisibility(View.GONE);
        this.dismiss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is copied into the presenter only here; a later setListener call on this
        // view does not reach the presenter.
        mPresenter.setListener(mListener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // onShow runs once the dialog is shown, when the design bottom sheet container can be
        // looked up.
        dialog.setOnShowListener((DialogInterface.OnShowListener) this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        BottomSheetDialog d = (BottomSheetDialog) dialog;
        View bottomSheet = d.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // Fixes the sheet container at 164dp, converted to pixels for this device.
            bottomSheet.getLayoutParams().height = (int) DeviceDimensionHelper
                    .convertDpToPixel(164F, getContext());
        }
        // The inflated view's parent is the sheet container; its layout params are cast to
        // CoordinatorLayout params to reach the attached behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                ((View) mView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            mBottomSheetBehavior = (BottomSheetBehavior) behavior;
            mBottomSheetBehavior.setBottomSheetCallback(BottomSheetListener);
            // The peek height equals the fixed sheet height, so the collapsed state shows the full
            // sheet.
            mBottomSheetBehavior.setPeekHeight((int) DeviceDimensionHelper
                    .convertDpToPixel(164F, getContext()));
        }
    }

    public void setListener(TmxCancelResaleListener listener) {
        this.mListener = listener;
    }

    private final BottomSheetBehavior.BottomSheetCallback BottomSheetListener = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // A sheet swiped fully down is dismissed, so the fragment does not stay open with
            // nothing visible.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };
}
