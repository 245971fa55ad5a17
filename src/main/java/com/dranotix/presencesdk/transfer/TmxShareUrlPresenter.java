package com.dranotix.presencesdk.transfer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * The presenter for {@link TmxShareUrlView}
 */

class TmxShareUrlPresenter implements TmxCancelTransferListener, TmxTransferDetailsListener {
    private TmxShareUrlView mView;
    private Context mContext;
    private List<BottomSheetItem> mBottomSheetItems;
    private ResolveInfoTask resolveInfoTask;
    private TmxTransferDetailsPresenter transferDetailsPresenter;
    private TmxCancelTransferModel cancelTransferModel;
    private ArrayList<EventTicket> transferTickets;


    /**
     * Constructor
     *
     * @param view The {@link TmxShareUrlView} view the presenter links to.
     */
    TmxShareUrlPresenter(TmxShareUrlView view) {
        // The lookup starts right away on a background thread, and its result is copied into
        // mBottomSheetItems on the main thread. Until it finishes, the list may be empty, and
        // onPostExecute then refreshes the view.
        mView = view;
        mContext = mView.getContext();
        mBottomSheetItems = new ArrayList<>();
        resolveInfoTask = new ResolveInfoTask();
        resolveInfoTask.execute();
    }

    /**
     * Get a list of {@link BottomSheetItem} that represent all the share apps
     * available on the device.
     *
     * @return list of {@link BottomSheetItem}
     */
    List<BottomSheetItem> getBottomSheetItems() {
        // This returns the same list the task fills on the main thread, not a copy.
        return mBottomSheetItems;
    }

    void onTakeView(TmxShareUrlView view) {
        mView = view;

        if (mView != null) {
            refreshView();
        } else {
            // Detaching cancels the lookup. isCancelled is checked only at the start, so a query
            // already running still completes. After a cancel, AsyncTask calls onCancelled instead
            // of onPostExecute, so the view is not refreshed.
            if (resolveInfoTask != null) {
                resolveInfoTask.cancel(true);
            }
        }
    }

    private void refreshView() {
        if (mView != null) {
            mView.refreshView();
        }
    }

    void onTransferInitiateCanceled(ArrayList<EventTicket> tickets) {

        // A null or empty list does nothing and leaves the earlier transferTickets unchanged.
        if (tickets == null || tickets.isEmpty()) {
            return;
        }

        transferTickets = tickets;
        Bundle bundle = new Bundle();
        // The first ticket decides the backend for the whole batch. Its token is stored under
        // "host_access_token" even when that backend is Archtics.
        boolean isHostTicket = tickets.get(0).mIsHostTicket;
        bundle.putString("host_access_token", TMLoginApi.getInstance(mContext).getAccessToken(tickets.get(0).mIsHostTicket ? TMLoginApi.BackendName.HOST : TMLoginApi.BackendName.ARCHTICS));
        transferDetailsPresenter = new TmxTransferDetailsPresenter(mContext, bundle);
        transferDetailsPresenter.setListener(this);
        // Host tickets first need their transfer ids fetched by order id, and cancellation follows
        // in onDetailsResponse. Other tickets are cancelled at once with the ids they already
        // hold.
        if (isHostTicket) {
            transferDetailsPresenter.getTransferDetailsHost(getOrdersId(tickets));
        } else {
            cancelTransfers();
        }
    }

    private List<String> getOrdersId(ArrayList<EventTicket> tickets) {
        List<String> orderIds = new ArrayList<>();

        for (EventTicket ticket : tickets) {
            orderIds.add(ticket.mOrderId);
        }

        return orderIds;
    }

    @Override
    public void onDetailsError(int statusCode, String errorMessage) {
        Log.e(TmxShareUrlPresenter.class.getSimpleName(), "Unable to get posting details: " + errorMessage);
        // On error the listener is removed and no cancellation is sent.
        if (transferDetailsPresenter != null) {
            transferDetailsPresenter.removeListener();
        }
    }

    @Override
    public void onDetailsResponse(List<TmxTransferDetailItem> postingDetailsLis) {
        if (transferDetailsPresenter != null) {
            transferDetailsPresenter.removeListener();
        }

        //Updating transfer id inside transferTickets
        for (TmxTransferDetailItem item : postingDetailsLis) {
            List<TmxTransferDetailItem.Ticket> tickets = item.getTickets();
            if (tickets != null) {
                for (TmxTransferDetailItem.Ticket ticket : tickets) {
                    for (EventTicket eventTicket : transferTickets) {
                        String eventTicketIdentifier = String.format("%s-%s-%s", eventTicket.mSeatLabel, eventTicket.mSectionLabel, eventTicket.mRowLabel);
                        String ticketIdentifier = String.format("%s-%s-%s", ticket.getSeatLabel(), ticket.getSectionLabel(), ticket.getRowLabel());
                        if (eventTicketIdentifier.equalsIgnoreCase(ticketIdentifier)) {
                            eventTicket.mTransferId = item.getTransferId();
                        }
                    }
                }
            }
        }
        // Cancellation runs only after all the transfer ids have been copied onto transferTickets.
        cancelTransfers();
    }

