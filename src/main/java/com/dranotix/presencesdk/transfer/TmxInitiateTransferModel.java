/*
 * Starts a ticket transfer with one POST and reports the outcome through Callback.
 * initiateTransfer turns the tickets into a JSON body and queues the request, and its listener
 * parses the reply. On success every given ticket gets the returned transfer id and a pending
 * status in place, and that same list goes to onTransferInitiated with the claim link; network
 * failures and unreadable replies both go to onTransferInitiateError.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Context;

import com.android.volley.Request;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a transfer of tickets of one event. The server holds them as pending and answers with
 * the transfer id and the link the recipient claims them with.
 */
public final class TmxInitiateTransferModel {

    public interface Callback {
        void onTransferInitiated(ArrayList<EventTicket> tickets, String transferUrl);

        void onTransferInitiateError(int statusCode, String errorMessage);
    }

    private final Context mContext;

    public TmxInitiateTransferModel(Context context) {
        // Keeps the application context, so the model holds no reference to a short-lived
        // Activity.
        mContext = context.getApplicationContext();
    }

    public void initiateTransfer(final ArrayList<EventTicket> tickets, final Callback callback) {
        TransferBody body = new TransferBody();
        // The list needs at least one ticket, or get(0) throws before anything is sent. Only the
        // first ticket's event id is sent, e.g. body {"event_id":"E1","ticket_ids":["T1","T2"]}.
        body.mEventId = tickets.get(0).mEventId;
        for (EventTicket ticket : tickets) {
            body.mTicketIds.add(ticket.mTicketId);
        }
        TmxNetworkRequestListener outcome = new TmxNetworkRequestListener() {
            @Override
            public void onResponse(String response) {
                TransferReply reply;
                try {
                    // Gson returns null for an empty body and throws JsonSyntaxException for
                    // malformed JSON; both become a null reply.
                    reply = new Gson().fromJson(response, TransferReply.class);
                } catch (JsonSyntaxException e) {
                    reply = null;
                }
                // The request succeeded but gave no transfer id, so the error carries status 200.
                // A missing transfer_url is not checked and reaches the callback as null.
                if (reply == null || reply.mTransferId == null) {
                    callback.onTransferInitiateError(200, "Unreadable transfer");
                    return;
                }
                for (EventTicket ticket : tickets) {
                    ticket.mTransferId = reply.mTransferId;
                    ticket.mTransferStatus = "TRANSFER PENDING";
                }
                callback.onTransferInitiated(tickets, reply.mTransferUrl);
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                callback.onTransferInitiateError(statusCode, errorMessage);
            }
        };
        // The first ticket picks the mode, and exactly one of host and Archtics requests is
        // enabled.
        boolean host = tickets.get(0).mIsHostTicket;
        TmxNetworkRequest request = new TmxNetworkRequest(mContext, Request.Method.POST,
                "https://uapi.tickets.example/tmx/v1/transfers.json", new Gson().toJson(body),
                new TmxNetworkResponseListener(outcome), new TmxNetworkResponseErrorListener(outcome));
        request.enableHostRequest(host);
        request.enableArchticsRequest(!host);
        request.setTag(RequestTag.INITIATE_TRANSFER);
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }

    static final class TransferBody {
        @SerializedName("event_id")
        String mEventId;
        @SerializedName("ticket_ids")
        List<String> mTicketIds = new ArrayList<>();
    }

    static final class TransferReply {
        @SerializedName("transfer_id")
        String mTransferId;
        @SerializedName("transfer_url")
        String mTransferUrl;
    }
}
