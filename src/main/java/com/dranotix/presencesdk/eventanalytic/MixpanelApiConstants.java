/*
 * Holds the property keys and display strings for the SDK's analytics events. The enums supply
 * strings in two ways: Gson writes an enum constant under its @SerializedName, while getValue()
 * returns the string the tracker puts into hand-built JSON. AccountDetails, PostingDetails and
 * EventDetails extend AnalyticProperties, so the tracker can stamp a token on any of them and
 * serialize it with Gson, each field landing under its @SerializedName key.
 */
package com.dranotix.presencesdk.eventanalytic;

import com.google.gson.annotations.SerializedName;

public class MixpanelApiConstants {
    /**
     * Type is used both ways: Gson writes THIRDPARTY as "3PE" inside EventDetails, and trackLogin
     * picks a constant by BackendName ordinal, so the declaration order HOST, ARCHTICS, THIRDPARTY
     * must stay as it is.
     */
    public enum Type {
        @SerializedName("Host")
        HOST("Host"),
        @SerializedName("Archtics")
        ARCHTICS("Archtics"),
        @SerializedName("3PE")
        THIRDPARTY("3PE");

        private String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Result {
        SUCCESS("Success"),
        FAILURE("Failure");

        private String value;

        Result(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum LogoutType {
        HOST("Host"),
        ARCHTICS("Archtics"),
        BOTH("Host And Archtics");

        private String value;

        LogoutType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The tracker overwrites token just before each send, so callers need not fill it in.
     */
    public static abstract class AnalyticProperties {
        @SerializedName("token")
        public String token;
    }

    public static final class Login {
    }

    public static final class Transfer {
    }

    public static final class Posting {
    }

    /**
     * Sent whole by trackAccountDetails, so any count the caller leaves unset goes out as 0.
     */
    public static class AccountDetails extends AnalyticProperties {
        @SerializedName("Event Count")
        public int eventCount;
        @SerializedName("3PE Event Count")
        public int thirdPartyEventCount;
        @SerializedName("Host Event Count")
        public int hostEventCount;
        @SerializedName("Archtics Event Count")
        public int archticsEventCount;
        @SerializedName("Ticket Count")
        public int ticketCount;
        @SerializedName("VIP Ticket Count")
        public int vipTicketCount;
        @SerializedName("Posted Ticket Count")
        public int postedTicketCount;
        @SerializedName("Sold Ticket Count")
        public int soldTicketCount;
        @SerializedName("Claimed Ticked Count")
        public int claimedTicketCount;
        @SerializedName("Transferred Ticket Count")
        public int transferredTicketCount;
        @SerializedName("Order Count")
        public int orderCount;
    }

    /**
     * Unset String and enum fields stay null, and a plain Gson instance omits nulls, so a posting
     * built with the three-argument constructor sends no payment or refund method.
     */
    public static class PostingDetails extends AnalyticProperties {
        @SerializedName("Ticket Count")
        public int ticketsNumber;
        @SerializedName("Posting ID")
        public String postingId;
        @SerializedName("Listing Price")
        public String listingPrice;
        @SerializedName("Payment Method")
        public PaymentMethod paymentMethod;
        @SerializedName("Refund Method")
        public RefundMethod refundMethod;

        public PostingDetails(int ticketsNumber, String postingId, String listingPrice) {
            this.ticketsNumber = ticketsNumber;
            this.postingId = postingId;
            this.listingPrice = listingPrice;
        }

        /**
         * Leaves ticketsNumber at 0, which is still sent, and every reference field null.
         */
        public PostingDetails() {

        }

        public enum RefundMethod {
            VISA,
            AMEX,
            MC,
            DINERS,
            DISCOVER;

            /**
             * Compares name with each constant ignoring case, so "visa" returns VISA; an unknown
             * name returns null. name must not be null, since equalsIgnoreCase is called on it.
             */
            public static RefundMethod getEnumByString(String name) {
                for (RefundMethod value : RefundMethod.values()) {
                    if (name.equalsIgnoreCase(value.name())) {
                        return value;
                    }
                }
                return null;
            }
        }

        /**
         * Gson writes each constant under its label, e.g. SELLER_CREDIT as "Seller Credit".
         */
        public enum PaymentMethod {
            @SerializedName("Debit Card")
            DEBIT_CARD,

            @SerializedName("ACH")
            ACH,

            @SerializedName("Seller Credit")
            SELLER_CREDIT,

            @SerializedName("Personal Check")
            PERSONAL_CHECK
        }
    }

    /**
     * Only the event ID is set by the constructor; the caller fills the counts afterwards, and any
     * left unset are sent as 0.
     */
    public static class EventDetails extends AnalyticProperties {
        @SerializedName("Event ID")
        public String eventId;
        @SerializedName("Type")
        public Type type;
        @SerializedName("Ticket Count")
        public int ticketCount;
        @SerializedName("Sold Ticket Count")
        public int soldTicketCount;
        @SerializedName("Voided Order Count")
        public int voidedOrderCount;
        @SerializedName("Claimed Ticked Count")
        public int claimedTicketCount;
        @SerializedName("Transferred Ticket Count")
        public int transferredTicketCount;
        @SerializedName("Posted Ticket Count")
        public int postedTicketCount;
        @SerializedName("VIP Ticket Count")
        public int vipTicketCount;
        @SerializedName("Credit Card Entry Ticket Count")
        public int creditCardEntryCount;
        @SerializedName("Barcode Entry Ticket Count")
        public int barcodeEntryTicketCount;
        @SerializedName("Print At Home Ticket Count")
        public int printAtHomeCount;
        @SerializedName("Sent by Mail Ticket Count")
        public int sentByMailCount;
        @SerializedName("Pick-up Info Ticket Count")
        public int willCallCount;
        @SerializedName("Delayed Entry Ticket Count")
        public int delayedEntryTicketCount;
        @SerializedName("Days To Event")
        public int daysToEvent;

        public EventDetails(String eventId) {
            this.eventId = eventId;
        }
    }

    /**
     * The display strings go into the "Type" property sent by trackEntryMethod.
     */
    public enum EntryType {
        BARCODE("Barcode"),
        CREDIT_CARD("Credit Card"),
        PICK_UP_INFO("Pick-up Info"),
        PRINT_AT_HOME("Print At Home"),
        SENT_BY_MAIL("Sent by Mail"),
        PRESENCE("Presence"),
        PDF("PDF");

        private String value;

        EntryType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
