/*
 * Maps an Archtics posting-policy reply to plain fields with Gson, by the JSON keys named in the
 * annotations.
 */
package com.dranotix.presencesdk.resale;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** How an Archtics seller may be paid, and the account on file. */
final class TmxResalePostingPolicyArchticsResponseBody {

    /**
     * Keys missing from the reply leave fields null, so readers must check each level, including
     * this list and the deposit account.
     */
    @SerializedName("policies")
    List<ArchticsPostingPolicy> mPolicies;

    /** Null for empty or malformed JSON. */
    static TmxResalePostingPolicyArchticsResponseBody fromJson(String json) {
        try {
            // A new Gson is built per call, so no parse state carries between replies.
            return new GsonBuilder().create().fromJson(json, TmxResalePostingPolicyArchticsResponseBody.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    static final class ArchticsPostingPolicy {
        @SerializedName("allowed_payment_methods")
        List<String> mAllowedPaymentMethods;
        @SerializedName("deposit_account")
        DepositAccount mDepositAccount;
    }

    static final class DepositAccount {
        @SerializedName("last_digits")
        String mLastDigits;
    }
}
