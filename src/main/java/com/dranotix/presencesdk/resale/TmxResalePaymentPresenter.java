/*
 * Works out which deposit and refund accounts a resale payment view shows and tells the view which
 * buttons to enable. Account data comes from the posting policy lists held statically by
 * TmxResalePriceModel, and only the first entry of each list is read. onTakeView reads the host
 * flag from the view's arguments, then refreshView first builds the masked account strings and
 * then either sets host deposit and refund buttons or applies the Archtics payment options.
 */
package com.dranotix.presencesdk.resale;

import android.os.Bundle;
import android.text.TextUtils;

import com.dranotix.presencesdk.util.Log;

import java.util.List;

class TmxResalePaymentPresenter {

    private static final String TAG = TmxResalePaymentPresenter.class.getSimpleName();
    private boolean mIsHostTicket;
    private TmxResalePaymentView mView;
    private TmxResalePriceModel mModel;

    String mDepositAccountLastDigits;
    TmxSetupPaymentAccountView.PaymentType mDepositAccountType = TmxSetupPaymentAccountView.PaymentType.UNKNOWN;

    String mRefundAccountLastDigits;

    void onTakeView(TmxResalePaymentView view) {
        mView = view;
        if (mView != null) {
            // The model is fetched only when the view sits inside TmxResaleDialogView; otherwise
            // mModel keeps whatever value it had.
            if (mView.getParentFragment() != null && mView.getParentFragment() instanceof TmxResaleDialogView) {
                mModel = TmxResaleDialogPresenter.getResalePriceModel();
            }

            Bundle args = mView.getArguments();
            // The view must have arguments, since a null bundle fails here; a missing key reads as
            // false and selects the Archtics path.
            mIsHostTicket = args.getBoolean("is_host_event");
            refreshView();
        }
    }

    private void refreshView() {
        // The masked strings must be built before the refresh calls below, which read them.
        preparePaymentInfoForResaleFlowViews();
        if (mIsHostTicket) {
            refreshDepositAccount();
            refreshRefundAccount();
        } else {
            refreshArchticsSpecificPaymentOptions();
        }
    }

    private void preparePaymentInfoForResaleFlowViews() {
        if (mIsHostTicket) {
            List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> hostPostingPolicyList = TmxResalePriceModel.getHostPostingPolicy();
            String depositAccountLastFour = "";
            String depositAccountType = "";

            if (hostPostingPolicyList != null && !hostPostingPolicyList.isEmpty()) {
                // A debit card wins over a bank account. A card ending 1234 gives "<short
                // type>***1234"; a bank account leaves the type empty, so one ending 6789 gives
                // "***6789".
                if (hostPostingPolicyList.get(0).mDepositDebitCardAccount != null && !TextUtils.isEmpty(hostPostingPolicyList.get(0).mDepositDebitCardAccount.mLastFour)) {
                    depositAccountLastFour = hostPostingPolicyList.get(0).mDepositDebitCardAccount.mLastFour;
                    depositAccountType = TmxResaleUtil.shortenCardTypeName(hostPostingPolicyList.get(0).mDepositDebitCardAccount.mDescription);
                    mDepositAccountType = TmxSetupPaymentAccountView.PaymentType.DEBITCARD;
                } else if (hostPostingPolicyList.get(0).mDepositBankAccount != null && !TextUtils.isEmpty(hostPostingPolicyList.get(0).mDepositBankAccount.mLastFour)) {
                    depositAccountLastFour = hostPostingPolicyList.get(0).mDepositBankAccount.mLastFour;
                    mDepositAccountType = TmxSetupPaymentAccountView.PaymentType.ACH;
                } else {
                    Log.d(TAG, "no payment info available for host");
                }
            } else {
                Log.d(TAG, "no posting policy available for host");
            }

            // A null type from shortenCardTypeName is written as an empty string instead of the
            // text "null".
            if (!TextUtils.isEmpty(depositAccountLastFour) && mDepositAccountType != TmxSetupPaymentAccountView.PaymentType.UNKNOWN) {
                mDepositAccountLastDigits = String.format("%s***%s",
                        (depositAccountType == null ? "" : depositAccountType), depositAccountLastFour);
            }

            // Refund account
            String refundAccountType = "";
            String refundAccountLastDigits = "";

            if (hostPostingPolicyList != null && !hostPostingPolicyList.isEmpty() && hostPostingPolicyList.get(0).mRefundAccount != null && !TextUtils.isEmpty(hostPostingPolicyList.get(0).mRefundAccount.mLastFour)) {
                refundAccountType = TmxResaleUtil.shortenCardTypeName(hostPostingPolicyList.get(0).mRefundAccount.mType);
                refundAccountLastDigits = hostPostingPolicyList.get(0).mRefundAccount.mLastFour;
            }


            // Unlike the deposit, the refund string needs both a type and digits; if either is
            // empty, mRefundAccountLastDigits stays unset and the add button is shown later.
            if (!TextUtils.isEmpty(refundAccountType) && !TextUtils.isEmpty(refundAccountLastDigits)) {
                mRefundAccountLastDigits = String.format("%s***%s", refundAccountType, refundAccountLastDigits);
            }
        } else {
            List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> archticsPostingPolicy = TmxResalePriceModel.getArchticsPostingPolicy();
            if (archticsPostingPolicy != null && !archticsPostingPolicy.isEmpty()
                    && archticsPostingPolicy.get(0).mDepositAccount != null && archticsPostingPolicy.get(0).mDepositAccount.mLastDigits != null) {
                mDepositAccountLastDigits = archticsPostingPolicy.get(0).mDepositAccount.mLastDigits;
            }

            // Archtics digits are only prefixed with the mask, with no type; for example "4321"
            // becomes "***4321".
            if (!TextUtils.isEmpty(mDepositAccountLastDigits)) {
                // For Ticketbay/Archtics resale, default payment type is ACH
                mDepositAccountLastDigits = String.format("***%s", mDepositAccountLastDigits);
                mDepositAccountType = TmxSetupPaymentAccountView.PaymentType.ACH;
            }
        }
    }

