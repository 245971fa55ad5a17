/*
 * Maps the transfer details JSON onto Gson-filled fields: a transfers array whose items carry a
 * transfer id and the section, row and seat labels of each ticket. fromJson is the way in and
 * turns a syntax error into null.
 */
package com.dranotix.presencesdk.transfer;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Transfers with the seats each one moves. */
public final class TmxTransferDetailsResponseBody {

    @SerializedName("transfers")
    List<TmxTransferDetailItem> mTransfers;

    /** Null for empty or malformed JSON. */
    static TmxTransferDetailsResponseBody fromJson(String json) {
        try {
            // Gson also returns null for an empty string, which is why callers check both the body
            // and its list.
            return new GsonBuilder().create().fromJson(json, TmxTransferDetailsResponseBody.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static final class TmxTransferDetailItem {
        @SerializedName("transfer_id")
        String mTransferId;
        @SerializedName("tickets")
        List<Ticket> mTickets;

        public String getTransferId() {
            return mTransferId;
        }

        public List<Ticket> getTickets() {
            return mTickets;
        }

        public static final class Ticket {
            /**
             * Labels absent from the JSON stay null, and the getters return them as they are.
             */
            @SerializedName("section_label")
            String mSectionLabel;
            @SerializedName("row_label")
            String mRowLabel;
            @SerializedName("seat_label")
            String mSeatLabel;

            public String getSectionLabel() {
                return mSectionLabel;
            }

            public String getRowLabel() {
                return mRowLabel;
            }

            public String getSeatLabel() {
                return mSeatLabel;
            }
        }
    }
}
