/*
 * Builds the rows of the ticket details list as label/value pairs and gives them to the view
 * inside an adapter. onTakeView runs the whole sequence, and the view's arguments must hold the
 * ticket under "ticket_details_info_key". Rows are added in a fixed order: order number, barcode,
 * ticket type, price, terms. A row is skipped when its value is empty. Each value is a String,
 * except a broken-down price, which carries a list of BreakdownPrice items. onDestroy drops the
 * view, so a later refresh does nothing until the next onTakeView.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dranotix.presencesdk.R;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

final class TmxTicketDetailsPresenter {
    private TmxTicketDetailsView mView;
    /**
     * Values are mixed types, a String or a List of BreakdownPrice, so the adapter has to check
     * each value's type.
     */
    private List<Pair<String, ?>> mData;
    private TmxEventTicketsResponseBody.EventTicket mTicketDetails;
    private TmxTicketDetailsAdapter mAdapter;

    TmxTicketDetailsPresenter() {
        mData = new ArrayList<>();
    }

    void onTakeView(TmxTicketDetailsView ticketDetailsView) {
        mView = ticketDetailsView;
        if (mView != null) {
            extractDataFromView();
            // The order matters: extraction sets mTicketDetails, which prepareDataForAdapter reads
            // right away.
            prepareDataForAdapter();
            mAdapter = new TmxTicketDetailsAdapter(mData);
            refreshView();
        }
    }

    void onDestroy() {
        mView = null;
    }

    private void extractDataFromView() {
        mTicketDetails = (TmxEventTicketsResponseBody.EventTicket) mView.getArguments()
                .getSerializable("ticket_details_info_key");
    }

    private void prepareDataForAdapter() {
        // Clearing first lets a repeated onTakeView rebuild the rows instead of adding duplicates.
        if (!mData.isEmpty()) mData.clear();
        Context context = mView.getContext();
        String orderId = mTicketDetails.mOrderId;
        String ticketOrOrderNumber;
        // Without an order id the event id is shown. Otherwise the prefix is removed, so
        // "cop-order-123" shows as "123".
        if (TextUtils.isEmpty(orderId)) {
            ticketOrOrderNumber = mTicketDetails.mEventId;
        } else {
            ticketOrOrderNumber = orderId.replace("cop-order-", "");
        }
        if (!TextUtils.isEmpty(ticketOrOrderNumber)) {
            mData.add(new Pair<>(
                    context.getString(R.string.presence_sdk_ticket_details_page_order_number)
                    , ticketOrOrderNumber));
        }

        String barcode = "";
        // The barcode is withheld while a delivery date is set and still in the future. It is also
        // withheld when the delivery service type is "CREDITCARD", compared without regard to
        // case.
        boolean isTicketDeliveryStatusAll = mTicketDetails.mDelivery != null
                && !TextUtils.isEmpty(mTicketDetails.mDelivery.mDeliveryDate)
                && mTicketDetails.getDurationToDeliveryDate() > 0;
        if (!isTicketDeliveryStatusAll
                && (mTicketDetails.mDeliveryServiceType == null || !"CREDITCARD".equalsIgnoreCase(mTicketDetails.mDeliveryServiceType))) {
            barcode = mTicketDetails.getBarcode();
        }

        if (!TextUtils.isEmpty(barcode)) {
            mData.add(new Pair<>(
                    context.getString(R.string.presence_sdk_ticket_details_page_barcode_number)
                    , barcode));
        }

        if (!TextUtils.isEmpty(mTicketDetails.mTicketType)) {
            mData.add(new Pair<>(
                    context.getString(R.string.presence_sdk_ticket_details_page_ticket_type)
                    , mTicketDetails.mTicketType));
        }

        if (mTicketDetails.mTicketPriceBreakdown != null && !mTicketDetails.mTicketPriceBreakdown.isEmpty()) {
            double totalPrice = 0;
            // The list is copied so that the added total row stays out of the ticket's own
            // breakdown list.
            List<TmxEventTicketsResponseBody.BreakdownPrice> items = new ArrayList<>(mTicketDetails.mTicketPriceBreakdown);
            for (TmxEventTicketsResponseBody.BreakdownPrice item : items) {
                totalPrice += item.amount;
            }
            // The total sums every amount. For example, items of 50.0 and 7.5 give a total row of
            // 57.5, added as the last item.
            items.add(new TmxEventTicketsResponseBody.BreakdownPrice(totalPrice, context.getString(R.string.presence_sdk_ticket_details_page_ticket_price_total)));
            // The first breakdown entry is relabelled as the face value, whatever its description
            // was.
            items.get(0).description = context.getString(R.string.presence_sdk_ticket_details_price_face_value);
            mData.add(new Pair<>(
                    context.getString(R.string.presence_sdk_ticket_details_page_ticket_price),
                    items));
        } else if (mTicketDetails.mIsHostTicket || mTicketDetails.mTicketPrice != 0) {
            // Without a breakdown, a single price row appears when the price is nonzero or the
            // ticket is a host ticket, so a host ticket priced 0 still shows "0.0".
            String priceS = String.valueOf(mTicketDetails.mTicketPrice);
            String currencyString = "";
            try {
                // The symbol comes from the device's default locale and not from the ticket. Under
                // a US locale a price of 25.0 shows as "$25.0".
                currencyString = Currency.getInstance(Locale.getDefault()).getSymbol();
            } catch (IllegalArgumentException e) {
                // The default locale has no supported country, so the price is shown without a symbol.
            }
            mData.add(new Pair<>(
                    context.getString(R.string.presence_sdk_ticket_details_page_ticket_price)
                    , String.format("%s%s", currencyString, priceS)));
        }
        if (!TextUtils.isEmpty(mTicketDetails.mTerms)) {
            mData.add(new Pair<>(context.getString(R.string.presence_sdk_ticket_details_page_terms_and_conditions)
                    , mTicketDetails.mTerms));
        }
    }

    private void refreshView() {
        if (mView != null)
            mView.populateEventList(mAdapter);
    }
}
