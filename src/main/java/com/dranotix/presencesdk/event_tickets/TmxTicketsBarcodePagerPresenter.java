/*
 * Picks which of an event's tickets get a barcode page and converts positions between the full
 * ticket list and the filtered list. The constructor reads the full list from "event_tickets" and
 * the selected index from "ticket_infos", filters the list, and turns the index into a start page.
 * The view then asks for the count, each ticket, the title and the image. On exit it asks for the
 * current page as an index into the full list. mView is set by the constructor and onTakeView and
 * cleared by onDestroy.
 */
package com.dranotix.presencesdk.event_tickets;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class TmxTicketsBarcodePagerPresenter {

    private TmxTicketsBarcodePagerView mView;
    private List<TmxEventTicketsResponseBody.EventTicket> mAllTickets;
    private List<TmxEventTicketsResponseBody.EventTicket> mAvailableTickets;
    private int mStartPosition;

    TmxTicketsBarcodePagerPresenter(TmxTicketsBarcodePagerView view, Bundle extras) {
        mView = view;
        if (extras != null) {
            mAllTickets = (List<TmxEventTicketsResponseBody.EventTicket>) extras
                    .getSerializable("event_tickets");
            // Without a list, mAvailableTickets stays null and the getters fall back to 0, null or
            // "".
            if (mAllTickets == null) return;
            filterTickets(mAllTickets);
            // Example: from the full list [A, B, C] with B filtered out, the available list is [A,
            // C], and a selected index of 2 (C) becomes start page 1.
            mStartPosition = convertAllToAvailableTicketsPosition(extras.getInt("ticket_infos"));
        }
    }

    private void filterTickets(List<TmxEventTicketsResponseBody.EventTicket> tickets) {
        mAvailableTickets = new ArrayList<>();
        for (TmxEventTicketsResponseBody.EventTicket ticket : tickets) {
            if (isTicketAvailable(ticket)) mAvailableTickets.add(ticket);
        }
    }

    private boolean isTicketAvailable(TmxEventTicketsResponseBody.EventTicket ticket) {

        // Tickets with a pending or completed transfer are excluded; both checks ignore case.
        if (!TextUtils.isEmpty(ticket.mTransferStatus) &&
                ("TRANSFER PENDING".equalsIgnoreCase(ticket.mTransferStatus)
                        || "TRANSFER COMPLETE".equalsIgnoreCase(ticket.mTransferStatus))) {
            return false;
        }

        // Tickets that are posted, pending posting or sold are excluded.
        if (!TextUtils.isEmpty(ticket.mPostingStatus)) {
            if (
                    "POSTED".equalsIgnoreCase(ticket.mPostingStatus)
                            || "PENDING POSTED".equalsIgnoreCase(ticket.mPostingStatus)
                            || "SOLD".equalsIgnoreCase(ticket.mPostingStatus)
                    ) {
                return false;
            }
        }

        // A ticket with no barcode, or with a future delivery date, is kept only when it has a
        // delivery service type. Any ticket that passed the checks above and has a barcode is
        // kept.
        if (TextUtils.isEmpty(ticket.getBarcode()) || ticket.getDurationToDeliveryDate() > 0) {
            return !TextUtils.isEmpty(ticket.mDeliveryServiceType);
        } else {
            return true;
        }
    }

    void onTakeView(TmxTicketsBarcodePagerView view) {
        mView = view;
        refreshView();
    }

    void onDestroy() {
        mView = null;
    }

    int getStartPosition() {
        return mStartPosition;
    }

    int getTicketCount() {
        return mAvailableTickets == null || mAvailableTickets.size() < 1 ? 0 : mAvailableTickets.size();
    }

    TmxEventTicketsResponseBody.EventTicket getTicket(int position) {
        return mAvailableTickets == null || mAvailableTickets.size() < 1 ? null : mAvailableTickets.get(position);
    }

    String getImageLink() {
        return getFirstTicket() != null ? getFirstTicket().mEventImageLink : "";
    }

    String getEventName() {
        return getFirstTicket() != null ? getFirstTicket().mEventName : "";
    }

    int getCurrentTicketPosition() {
        // This reverses the start-page mapping: in the example, page 1 returns index 2 of the full
        // list. It returns 0 when there is no view, the page is out of range, or a list is
        // missing.
        return mView != null ? convertAvailableToAllTicketsPosition(mView.getCurrentPosition()) : 0;
    }

    private int convertAvailableToAllTicketsPosition(int position) {
        return mAvailableTickets != null && mAllTickets != null
                && mAvailableTickets.size() > position ?
                mAllTickets.indexOf(mAvailableTickets.get(position)) : 0;
    }

    private int convertAllToAvailableTicketsPosition(int position) {
        return mAvailableTickets != null && mAllTickets != null ?
                mAvailableTickets.indexOf(mAllTickets.get(position)) : 0;
    }

    /**
     * The title and the image both come from the first available ticket, not from the current
     * page.
     */
    private TmxEventTicketsResponseBody.EventTicket getFirstTicket() {
        return mAvailableTickets != null && mAvailableTickets.size() > 0 ? mAvailableTickets.get(0) : null;
    }

    private void refreshView() {
        if (mView != null)
            mView.updateView();
    }
}
