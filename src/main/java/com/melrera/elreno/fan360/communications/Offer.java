/*
 * Extends Communication with an offer status, a code, a per-customer redemption limit and
 * localized instructions and terms, parcels these after the inherited fields, and decides from
 * status and limit whether the offer can still be redeemed.
 */
package com.melrera.elreno.fan360.communications;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.melrera.elreno.fan360.common.Alias;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.OfferStatusTypeCode;

import java.util.Map;

/**
 * An offer the fan can get (order) and then use (redeem) by showing its code. An offer with a
 * customerRedemptionLimit of 1 can be redeemed once only.
 */
public class Offer extends Communication {

    public ReferenceTerm<OfferStatusTypeCode> offerStatus;
    public Alias code;
    public int customerRedemptionLimit;
    public Map<String, String> instructions;
    public Map<String, String> terms;

    public Offer() {
    }

    @SuppressWarnings("unchecked")
    protected Offer(Parcel in) {
        // Base fields come first, matching super.writeToParcel, followed by offerStatus, code, the
        // limit, instructions and terms in that order.
        super(in);
        offerStatus = in.readParcelable(ReferenceTerm.class.getClassLoader());
        code = in.readParcelable(Alias.class.getClassLoader());
        customerRedemptionLimit = in.readInt();
        instructions = in.readHashMap(String.class.getClassLoader());
        terms = in.readHashMap(String.class.getClassLoader());
    }

    /**
     * False once a single-use offer is redeemed, or when the offer was cancelled.
     */
    @JsonIgnore
    public boolean isRedeemable() {
        // A missing offerStatus yields a null key, which passes both checks below.
        OfferStatusTypeCode key = offerStatus == null ? null : offerStatus.key;
        // For example, CANCELLED gives false, REDEEMED with limit 1 gives false, REDEEMED with
        // limit 3 gives true, and a null key gives true.
        return key != OfferStatusTypeCode.CANCELLED && !(key == OfferStatusTypeCode.REDEEMED && customerRedemptionLimit == 1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(offerStatus, flags);
        dest.writeParcelable(code, flags);
        // The limit is a primitive int, so an unset limit travels as 0.
        dest.writeInt(customerRedemptionLimit);
        dest.writeMap(instructions);
        dest.writeMap(terms);
    }

    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };
}