    private void refreshArchticsSpecificPaymentOptions() {
        // Both host account buttons are hidden first, and then only the options from the
        // allowed-method list are switched on.
        mView.enableHideRefundAccountButton();
        mView.enableHideDepositAccountButton();

        // The bank account is shown whenever digits are known, even if the allowed-method list is
        // missing or leaves it out.
        if (!TextUtils.isEmpty(mDepositAccountLastDigits)) {
            mView.enableShowBankAccount(mDepositAccountLastDigits);
        }

        List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> archticsPostingPolicy = TmxResalePriceModel.getArchticsPostingPolicy();
        if (archticsPostingPolicy == null || archticsPostingPolicy.isEmpty()) {
            return;
        }
        List<String> allowedPaymentMethodList = archticsPostingPolicy.get(0).mAllowedPaymentMethods;
        if (allowedPaymentMethodList == null || allowedPaymentMethodList.isEmpty()) {
            return;
        }

        mView.enableHideRefundAccountButton();
        // Matching ignores case, and methods other than these three are skipped with no error.
        for (String method : allowedPaymentMethodList) {
            if ("bank_account".equalsIgnoreCase(method)) {
                mView.enableShowBankAccount(mDepositAccountLastDigits);
            } else if ("check".equalsIgnoreCase(method)) {
                mView.enableShowPersonalCheck();
            } else if ("account_credit".equalsIgnoreCase(method)) {
                mView.enableShowSellerCredit();
            }
        }
    }

    /**
     * For host tickets this shows the masked deposit account with its type, or an add button when
     * none is known; for other tickets it passes the digits to the bank row even when they are
     * empty or null.
     */
    void refreshDepositAccount() {
        if (mIsHostTicket) {
            if (!TextUtils.isEmpty(mDepositAccountLastDigits)) {
                mView.enableShowDepositAccountButton(mDepositAccountLastDigits, mDepositAccountType);
            } else {
                mView.enableAddDepositAccountButton();
            }
        } else {
            mView.enableShowBankAccount(mDepositAccountLastDigits);
        }
    }

    void refreshRefundAccount() {
        if (mIsHostTicket) {
            if (!TextUtils.isEmpty(mRefundAccountLastDigits)) {
                // A refund account is always shown as a credit card, whatever type string was used
                // to build its label.
                mView.enableShowRefundAccountButton(mRefundAccountLastDigits, TmxSetupPaymentAccountView.PaymentType.CREDITCARD);
            } else {
                mView.enableAddRefundAccountButton();
            }
        } else {
            // if it is a non host event
            mView.enableHideRefundAccountButton();
        }
    }
}
