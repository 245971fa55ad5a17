/*
 * Maps a host posting-policy reply to plain fields with Gson; each policy may name a bank account
 * and a debit card for payouts, and an account for refunds.
 */
package com.dranotix.presencesdk.resale;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** How a host seller is paid and refunded. */
final class TmxResalePostingPolicyHostResponseBody {

    @SerializedName("policies")
    List<HostPostingPolicy> mPolicies;

    /** Null for empty or malformed JSON. */
    static TmxResalePostingPolicyHostResponseBody fromJson(String json) {
        try {
            // Only a JsonSyntaxException is turned into null; any key absent from the reply just
            // stays null.
            return new GsonBuilder().create().fromJson(json, TmxResalePostingPolicyHostResponseBody.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    static final class HostPostingPolicy {
        @SerializedName("deposit_bank_account")
        Account mDepositBankAccount;
        @SerializedName("deposit_debit_card_account")
        Account mDepositDebitCardAccount;
        @SerializedName("refund_account")
        Account mRefundAccount;
    }

    /**
     * One shape serves all three accounts.
     */
    static final class Account {
        @SerializedName("last_four")
        String mLastFour;
        @SerializedName("description")
        String mDescription;
        @SerializedName("type")
        String mType;
    }
}
