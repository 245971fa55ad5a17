/*
 * Fetches the member's event list from the ticketing server through the SDK's shared request
 * queue. It marks each event as past or not and hands the list to one listener. loadEvents queues
 * a GET tagged EVENT_LIST, and that request's response and error listeners call back into
 * onResponse or onError here, which forward to the listener. clearState drops the listener and
 * cancels any EVENT_LIST request still queued, so no result reaches the old listener after it.
 */
package com.dranotix.presencesdk.eventlist;

import android.content.Context;

import com.android.volley.Request;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.dranotix.presencesdk.util.DateUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Loads the signed-in member's events, with what happened to their tickets. */
public final class TmxEventListModel implements TmxNetworkRequestListener {

    interface Listener {
        void onEventsLoaded(List<EventInfo> events);

        void onEventsError(int statusCode, String message);
    }

    /**
     * One event of the reply, filled by Gson from an element of the "events" array; the status and
     * counts come straight from the server and are not checked here.
     */
    public static final class EventInfo implements Serializable {
        static final long serialVersionUID = 1L;
        @SerializedName("event_id")
        public String mHostEventId;
        @SerializedName("name")
        public String mEventName;
        @SerializedName("date")
        public String mEventDate;
        @SerializedName("venue")
        public String mEventVenue;
        @SerializedName("image_url")
        public String mEventImageLink;
        @SerializedName("status")
        public String eventStatus;
        @SerializedName("ticket_count")
        public int mTicketCount;
        @SerializedName("transfer_count")
        public int mTransferCount;
        @SerializedName("transfer_complete_count")
        public int mTransferCompleteCount;
        @SerializedName("resale_count")
        public int mResaleCount;
        @SerializedName("resale_sold_count")
        public int mResaleSoldCount;
        @SerializedName("third_party_resale")
        public boolean mThirdPartyResale;
        @SerializedName("host_orders")
        List<TmxEventListResponseBody.HostOrder> mHostOrders;
        /** Set when loaded: the event started more than PAST_AFTER_MS ago. */
        public boolean mIsPastEvent;
    }

    /**
     * Twelve hours, 43,200,000 ms: an event starting at 20:00 counts as past only from 08:00 the
     * next day.
     */
    static final long PAST_AFTER_MS = 12 * 60 * 60 * 1000L;
    private final Context mContext;
    private Listener mListener;

    TmxEventListModel(Context context, Listener listener) {
        // Only the application context is kept, so the model holds no reference to the screen's
        // activity.
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    void loadEvents() {
        TMLoginApi loginApi = TMLoginApi.getInstance(mContext);
        TmxNetworkRequest request = new TmxNetworkRequest(mContext, Request.Method.GET,
                "https://api.vendor.example/tmx/v1/events.json", null,
                new TmxNetworkResponseListener(this), new TmxNetworkResponseErrorListener(this));
        // Each backend's token may be attached only if that backend is signed in now; the request
        // reads the token itself when it builds its headers.
        request.enableHostRequest(loginApi.isLoggedIn(TMLoginApi.BackendName.HOST));
        request.enableArchticsRequest(loginApi.isLoggedIn(TMLoginApi.BackendName.ARCHTICS));
        // The tag lets clearState cancel this request, along with any other EVENT_LIST request in
        // the queue.
        request.setTag(RequestTag.EVENT_LIST);
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }

    void clearState() {
        mListener = null;
        TmxNetworkRequestQueue.getInstance(mContext).cancelRequests(RequestTag.EVENT_LIST);
    }

    @Override
    public void onResponse(String response) {
        TmxEventListResponseBody body = TmxEventListResponseBody.fromJson(response);
        if (body == null) {
            // An unreadable body goes down the error path with status 200, so the listener sees
            // the HTTP success code together with this message.
            onError(200, "Unreadable event list");
            return;
        }
        // A reply without an events array gives an empty list, never null.
        List<EventInfo> events = body.mEvents == null ? new ArrayList<EventInfo>() : body.mEvents;
        long now = System.currentTimeMillis();
        for (EventInfo event : events) {
            Date start = DateUtil.getStartDate(event.mEventDate);
            // An event whose date yields no start date is never marked past.
            event.mIsPastEvent = start != null && start.getTime() + PAST_AFTER_MS < now;
        }
        if (mListener != null) {
            mListener.onEventsLoaded(events);
        }
    }

    @Override
    public void onError(int statusCode, String errorMessage) {
        if (mListener != null) {
            mListener.onEventsError(statusCode, errorMessage);
        }
    }
}
