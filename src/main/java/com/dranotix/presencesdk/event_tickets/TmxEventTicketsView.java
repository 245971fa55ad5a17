/*
 * A fragment that fetches one event's tickets each time it resumes, parses the reply with
 * TmxEventTicketsResponseBody.fromJson and rebuilds one card per ticket in a scrolling column.
 * Each card's label and buttons depend first on the ticket's transfer status and then on its
 * posting status. Only a ticket in neither state opens the barcode pager and offers transfer and
 * sale. The transfer, cancel and resale flows report back through the listener methods here, which
 * reload the tickets on success and show the shared message line on failure. mTickets holds the
 * latest list and is handed whole to the barcode pager.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.dranotix.presencesdk.resale.TmxCancelResaleListener;
import com.dranotix.presencesdk.resale.TmxEditResaleView;
import com.dranotix.presencesdk.resale.TmxResaleDialogView;
import com.dranotix.presencesdk.transfer.TmxCancelTransferListener;
import com.dranotix.presencesdk.transfer.TmxCancelTransferModel;
import com.dranotix.presencesdk.transfer.TmxCancelTransferResponseBody;
import com.dranotix.presencesdk.transfer.TmxInitiateTransferListener;
import com.dranotix.presencesdk.transfer.TmxInitiateTransferModel;
import com.dranotix.presencesdk.transfer.TmxShareUrlView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One event's tickets with their state. A ticket that can be used opens the barcode pager and
 * can be transferred or sold; a pending transfer can be cancelled and a listing edited.
 */
