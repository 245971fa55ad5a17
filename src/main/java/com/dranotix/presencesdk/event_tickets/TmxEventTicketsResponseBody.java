/*
 * Gson maps the tickets reply onto these classes. fromJson builds the top-level object, whose list
 * holds one EventTicket per ticket with its seat labels, barcode, delivery, price breakdown, and
 * transfer and resale state. EventTicket, Delivery and BreakdownPrice are Serializable, which lets
 * the views pass tickets through Intent extras and Bundles.
 */
package com.dranotix.presencesdk.event_tickets;

import com.dranotix.presencesdk.util.DateUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/** The member's tickets for one event. */
public final class TmxEventTicketsResponseBody {

    @SerializedName("tickets")
    List<EventTicket> mTickets;

    /** Null for empty or malformed JSON. */
    static TmxEventTicketsResponseBody fromJson(String json) {
        try {
            // A new Gson is built on each call; only syntax errors are turned into null here.
            return new GsonBuilder().create().fromJson(json, TmxEventTicketsResponseBody.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static final class BreakdownPrice implements Serializable {
        /**
         * A fixed serial version keeps tickets readable when they cross between screens in
         * serialized form.
         */
        static final long serialVersionUID = 1L;
        @SerializedName("amount")
        double amount;
        @SerializedName("description")
        String description;

        BreakdownPrice(double amount, String description) {
            this.amount = amount;
            this.description = description;
        }
    }

    public static final class Delivery implements Serializable {
        static final long serialVersionUID = 1L;
        /**
         * Kept as the raw text from the reply; getDurationToDeliveryDate parses it and
         * getDeliveryDate hands it on for formatting.
         */
        @SerializedName("delivery_date")
        String mDeliveryDate;
    }

    public static final class EventTicket implements Serializable {
        static final long serialVersionUID = 1L;
        @SerializedName("ticket_id")
        public String mTicketId;
        @SerializedName("event_id")
        public String mEventId;
        @SerializedName("event_name")
        public String mEventName;
        @SerializedName("image_url")
        public String mEventImageLink;
        @SerializedName("order_id")
        public String mOrderId;
        @SerializedName("is_host_ticket")
        public boolean mIsHostTicket;
        @SerializedName("section_label")
        public String mSectionLabel;
        @SerializedName("row_label")
        public String mRowLabel;
        @SerializedName("seat_label")
        public String mSeatLabel;
        /**
         * Package-private and read through getBarcode.
         */
        @SerializedName("barcode")
        String mBarcode;
        @SerializedName("delivery")
        Delivery mDelivery;
        @SerializedName("delivery_service_type")
        public String mDeliveryServiceType;
        @SerializedName("ticket_type")
        public String mTicketType;
        @SerializedName("ticket_price")
        public double mTicketPrice;
        @SerializedName("price_breakdown")
        List<BreakdownPrice> mTicketPriceBreakdown;
        @SerializedName("terms")
        public String mTerms;
        @SerializedName("transfer_id")
        public String mTransferId;
        @SerializedName("transfer_status")
        public String mTransferStatus;
        @SerializedName("posting_id")
        public String mPostingId;
        @SerializedName("posting_status")
        public String mPostingStatus;

        public String getBarcode() {
            return mBarcode;
        }

        /** Milliseconds until the barcode is delivered; 0 once it is, or with no delivery date. */
        public long getDurationToDeliveryDate() {
            // DateUtil.getStartDate parses the raw delivery date; a missing delivery block or a
            // null parse result yields 0.
            Date date = mDelivery == null ? null : DateUtil.getStartDate(mDelivery.mDeliveryDate);
            // Math.max clamps past dates to 0: a delivery two hours ahead gives 7200000, while one
            // an hour ago gives 0 instead of -3600000.
            return date == null ? 0 : Math.max(0, date.getTime() - System.currentTimeMillis());
        }

        String getDeliveryDate() {
            // Null when the reply has no delivery block.
            return mDelivery == null ? null : mDelivery.mDeliveryDate;
        }
    }
}
