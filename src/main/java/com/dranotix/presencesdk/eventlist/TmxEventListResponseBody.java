package com.dranotix.presencesdk.eventlist;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** The member's events as the ticketing server lists them. */
final class TmxEventListResponseBody {

    @SerializedName("events")
    List<TmxEventListModel.EventInfo> mEvents;

    /** Null for empty or malformed JSON. */
    static TmxEventListResponseBody fromJson(String json) {
        try {
            return new GsonBuilder().create().fromJson(json, TmxEventListResponseBody.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** An order bought through a third-party resale, and how far it has gone. */
    static final class HostOrder implements Serializable {
        static final long serialVersionUID = 1L;
        @SerializedName("order_id")
        String mOrderId;
        @SerializedName("order_status")
        String mOrderStatus;
    }
}
