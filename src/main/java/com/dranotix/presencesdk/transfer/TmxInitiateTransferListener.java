package com.dranotix.presencesdk.transfer;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;

import java.util.ArrayList;

/** Hears that the member sent the link of a transfer of these tickets. */
public interface TmxInitiateTransferListener {
    void onTransferInitiateCompleted(ArrayList<TmxEventTicketsResponseBody.EventTicket> tickets);
}