    private void cancelTransfers() {
        cancelTransferModel = new TmxCancelTransferModel(mContext);
        cancelTransferModel.setListener(this);

        for (EventTicket ticket : transferTickets) {
            // One cancel request is sent per ticket. Host tickets send their order id and other
            // tickets send their event id.
            String idToSendRequestWith = ticket.mIsHostTicket ? ticket.mOrderId : ticket.mEventId;
            cancelTransferModel.cancelTransfer(ticket.mTransferId, idToSendRequestWith, ticket.mIsHostTicket);
        }
    }

    @Override
    public void onTransferCancelStarted(String transferId) {

    }

    @Override
    public void onTransferCancelResponse(TmxCancelTransferResponseBody response) {
        Log.d(TmxShareUrlPresenter.class.getSimpleName(), "Cancel posting is successful");
        if (cancelTransferModel != null) {
            cancelTransferModel.setListener(null);
        }
    }

    @Override
    public void onTransferCancelError(int statusCode, String errorMessage) {
        Log.e(TmxShareUrlPresenter.class.getSimpleName(), "Unable to cancel posting");
        if (cancelTransferModel != null) {
            cancelTransferModel.setListener(null);
        }
    }

    /**
     * An async task to get all the apps that can handle the share intent.
     * Query the platform for all the apps that can handle a share intent.
     */
    private class ResolveInfoTask extends AsyncTask<Void, Void, List<BottomSheetItem>> {
        private final String TAG = ResolveInfoTask.class.getSimpleName();
        /**
         * Package names are lowercased before lookup, so every entry here must be lowercase.
         */
        private final HashSet<String> EXCLUSION_APP_LIST = new HashSet<String>() {{
            add("com.facebook.katana"); // Facebook
            add("com.facebook.orca"); // Facebook messenger
            add("com.yahoo.mobile.client.android.flickr"); // Flickr
            add("com.sina.weibo"); // Sina Weibo
            add("com.tencent.mm"); // WeChat
            add("com.twitter.android"); // Twitter Mobile
            add("com.vimeo.android.videoapp"); // Vimeo
            add("com.google.android.apps.docs"); // Google Drive
            add("com.google.android.apps.plus"); // Google+
            add("com.linkedin.android"); // LinkedIn Professional Networking
        }};

        @Override
        protected List<BottomSheetItem> doInBackground(Void... unused) {
            if (!isCancelled()) {
                // This finds every activity that accepts a plain-text ACTION_SEND.
                Intent intent = new Intent(Intent.ACTION_SEND, null);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mContext.getString(R.string.presence_sdk_text_sent_tickets));
                final PackageManager pm = mContext.getPackageManager();
                List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);
                List<BottomSheetItem> items = null;
                if (resolves != null) {
                    // A fresh list is filled here and copied into mBottomSheetItems on the main
                    // thread, which is cleared first, so a repeated run does not add duplicates.
                    items = new ArrayList<>();
                    for (ResolveInfo resolve : resolves) {
                        // Exclude defined list of apps from share sheet.
                        if (EXCLUSION_APP_LIST.contains(resolve.activityInfo.packageName.toLowerCase())) {
                            Log.i(TAG, String.format("Excluded app from share sheet: %s", resolve.activityInfo.packageName));
                        } else {
                            BottomSheetItem item = new BottomSheetItem();
                            item.title = resolve.loadLabel(pm).toString();
                            item.drawable = resolve.loadIcon(pm);
                            item.className = resolve.activityInfo.name;
                            item.packageName = resolve.activityInfo.packageName;
                            items.add(item);
                        }
                    }

                    // Sorting is by label using case-sensitive String.compareTo, so "Zebra" comes
                    // before "apple".
                    Collections.sort(items, new Comparator<BottomSheetItem>() {
                        @Override
                        public int compare(TmxShareUrlPresenter.BottomSheetItem left, TmxShareUrlPresenter.BottomSheetItem right) {
                            return left.title.compareTo(right.title);
                        }
                    });
                }

                return items;
            }

            // Returns null when the task was cancelled before it started or the query gave
            // nothing.
            return null;
        }

        @Override
        protected void onCancelled(List<BottomSheetItem> items) {
            super.onCancelled(items);
            publishItems(items);
        }

        private void publishItems(List<BottomSheetItem> items) {
            if (items != null) {
                mBottomSheetItems.clear();
                mBottomSheetItems.addAll(items);
            }
        }

        @Override
        protected void onPostExecute(List<BottomSheetItem> items) {
            super.onPostExecute(items);
            publishItems(items);
            // The view may have detached while the query was running.
            if (mView != null) {
                refreshView();
            }
        }
    }

    /**
     * A data structure to hold information about the share target apps.
     */
    class BottomSheetItem {
        public String title;
        public Drawable drawable;
        String className;
        String packageName;
    }
}
