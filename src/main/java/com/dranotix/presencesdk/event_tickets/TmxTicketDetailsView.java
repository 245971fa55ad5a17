/*
 * Shows a full-screen dialog listing one ticket's details. newInstance packs the column count and
 * the ticket into the arguments, and onCreate reads the count and creates the presenter.
 * onCreateView styles the toolbar and sets up the RecyclerView, then hands itself to the
 * presenter. The presenter reads the ticket from the same arguments and calls populateEventList
 * with a finished adapter. onDestroyView detaches the view from the presenter, and onResume sends
 * an analytics intent each time the screen resumes.
 */
package com.dranotix.presencesdk.event_tickets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.customui.DividerItemDecoration;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkTheme;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

/**
 * Full-screen dialog fragment that lists one ticket's details.
 */
public class TmxTicketDetailsView extends DialogFragment {

    /**
     * The default of 1 applies when there are no arguments; any value of 1 or less gives a single
     * vertical list.
     */
    private int mColumnCount = 1;
    private TmxTicketDetailsPresenter mPresenter;
    private RecyclerView m_rvTicketDetails;

    /**
     * The framework recreates fragments through this empty constructor, so all inputs have to
     * travel in the arguments, as newInstance does.
     */
    public TmxTicketDetailsView() {
    }

    @SuppressWarnings("unused")
    public static TmxTicketDetailsView newInstance(int columnCount,
                                                   TmxEventTicketsResponseBody.EventTicket ticketInfo) {
        TmxTicketDetailsView fragment = new TmxTicketDetailsView();
        Bundle bundle = new Bundle();
        bundle.putInt("column-count", columnCount);
        // The presenter reads the ticket under this same key, so the two strings must stay in
        // step.
        bundle.putSerializable("ticket_details_info_key", ticketInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt returns 0 for a missing key, and 0 still falls into the single-list branch
            // below.
            mColumnCount = getArguments().getInt("column-count");
        }
        mPresenter = new TmxTicketDetailsPresenter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // This layout is only the first content. DialogFragment later sets the view from
        // onCreateView as the dialog content.
        RelativeLayout mainLayout = new RelativeLayout(getActivity());
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getActivity());
        // The title feature has to be requested before setContentView, or the request fails.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mainLayout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // A white window stretched to match the parent on both axes makes the dialog fill the
            // screen.
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view =
                inflater.inflate(R.layout.presence_sdk_fragment_ticketdetailsitem_list, container, false);
        Toolbar toolbar = view.findViewById(R.id.presence_sdk_tb_ticket_details);
        toolbar.setBackgroundColor(PresenceSdkBrandingColor.getBrandingColor(this.getContext()));
        toolbar.setTitleTextColor(PresenceSdkThemeUtil.getTheme(this.getContext()).getColor());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The dark theme gets the black cancel icon and every other theme gets the white one.
        if (PresenceSdkThemeUtil.getTheme(getActivity()) == PresenceSdkTheme.DARK) {
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.presence_sdk_ic_cancel_black));
        } else {
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.presence_sdk_ic_cancel_white));
        }
        Context context = view.getContext();
        m_rvTicketDetails = view.findViewById(R.id.presence_sdk_ticket_details_list);
        if (mColumnCount <= 1) {
            m_rvTicketDetails.setLayoutManager(new LinearLayoutManager(context));
        } else {
            m_rvTicketDetails.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // Adds a DividerItemDecoration between rows, built with the context and orientation 1.
        m_rvTicketDetails.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        // Tells the RecyclerView that changes in adapter contents do not change its own size, so
        // it can skip relayout of itself.
        m_rvTicketDetails.setHasFixedSize(true);
        // This must come after the RecyclerView is assigned, because the presenter calls
        // populateEventList straight away and that uses m_rvTicketDetails.
        mPresenter.onTakeView(this);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = new Intent("com.dranotix.presencesdk.eventanalytic.action.TICKETDETAILSSCREENSHOWED");
        PresenceEventAnalytics.sendAnalyticEvent(getContext(), intent);
    }

    void populateEventList(TmxTicketDetailsAdapter adapter) {
        m_rvTicketDetails.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is created in onCreate and survives view teardown, so a recreated view
        // gets its rows rebuilt through onTakeView.
        mPresenter.onDestroy();
    }
}
