package com.dranotix.presencesdk.transfer;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/** The cancelled transfer and its new status. */
public final class TmxCancelTransferResponseBody {

    @SerializedName("transfer_id")
    public String mTransferId;
    @SerializedName("status")
    public String mStatus;

    /** Null for empty or malformed JSON. */
    static TmxCancelTransferResponseBody fromJson(String json) {
        try {
            return new GsonBuilder().create().fromJson(json, TmxCancelTransferResponseBody.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
