/*
 * Maps a JSON body with a "total" object holding a string "amount" through Gson; a new Gson
 * instance is built on each fromJson call, and missing keys leave the fields null.
 */
package com.dranotix.presencesdk.resale;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class TmxPostingGetListedPriceResponseBody {
    private static final String TAG = TmxPostingGetListedPriceResponseBody.class.getSimpleName();

    @SerializedName("total")
    Price mTotal;

    static final class Price {
        @SerializedName("amount")
        String mAmount;
    }

    public static final TmxPostingGetListedPriceResponseBody fromJson(String json) {
        return new GsonBuilder()
                .create()
                .fromJson(json, TmxPostingGetListedPriceResponseBody.class);
    }
}
