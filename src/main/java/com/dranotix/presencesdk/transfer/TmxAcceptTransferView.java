/*
 * Fragment that shows a received transfer and lets the user claim it or back out. It builds its
 * presenter from its arguments in onCreate, then hands itself to the presenter once the view
 * exists so the presenter can fill in the title and date. It routes the claim button and the
 * toolbar's navigation icon to the presenter. The hosting context must implement Callbacks, which
 * onAttach checks. On destroy it detaches from the presenter, clears its state and drops it, so
 * the click listeners rely on mPresenter only between onCreate and onDestroy.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranotix.presencesdk.R;

/**
 * Transfer approval that can be accessed by deep link using the TmxAcceptTransferActivity in this package.
 */

public final class TmxAcceptTransferView extends Fragment {
    private TmxAcceptTransferPresenter mPresenter;
    private AppCompatTextView mTvEventName;
    private AppCompatTextView mTvEventDate;
    private Callbacks mCallbacks;

    /**
     * Creates a new instance of the fragment.
     * @param arguments The {@link Bundle} arguments that need to be passed to the fragment.
     */
    public static TmxAcceptTransferView newInstance(Bundle arguments) {
        TmxAcceptTransferView fragment = new TmxAcceptTransferView();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance rather than per view, so a recreated view is handed
        // to the same presenter.
        mPresenter = new TmxAcceptTransferPresenter(getContext(), getArguments());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Rethrown with a message that names the interface the host is missing.
            mCallbacks = (Callbacks) context;
        } catch (ClassCastException cce) {
            throw new ClassCastException(
                    "Must implement TmxAcceptTransferView.Callbacks in order to claim a ticket.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.presence_sdk_fragment_accept_transfer, container, false);

        // Retrieve and setup the toolbar
        Toolbar tbTransferReceived = view.findViewById(R.id.presence_sdk_tb_transfer);
        tbTransferReceived.setNavigationOnClickListener(NavigationListener);

        // Retrieve the layout views
        AppCompatTextView tvAcceptGate = view.findViewById(R.id.presence_sdk_tv_accept_gate);
        AppCompatTextView tvSecValue = view.findViewById(R.id.presence_sdk_tv_sec_value);
        AppCompatTextView tvRowValue = view.findViewById(R.id.presence_sdk_tv_row_value);
        AppCompatTextView tvSeatValue = view.findViewById(R.id.presence_sdk_tv_seat_value);
        mTvEventName = view.findViewById(R.id.presence_sdk_tv_accept_transfer_title);
        mTvEventDate = view.findViewById(R.id.presence_sdk_tv_accept_transfer_date);
        AppCompatButton btnClaimTransfer = view.findViewById(R.id.presence_sdk_btn_claim_transfer);
        btnClaimTransfer.setOnClickListener(ClaimTicketsListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing this view makes the presenter build the model and set the title and date, which
        // needs the text views found in onCreateView.
        mPresenter.onTakeView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detach first, then clear the model's context and queue, then drop the presenter.
        mPresenter.onTakeView(null);
        mPresenter.clearState();
        mPresenter = null;
    }

    /**
     * Valid only after onCreateView has found the text view.
     */
    void setEventTitle(String eventTitle) {
        mTvEventName.setText(eventTitle);
    }

    void setEventDate(String eventDate) {
        mTvEventDate.setText(eventDate);
    }

    /**
     * This functionality is currently disabled.
     *
     * @param ticketQuantity The number of tickets being transferred.
     */
    void setTicketQuantity(int ticketQuantity) {
    }

    /**
     * Shows the presenter's confirm dialog instead of closing at once.
     */
    private final View.OnClickListener NavigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.getCancelDialog().show();
        }
    };

    /**
     * Claiming goes through the presenter, which takes the transfer id from the deep link.
     */
    private final View.OnClickListener ClaimTicketsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.claimTransfer();
        }
    };

    /**
     * Implemented by the hosting activity, and onAttach casts the context to this interface.
     */
    public interface Callbacks {
        void onTransferSuccessful(String eventId);
        void onTransferFailed();
    }
}
