/*
 * Builds the price dialog in code: a label, a decimal price field, a frame for the payment view,
 * an error line and a save button. Every decision is left to a TmxResaleDialogPresenter, which is
 * created once in onCreate. The view is handed to the presenter in onViewCreated and taken back in
 * onDestroyView, and onDestroy has the presenter cancel its requests. The presenter calls back to
 * show payment options, a price, an error or the saved result.
 */
package com.dranotix.presencesdk.resale;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.presencesdk.R;

import java.util.Locale;

/**
 * The resale price dialog: the price per ticket and where the money goes. It lists the tickets,
 * or with "is_resale_edit" reprices the listing "posting_id". When it is done it closes the edit
 * sheet it was opened from and reports RESULT_OK to the fragment that opened that.
 */
public final class TmxResaleDialogView extends DialogFragment {

    private TmxResaleDialogPresenter mPresenter;
    private EditText mPrice;
    private TextView mError;

    public static TmxResaleDialogView newInstance(Bundle args) {
        TmxResaleDialogView view = new TmxResaleDialogView();
        view.setArguments(args);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here rather than with the view, so its loaded-policy flag survives a destroyed and
        // rebuilt view while the fragment lives.
        mPresenter = new TmxResaleDialogPresenter(getContext(), getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(inflater.getContext());
        label.setText(R.string.presence_sdk_price_per_ticket);
        mPrice = new EditText(inflater.getContext());
        mPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        FrameLayout payment = new FrameLayout(inflater.getContext());
        // The id lets showPaymentOptions add the payment fragment into this frame and find it
        // there again.
        payment.setId(R.id.presence_sdk_fl_payment_accounts);
        mError = new TextView(inflater.getContext());
        mError.setVisibility(View.GONE);
        Button save = new Button(inflater.getContext());
        save.setText(mPresenter.isEdit() ? R.string.presence_sdk_save : R.string.presence_sdk_list_tickets);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the last error before a new attempt; the presenter shows it again if the
                // attempt fails.
                mError.setVisibility(View.GONE);
                mPresenter.onSaveClicked(mPrice.getText().toString());
            }
        });
        root.addView(label);
        root.addView(mPrice);
        root.addView(payment);
        root.addView(mError);
        root.addView(save);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.onTakeView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onTakeView(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.clearState();
    }

    void showPaymentOptions(Bundle args) {
        // Adds the payment view only once, because the presenter calls this on the policy reply
        // and again on every later re-attach. State loss is allowed because the call can come from
        // a network reply.
        if (getChildFragmentManager().findFragmentById(R.id.presence_sdk_fl_payment_accounts) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.presence_sdk_fl_payment_accounts, TmxResalePaymentView.newInstance(args))
                    .commitAllowingStateLoss();
        }
    }

    void showPrice(double pricePerTicket) {
        // Locale.US keeps a dot as the separator, which Double.parseDouble in the presenter
        // expects; 30.0 shows as "30.00".
        mPrice.setText(String.format(Locale.US, "%.2f", pricePerTicket));
    }

    void showPriceInvalid() {
        mError.setText(R.string.presence_sdk_price_invalid);
        mError.setVisibility(View.VISIBLE);
    }

    void showRequestError() {
        mError.setText(R.string.presence_sdk_request_failed);
        mError.setVisibility(View.VISIBLE);
    }

    void onPostingSaved() {
        Fragment target = getTargetFragment();
        int requestCode = getTargetRequestCode();
        // When the dialog was opened from the edit sheet, the result skips that sheet and goes,
        // with the sheet's own request code, to the fragment that opened it.
        if (target instanceof TmxEditResaleView) {
            Fragment opener = target.getTargetFragment();
            requestCode = target.getTargetRequestCode();
            ((TmxEditResaleView) target).disableOverlayScreen();
            target = opener;
        }
        if (target != null) {
            // Called directly with null data, so the receiver gets only the request code and
            // RESULT_OK.
            target.onActivityResult(requestCode, Activity.RESULT_OK, null);
        }
        dismissAllowingStateLoss();
    }
}
