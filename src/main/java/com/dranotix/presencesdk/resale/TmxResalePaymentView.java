/*
 * Shows up to five text rows for the seller's payment setup: deposit account, refund account, bank
 * account, personal check and seller credit. All of them start hidden. The presenter gets this
 * view in onViewCreated and loses it in onDestroyView. Each enable method sets one row's text and
 * shows it, or hides that row. The rows exist only after onCreateView, so these methods may run
 * only while a view exists.
 */
package com.dranotix.presencesdk.resale;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.presencesdk.R;

/** Where a seller's money goes (and, for host tickets, the refund card), as the policy allows. */
public final class TmxResalePaymentView extends Fragment {

    private final TmxResalePaymentPresenter mPresenter = new TmxResalePaymentPresenter();
    private TextView mDeposit;
    private TextView mRefund;
    private TextView mBankAccount;
    private TextView mPersonalCheck;
    private TextView mSellerCredit;

    static TmxResalePaymentView newInstance(Bundle args) {
        TmxResalePaymentView view = new TmxResalePaymentView();
        // A null Bundle becomes an empty one, so getArguments is never null here.
        view.setArguments(args == null ? new Bundle() : args);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mDeposit = row(root);
        mRefund = row(root);
        mBankAccount = row(root);
        mPersonalCheck = row(root);
        mSellerCredit = row(root);
        return root;
    }

    /**
     * Appends a hidden row, so rows appear on screen in the order they are built.
     */
    private static TextView row(LinearLayout root) {
        TextView row = new TextView(root.getContext());
        row.setVisibility(View.GONE);
        root.addView(row);
        return row;
    }

    private static void show(TextView row, String text) {
        row.setText(text);
        row.setVisibility(View.VISIBLE);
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

    void enableAddDepositAccountButton() {
        show(mDeposit, getString(R.string.presence_sdk_add_payout_account));
    }

    void enableShowDepositAccountButton(String lastDigits, TmxSetupPaymentAccountView.PaymentType type) {
        // ACH accounts get the bank-account label and every other type gets the payout label, each
        // filled with the last digits.
        show(mDeposit, getString(type == TmxSetupPaymentAccountView.PaymentType.ACH
                ? R.string.presence_sdk_bank_account : R.string.presence_sdk_payout_account, lastDigits));
    }

    void enableHideDepositAccountButton() {
        // Hiding keeps the row's old text; the next show replaces it.
        mDeposit.setVisibility(View.GONE);
    }

    void enableAddRefundAccountButton() {
        show(mRefund, getString(R.string.presence_sdk_add_refund_account));
    }

    void enableShowRefundAccountButton(String lastDigits, TmxSetupPaymentAccountView.PaymentType type) {
        show(mRefund, getString(R.string.presence_sdk_refund_account, lastDigits));
    }

    void enableHideRefundAccountButton() {
        mRefund.setVisibility(View.GONE);
    }

    void enableShowBankAccount(String lastDigits) {
        // A null number becomes an empty string, so the label never reads "null".
        show(mBankAccount, getString(R.string.presence_sdk_bank_account, lastDigits == null ? "" : lastDigits));
    }

    void enableShowPersonalCheck() {
        show(mPersonalCheck, getString(R.string.presence_sdk_personal_check));
    }

    void enableShowSellerCredit() {
        show(mSellerCredit, getString(R.string.presence_sdk_seller_credit));
    }
}