public final class TmxEventTicketsView extends Fragment implements TmxNetworkRequestListener,
        TmxInitiateTransferListener, TmxInitiateTransferModel.Callback, TmxCancelTransferListener, TmxCancelResaleListener {

    /**
     * Request code for the barcode pager; onActivityResult does not reload for it, because
     * onResume already does.
     */
    private static final int REQUEST_BARCODES = 1;
    /**
     * Target request code for the resale and edit-listing dialogs; a result carrying it makes
     * onActivityResult reload.
     */
    private static final int REQUEST_RESALE = 2;
    private String mEventId;
    private String mEventName;
    /**
     * Replaced by a fresh ArrayList on every parsed reply and never edited in place; being an
     * ArrayList, it is Serializable, which putExtra needs.
     */
    private ArrayList<TmxEventTicketsResponseBody.EventTicket> mTickets = new ArrayList<>();
    private LinearLayout mList;
    /**
     * One line used both for the empty-list text and for errors.
     */
    private TextView mMessage;

    public static TmxEventTicketsView newInstance(String eventId, String eventName, String imageLink) {
        Bundle args = new Bundle();
        args.putString("event_id", eventId);
        args.putString("event_name", eventName);
        args.putString("event_image", imageLink);
        TmxEventTicketsView view = new TmxEventTicketsView();
        view.setArguments(args);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, which newInstance ensures by always setting a
        // Bundle.
        mEventId = getArguments().getString("event_id");
        mEventName = getArguments().getString("event_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText(mEventName);
        mMessage = new TextView(inflater.getContext());
        mMessage.setVisibility(View.GONE);
        mList = new LinearLayout(inflater.getContext());
        mList.setOrientation(LinearLayout.VERTICAL);
        content.addView(title);
        content.addView(mMessage);
        content.addView(mList);
        scroll.addView(content);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after the member returns from the barcode
        // pager or a dialog.
        loadTickets();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any ticket request still queued under this tag once the fragment is destroyed.
        TmxNetworkRequestQueue.getInstance(getContext()).cancelRequests(RequestTag.EVENT_TICKETS);
    }

    void loadTickets() {
        // Callbacks can arrive after the fragment is detached, when there is no context to build
        // the request with.
        if (getContext() == null) {
            return;
        }
        TMLoginApi loginApi = TMLoginApi.getInstance(getContext());
        // Uri.encode escapes reserved characters in the event id so it stays a single path
        // segment.
        TmxNetworkRequest request = new TmxNetworkRequest(getContext(), Request.Method.GET,
                "https://api.vendor.example/tmx/v1/events/" + Uri.encode(mEventId) + "/tickets.json", null,
                new TmxNetworkResponseListener(this), new TmxNetworkResponseErrorListener(this));
        // Each backend's flag follows whether the member is signed in to that backend.
        request.enableHostRequest(loginApi.isLoggedIn(TMLoginApi.BackendName.HOST));
        request.enableArchticsRequest(loginApi.isLoggedIn(TMLoginApi.BackendName.ARCHTICS));
        request.setTag(RequestTag.EVENT_TICKETS);
        TmxNetworkRequestQueue.getInstance(getContext()).addNewRequest(request);
    }

    @Override
    public void onResponse(String response) {
        TmxEventTicketsResponseBody body = TmxEventTicketsResponseBody.fromJson(response);
        // An unparseable reply is shown as an error even though it arrived with status 200.
        if (body == null) {
            onError(200, "Unreadable tickets");
            return;
        }
        // A reply without a tickets field gives an empty list, which shows the empty message.
        mTickets = body.mTickets == null ? new ArrayList<TmxEventTicketsResponseBody.EventTicket>() : new ArrayList<>(body.mTickets);
        // The reply can arrive after the view is gone, when there is no screen to update.
        if (getView() != null) {
            mMessage.setVisibility(mTickets.isEmpty() ? View.VISIBLE : View.GONE);
            // The text is always set but is only visible when the list is empty.
            mMessage.setText(R.string.presence_sdk_events_empty);
            showTickets();
        }
    }

    @Override
    public void onError(int statusCode, String errorMessage) {
        if (getView() != null) {
            mMessage.setText(R.string.presence_sdk_events_error);
            mMessage.setVisibility(View.VISIBLE);
        }
    }

    private void showTickets() {
        // Clearing first keeps repeated loads from stacking duplicate cards.
        mList.removeAllViews();
        for (int i = 0; i < mTickets.size(); i++) {
            mList.addView(ticketCard(mTickets.get(i), i));
        }
    }

    private View ticketCard(final TmxEventTicketsResponseBody.EventTicket ticket, final int position) {
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        TextView seat = new TextView(getContext());
        seat.setText(getString(R.string.presence_sdk_seat_location, ticket.mSectionLabel, ticket.mRowLabel, ticket.mSeatLabel));
        card.addView(seat);
        FrameLayout state = new FrameLayout(getContext());
        state.setId(R.id.presence_sdk_fl_ticket_state);
        TextView stateLabel = new TextView(getContext());
        state.addView(stateLabel);
        card.addView(state);
        LinearLayout actions = new LinearLayout(getContext());
        card.addView(actions);

        // The checks run in order, so transfer status wins: a ticket with transfer status TRANSFER
        // COMPLETE and posting status SOLD shows as claimed. Any other combination, including both
        // null, falls to the last branch.
        if ("TRANSFER PENDING".equalsIgnoreCase(ticket.mTransferStatus)) {
            // Each card stands for one ticket, so the count passed to the plural text is 1.
            stateLabel.setText(getString(R.string.presence_sdk_tickets_sent, 1));
            addAction(actions, R.string.presence_sdk_cancel_transfer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TmxCancelTransferModel model = new TmxCancelTransferModel(getContext());
                    model.setListener(TmxEventTicketsView.this);
                    // Host tickets are cancelled by their order id, other tickets by their event
                    // id.
                    model.cancelTransfer(ticket.mTransferId, ticket.mIsHostTicket ? ticket.mOrderId : ticket.mEventId, ticket.mIsHostTicket);
                }
            });
        } else if ("TRANSFER COMPLETE".equalsIgnoreCase(ticket.mTransferStatus)) {
            stateLabel.setText(getString(R.string.presence_sdk_tickets_claimed, 1));
        } else if ("SOLD".equalsIgnoreCase(ticket.mPostingStatus)) {
            stateLabel.setText(getString(R.string.presence_sdk_tickets_sold, 1));
        } else if ("POSTED".equalsIgnoreCase(ticket.mPostingStatus) || "PENDING POSTED".equalsIgnoreCase(ticket.mPostingStatus)) {
            stateLabel.setText(getString(R.string.presence_sdk_tickets_listed, 1));
            addAction(actions, R.string.presence_sdk_edit_listing, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TmxEditResaleView edit = TmxEditResaleView.newInstance(resaleArguments(ticket));
                    edit.setListener(TmxEventTicketsView.this);
                    // The target fragment lets the dialog deliver a REQUEST_RESALE result here,
                    // and the listener set above routes cancel-listing outcomes to this fragment's
                    // resale callbacks.
                    edit.setTargetFragment(TmxEventTicketsView.this, REQUEST_RESALE);
                    edit.show(getFragmentManager(), "edit_resale");
                }
            });
        } else {
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager gets the full list and this card's index, so it can open on this
                    // ticket and page to the others.
                    Intent intent = new Intent(getContext(), TmxTicketsBarcodePagerView.class);
                    intent.putExtra("event_tickets", mTickets);
                    intent.putExtra("ticket_infos", position);
                    startActivityForResult(intent, REQUEST_BARCODES);
                }
            });
            addAction(actions, R.string.presence_sdk_transfer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The single ticket is wrapped in an ArrayList because the transfer flow takes
                    // that type; its outcome comes back through this fragment's transfer
                    // callbacks.
                    new TmxInitiateTransferModel(getContext()).initiateTransfer(
                            new ArrayList<>(Collections.singletonList(ticket)), TmxEventTicketsView.this);
                }
            });
            addAction(actions, R.string.presence_sdk_sell, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TmxResaleDialogView dialog = TmxResaleDialogView.newInstance(resaleArguments(ticket));
                    dialog.setTargetFragment(TmxEventTicketsView.this, REQUEST_RESALE);
                    dialog.show(getFragmentManager(), "resale");
                }
            });
        }
        return card;
    }

    private void addAction(LinearLayout actions, int text, View.OnClickListener listener) {
        // Buttons are appended in the order the card code calls this method.
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        actions.addView(button);
    }

    /**
     * Carries both backends' access tokens, whichever the member holds, along with the one
     * ticket's ids and whether it is a host ticket.
     */
    private Bundle resaleArguments(TmxEventTicketsResponseBody.EventTicket ticket) {
        TMLoginApi loginApi = TMLoginApi.getInstance(getContext());
        Bundle args = new Bundle();
        args.putString("host_access_token", loginApi.getAccessToken(TMLoginApi.BackendName.HOST));
        args.putString("archtics_access_token", loginApi.getAccessToken(TMLoginApi.BackendName.ARCHTICS));
        args.putString("posting_id", ticket.mPostingId);
        args.putString("event_id", ticket.mEventId);
        args.putStringArrayList("ticket_ids", new ArrayList<>(Collections.singletonList(ticket.mTicketId)));
        args.putBoolean("is_host_event", ticket.mIsHostTicket);
        return args;
    }

    /** Once the transfer exists, the member picks an app to send its link with. */
    @Override
    public void onTransferInitiated(ArrayList<TmxEventTicketsResponseBody.EventTicket> tickets, String transferUrl) {
        // Nothing is shown without a view or a transfer link to share.
        if (getView() == null || TextUtils.isEmpty(transferUrl)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("transfer_tickets", tickets);
        bundle.putString("transfer_url", transferUrl);
        bundle.putString("transfer_event_name", mEventName);
        // The quantity is the size of the list the transfer was made for; from a card, this is 1.
        bundle.putInt("transfer_quantity", tickets.size());
        TmxShareUrlView share = TmxShareUrlView.newInstance(bundle);
        share.setListener(this);
        // Shown on the child fragment manager so the dialog belongs to this fragment, which is
        // also its listener.
        share.show(getChildFragmentManager(), "share_transfer");
    }

    @Override
    public void onTransferInitiateError(int statusCode, String errorMessage) {
        onError(statusCode, errorMessage);
    }

    @Override
    public void onTransferInitiateCompleted(ArrayList<TmxEventTicketsResponseBody.EventTicket> tickets) {
        // Reloads so the card takes on its new transfer state.
        loadTickets();
    }

    /**
     * No feedback is shown while a cancel is in flight; only its outcome reloads the list or shows
     * an error.
     */
    @Override
    public void onTransferCancelStarted(String transferId) {
    }

    @Override
    public void onTransferCancelResponse(TmxCancelTransferResponseBody response) {
        // Reloads so the card reflects the server's state after the cancel.
        loadTickets();
    }

    @Override
    public void onTransferCancelError(int statusCode, String errorMessage) {
        onError(statusCode, errorMessage);
    }

    @Override
    public void onCancelResaleCompleted(String postingId) {
        // Reloads so the card reflects the server's state once the listing is gone.
        loadTickets();
    }

    @Override
    public void onCancelResaleFailed(int statusCode, String errorMessage) {
        onError(statusCode, errorMessage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resale results reload; the barcode pager relies on onResume.
        if (requestCode == REQUEST_RESALE) {
            loadTickets();
        }
    }
}
