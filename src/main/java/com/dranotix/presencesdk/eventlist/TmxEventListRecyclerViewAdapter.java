/*
 * Binds a list of event entries to RecyclerView rows. Each row shows the event image (loaded
 * through a Picasso instance), the title, the ticket, transfer and resale counts, a date and venue
 * line, a day countdown for near events, a past-event overlay and one status label.
 * onBindViewHolder fills every view of a recycled holder for its position and sets each optional
 * view visible or gone, so nothing carries over from the previous item. It hands the label to
 * handleStatus and showStatusLabel. swapList replaces the content in place and redraws, and taps
 * on rows that are not past events go to the listener.
 */
package com.dranotix.presencesdk.eventlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * {@link RecyclerView.Adapter} that can display a {@link TmxEventListModel.EventInfo}.
 */
final class TmxEventListRecyclerViewAdapter extends RecyclerView.Adapter<TmxEventListRecyclerViewAdapter.ViewHolder> {

    /**
     * The list passed to the constructor, held by reference. swapList clears and refills this same
     * object, so the caller's list changes with it.
     */
    private List<TmxEventListModel.EventInfo> mValues;
    private final TmxEventListView.OnListFragmentInteractionListener mListener;
    private Context mContext;
    private Picasso mPicasso;
    private GradientDrawable mGradientDrawable;

    TmxEventListRecyclerViewAdapter(Context context, List<TmxEventListModel.EventInfo> items, TmxEventListView.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        mContext = context;

        mPicasso = new Picasso.Builder(mContext).build();

        mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        mGradientDrawable.setColor(Color.rgb(47, 50, 58));
    }

