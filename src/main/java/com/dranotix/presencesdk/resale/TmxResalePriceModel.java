/*
 * Sends the resale calls through the request queue with the host and Archtics tokens read from the
 * screen's arguments. A posting-policy reply is parsed into one of two static lists before the
 * caller is told, and other code reads those lists through the getters. The listed-price reply is
 * reduced to its total amount, while saves and deletes pass the raw reply on. Every request
 * carries a tag, so clearState can cancel the policy and posting calls together.
 */
package com.dranotix.presencesdk.resale;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Resale calls with the tokens the screen was opened with: the seller's posting policy (kept
 * for the payment view), the listed price, and creating, repricing and deleting listings.
 */
final class TmxResalePriceModel {

    private static final String API_URL = "https://api.vendor.example/tmx/v1/";
    /**
     * Static, so they stay set after the model and its dialog are gone. Each policy reply replaces
     * the list of its kind, and a reply that does not parse sets that list to null.
     */
    private static List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> sHostPostingPolicy;
    private static List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> sArchticsPostingPolicy;

    private final Context mContext;
    private final String mHostAccessToken;
    private final String mArchticsAccessToken;

    TmxResalePriceModel(Context context, Bundle args) {
        // The application context, since the presenter keeps this model in a static field.
        mContext = context.getApplicationContext();
        mHostAccessToken = args == null ? null : args.getString("host_access_token");
        mArchticsAccessToken = args == null ? null : args.getString("archtics_access_token");
    }

    static List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> getHostPostingPolicy() {
        return sHostPostingPolicy;
    }

    static List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> getArchticsPostingPolicy() {
        return sArchticsPostingPolicy;
    }

    /** Reads and keeps the seller's policy for the event; the listener gets the raw reply. */
    void loadPostingPolicy(String eventId, final boolean isHost, final TmxNetworkRequestListener listener) {
        // Example: a host event "E 1" gives host/events/E%201/posting_policy.json after the base.
        String url = API_URL + (isHost ? "host" : "archtics") + "/events/" + Uri.encode(eventId) + "/posting_policy.json";
        send(Request.Method.GET, url, null, RequestTag.POSTING_POLICY, new TmxNetworkRequestListener() {
            @Override
            public void onResponse(String response) {
                // Stored before the listener runs, so its onResponse can already read the getters;
                // the listener still gets success when the body does not parse.
                if (isHost) {
                    TmxResalePostingPolicyHostResponseBody body = TmxResalePostingPolicyHostResponseBody.fromJson(response);
                    sHostPostingPolicy = body == null ? null : body.mPolicies;
                } else {
                    TmxResalePostingPolicyArchticsResponseBody body = TmxResalePostingPolicyArchticsResponseBody.fromJson(response);
                    sArchticsPostingPolicy = body == null ? null : body.mPolicies;
                }
                listener.onResponse(response);
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                listener.onError(statusCode, errorMessage);
            }
        });
    }

    /** The listing's total price as the server states it, given to the listener as text. */
    void loadListedPrice(String postingId, final TmxNetworkRequestListener listener) {
        send(Request.Method.GET, postingUrl(postingId), null, RequestTag.POSTING, new TmxNetworkRequestListener() {
            @Override
            public void onResponse(String response) {
                TmxPostingGetListedPriceResponseBody body = TmxPostingGetListedPriceResponseBody.fromJson(response);
                // A successful reply with no amount counts as an error with status 200, so the
                // caller handles "no price" on its error path alone.
                if (body == null || body.mTotal == null || TextUtils.isEmpty(body.mTotal.mAmount)) {
                    listener.onError(200, "No listed price");
                } else {
                    listener.onResponse(body.mTotal.mAmount);
                }
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                listener.onError(statusCode, errorMessage);
            }
        });
    }

    /** Lists the tickets at the price per ticket, or reprices the existing listing. */
    void savePosting(String postingId, String eventId, List<String> ticketIds, double pricePerTicket,
                     TmxNetworkRequestListener listener) {
        JsonObject body = new JsonObject();
        // The price per ticket is sent in both cases; an edit sends nothing else.
        body.addProperty("price", pricePerTicket);
        // A null or empty posting id creates a listing with POST, otherwise PUT reprices it.
        // Example body: {"price":30.0,"event_id":"E1","ticket_ids":["a","b"]}.
        if (TextUtils.isEmpty(postingId)) {
            body.addProperty("event_id", eventId);
            JsonArray ids = new JsonArray();
            // ticketIds must not be null; the presenter passes an empty list when none were given.
            for (String id : ticketIds) {
                ids.add(id);
            }
            body.add("ticket_ids", ids);
            send(Request.Method.POST, API_URL + "postings.json", body.toString(), RequestTag.POSTING, listener);
        } else {
            send(Request.Method.PUT, postingUrl(postingId), body.toString(), RequestTag.POSTING, listener);
        }
    }

    void deletePosting(String postingId, TmxNetworkRequestListener listener) {
        // Tagged CANCEL_POSTING, which clearState does not cancel, so a deletion goes on after the
        // price dialog closes.
        send(Request.Method.DELETE, postingUrl(postingId), null, RequestTag.CANCEL_POSTING, listener);
    }

    void clearState() {
        // Only pending requests are affected; the stored policies stay.
        TmxNetworkRequestQueue.getInstance(mContext).cancelRequests(RequestTag.POSTING_POLICY);
        TmxNetworkRequestQueue.getInstance(mContext).cancelRequests(RequestTag.POSTING);
    }

    private static String postingUrl(String postingId) {
        // Uri.encode escapes slashes and other reserved characters, so an id stays one path
        // segment.
        return API_URL + "postings/" + Uri.encode(postingId) + ".json";
    }

    private void send(int method, String url, String body, RequestTag tag, TmxNetworkRequestListener listener) {
        TmxNetworkRequest request = new TmxNetworkRequest(mContext, method, url, body,
                new TmxNetworkResponseListener(listener), new TmxNetworkResponseErrorListener(listener)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                // Each token header is added only when its token is non-empty; both go out when
                // both are present.
                if (!TextUtils.isEmpty(mHostAccessToken)) {
                    headers.put("Access-Token-Host", mHostAccessToken);
                }
                if (!TextUtils.isEmpty(mArchticsAccessToken)) {
                    headers.put("Access-Token-Archtics", mArchticsAccessToken);
                }
                return headers;
            }
        };
        // The tag is what clearState cancels by.
        request.setTag(tag);
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }
}