    void swapList(List<TmxEventListModel.EventInfo> eventInfoList) {
        // A null list is ignored, and no redraw is requested.
        if (eventInfoList == null) {
            return;
        }
        // When the caller passes the held list itself, clearing first would empty both before
        // addAll, so the copy is skipped and only a redraw is requested.
        if (mValues != eventInfoList) {
            mValues.clear();
            mValues.addAll(eventInfoList);
        }
        // Every row is rebound, because no finer change notification is computed.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.presence_sdk_fragment_events, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TmxEventListModel.EventInfo eventInfo = mValues.get(position);

        // load the event image, falling back to a placeholder on error
        mPicasso.load(eventInfo.mEventImageLink).error(R.drawable.presence_sdk_placeholder_event_image).fit().into(holder.mEventImageView);

        holder.mEventNameView.setText(eventInfo.mEventName);

        // Any nonzero count shows the ticket line, and the count fills the format string's
        // placeholder.
        if (eventInfo.mTicketCount != 0) {
            holder.mEventTickets.setVisibility(View.VISIBLE);
            holder.mEventTickets.setText(String.format(mContext.getString(R.string.presence_sdk_event_tickets),
                    eventInfo.mTicketCount));
        } else {
            holder.mEventTickets.setVisibility(View.GONE);
        }

        if (eventInfo.mTransferCount > 0) {
            holder.mSentTickets.setVisibility(View.VISIBLE);

            // Worked cases: 3 sent and 3 claimed gives the claimed text. 3 sent and 1 claimed
            // gives the sent-and-claimed text with both counts. 3 sent and 0 claimed gives the
            // sent text.
            if (eventInfo.mTransferCount ==
                    eventInfo.mTransferCompleteCount) {
                holder.mSentTickets.setText(String.format(mContext.getString(R.string.presence_sdk_tickets_claimed),
                        eventInfo.mTransferCount));
            } else {
                if (eventInfo.mTransferCompleteCount > 0) {
                    holder.mSentTickets.setText(mContext.getString(R.string.presence_sdk_tickets_sent_and_claimed,
                            eventInfo.mTransferCount, eventInfo.mTransferCompleteCount));
                } else {
                    holder.mSentTickets.setText(String.format(mContext.getString(R.string.presence_sdk_tickets_sent),
                            eventInfo.mTransferCount));
                }
            }
        } else {
            holder.mSentTickets.setVisibility(View.GONE);
        }

        if (eventInfo.mResaleCount > 0) {
            holder.mSoldTickets.setVisibility(View.VISIBLE);

            // Resale follows the same pattern: 4 listed and 4 sold shows the sold text, 4 listed
            // and 2 sold shows the sold-and-listed text with both counts, and none sold shows the
            // listed text.
            if (eventInfo.mResaleSoldCount ==
                    eventInfo.mResaleCount) {
                holder.mSoldTickets.setText(String.format(mContext.getString(R.string.presence_sdk_tickets_sold),
                        eventInfo.mResaleCount));
            } else {
                if (eventInfo.mResaleSoldCount > 0) {
                    holder.mSoldTickets.setText(mContext.getString(R.string.presence_sdk_tickets_sold_and_listed,
                            eventInfo.mResaleCount, eventInfo.mResaleSoldCount));
                } else {
                    holder.mSoldTickets.setText(String.format(mContext.getString(R.string.presence_sdk_tickets_listed),
                            eventInfo.mResaleCount));
                }
            }
        } else {
            holder.mSoldTickets.setVisibility(View.GONE);
        }

        String dateTime = DateUtil.getFormattedDate(eventInfo.mEventDate, mContext);
        // The day countdown is only shown in this branch, where both the date and the venue are
        // present.
        holder.mDateMessage.setVisibility(View.GONE);
        // Hiding the countdown just above keeps a recycled holder from showing the previous item's
        // countdown.
        if (!TextUtils.isEmpty(dateTime) && !TextUtils.isEmpty(eventInfo.mEventVenue)) {
            holder.showDateMessage(DateUtil.getStartDate(eventInfo.mEventDate));
            holder.mEventDateTimeView.setVisibility(View.VISIBLE);
            holder.mEventDateTimeView.setText(mContext.getString(R.string.presence_sdk_event_date_venue, dateTime, eventInfo.mEventVenue));
        } else if (TextUtils.isEmpty(dateTime)) {
            // Reached whenever the date string is empty, including when the venue is empty too.
            holder.mEventDateTimeView.setVisibility(View.VISIBLE);
            holder.mEventDateTimeView.setText(eventInfo.mEventVenue);
        } else if (TextUtils.isEmpty(eventInfo.mEventVenue)) {
            // Here the date is non-empty, so only the venue is missing.
            holder.mEventDateTimeView.setVisibility(View.VISIBLE);
            holder.mEventDateTimeView.setText(dateTime);
        } else {
            holder.mEventDateTimeView.setVisibility(View.GONE);
        }

        holder.enablePastEventOverlay(eventInfo.mIsPastEvent);
        handleStatus(holder, eventInfo);

        // A disabled view delivers no clicks, so past events cannot be opened even though the
        // listener is set.
        holder.mView.setEnabled(!eventInfo.mIsPastEvent);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(eventInfo);
                }
            }
        });
    }

    /**
     * Collapses the orders to their distinct status strings. The HashSet gives no order, and
     * handleStatus reads an entry only when there is exactly one. Two CONFIRMED orders yield one
     * entry, while CONFIRMED plus TICKET_NOTIFICATION yield two.
     */
    private List<String> getOrderStatuses(List<TmxEventListResponseBody.HostOrder> hostOrders) {
        Set<String> orderStatuses = new HashSet<>();
        for (TmxEventListResponseBody.HostOrder order : hostOrders) {
            orderStatuses.add(order.mOrderStatus);
        }
        return new ArrayList<>(orderStatuses);
    }

    /**
     * Picks at most one label by priority: a past event first, then a postponed, cancelled or
     * rescheduled event status compared case-insensitively, then the orders of a third-party
     * resale event. Every path either shows the label or hides it, so a recycled row never keeps a
     * stale one.
     */
    private void handleStatus(ViewHolder holder, TmxEventListModel.EventInfo eventInfo) {
        if (eventInfo.mIsPastEvent) {
            showStatusLabel(holder, R.string.presence_sdk_past_event, R.color.presence_sdk_past_event_background);
        } else if (!TextUtils.isEmpty(eventInfo.eventStatus)
                && eventInfo.eventStatus.equalsIgnoreCase("POSTPONED")) {
            showStatusLabel(holder, R.string.presence_sdk_event_status_postponed, R.color.presence_sdk_tm_red);
        } else if (!TextUtils.isEmpty(eventInfo.eventStatus)
                && eventInfo.eventStatus.equalsIgnoreCase("CANCELLED")) {
            showStatusLabel(holder, R.string.presence_sdk_event_status_canceled, R.color.presence_sdk_tm_red);
        } else if (!TextUtils.isEmpty(eventInfo.eventStatus)
                && eventInfo.eventStatus.equalsIgnoreCase("RESCHEDULED")) {
            showStatusLabel(holder, R.string.presence_sdk_event_status_rescheduled, R.color.presence_sdk_event_status_rescheduled_color);
        } else if (eventInfo.mThirdPartyResale && eventInfo.mHostOrders != null && !eventInfo.mHostOrders.isEmpty()) {
            List<String> orderStatuses = getOrderStatuses(eventInfo.mHostOrders);
            // Several distinct statuses get one generic label. A single status shows its own text
            // only for CONFIRMED or TICKET_NOTIFICATION, and any other status hides the label.
            if (orderStatuses.size() > 1) {
                showStatusLabel(holder, R.string.presence_sdk_order_status_ticket_multiple, R.color.presence_sdk_order_status_background);
            } else {
                if (!orderStatuses.isEmpty() && orderStatuses.get(0).equalsIgnoreCase("CONFIRMED")) {
                    showStatusLabel(holder, R.string.presence_sdk_order_status_confirmed, R.color.presence_sdk_order_status_background);
                } else if (!orderStatuses.isEmpty() && orderStatuses.get(0).equalsIgnoreCase("TICKET_NOTIFICATION")) {
                    showStatusLabel(holder, R.string.presence_sdk_order_status_ticket_notification, R.color.presence_sdk_order_status_background);
                } else {
                    holder.statusLabel.setVisibility(View.GONE);
                }
            }
        } else {
            holder.statusLabel.setVisibility(View.GONE);
        }
    }

    private void showStatusLabel(ViewHolder holder, int messageId, int backgroundId) {
        holder.statusLabel.setVisibility(View.VISIBLE);
        holder.statusLabel.setText(messageId);
        holder.statusLabel.setBackgroundColor(ContextCompat.getColor(mContext, backgroundId));
        int textColor;
        // The text color is keyed off the background resource id: the order-status background gets
        // its own text color, and every other background gets white text.
        if (backgroundId == R.color.presence_sdk_order_status_background) {
            textColor = R.color.presence_sdk_third_party_order_status_text_color;
        } else {
            textColor = android.R.color.white;
        }
        holder.statusLabel.setTextColor(ContextCompat.getColor(mContext, textColor));
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mValues == null || mValues.size() <= 0 ? 0 : mValues.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does no view searches.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final AppCompatTextView mEventDateTimeView;
        final AppCompatTextView mEventNameView;
        final ImageView mEventImageView;
        final AppCompatTextView mEventTickets;
        final AppCompatTextView mSentTickets;
        final AppCompatTextView mSoldTickets;
        final View mPastEventOverlay;
        final TextView statusLabel;
        final TextView mDateMessage;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mEventDateTimeView = view.findViewById(R.id.presence_sdk_tv_event_date);
            mEventNameView = view.findViewById(R.id.presence_sdk_tv_event_title);
            mEventImageView = view.findViewById(R.id.presence_sdk_iv_event_image);
            mEventTickets = view.findViewById(R.id.presence_sdk_tv_ticket_count);
            mSentTickets = view.findViewById(R.id.presence_sdk_tv_sent);
            mSoldTickets = view.findViewById(R.id.presence_sdk_tv_sold);
            mPastEventOverlay = view.findViewById(R.id.presence_sdk_past_event_overlay_main);
            statusLabel = view.findViewById(R.id.presence_sdk_status_label);
            mDateMessage = view.findViewById(R.id.presence_sdk_tv_date_message);
        }

        /**
         * Visibility and enabled state move together, so a hidden overlay is also disabled.
         */
        void enablePastEventOverlay(boolean isEnabled) {
            mPastEventOverlay.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
            mPastEventOverlay.setEnabled(isEnabled);
        }

        void showDateMessage(Date eventDate) {
            if (eventDate == null) {
                mDateMessage.setVisibility(View.GONE);
                return;
            }

            long eventMilliseconds = eventDate.getTime();
            long currentMilliseconds = Calendar.getInstance().getTimeInMillis();
            long dateDifference = eventMilliseconds - currentMilliseconds;
            // toDays truncates toward zero. An event 36 hours away gives 1 (tomorrow) and one 20
            // hours away gives 0 (today). One that began 10 hours ago also gives 0, while one 30
            // hours ago gives -1 and hides the message.
            int daysLeft = (int) TimeUnit.MILLISECONDS.toDays(dateDifference);
            // Only events from today through seven days ahead get a message, and day 7 uses the
            // days-left text.
            if (daysLeft > 7 || daysLeft < 0) {
                mDateMessage.setVisibility(View.GONE);
                return;
            }
            String message;
            switch (daysLeft) {
                case 0:
                    message = mContext.getString(R.string.presence_sdk_today);
                    break;
                case 1:
                    message = mContext.getString(R.string.presence_sdk_tomorrow);
                    break;
                default:
                    message = mContext.getString(R.string.presence_sdk_days_left_message, daysLeft);
                    break;
            }
            mDateMessage.setText(message);
            mDateMessage.setVisibility(View.VISIBLE);
        }

        @Override
        public String toString() {
            // Appends the title currently shown in the row to the default holder description.
            return super.toString() + " '" + mEventNameView.getText() + "'";
        }
    }
}
