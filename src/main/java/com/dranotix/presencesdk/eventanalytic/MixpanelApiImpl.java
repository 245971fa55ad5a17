/*
 * Sends SDK analytics events to Mixpanel's track endpoint using Volley. Each public method builds
 * the event's properties, either as a hand-filled JSONObject or as a Gson-serialized AnalyticEvent
 * wrapping a properties object, then calls track, which sends the same event twice, first stamped
 * with tmApiToken and then with presenceApiToken. Each send encodes the JSON as UTF-8, then
 * Base64, and queues a GET on one lazily created queue shared by all sends. A JSON-building
 * failure is logged and the event dropped; network outcomes are only logged.
 */
package com.dranotix.presencesdk.eventanalytic;

import android.content.Context;
import android.net.Uri;
import android.nfc.NfcManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dranotix.presencesdk.login.TMLoginApi;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelApiImpl implements MixpanelApi {
    private final String TAG = "MixpanelApi";

    private final Context mContext;

    private final String presenceApiToken;
    private final String tmApiToken;

    /**
     * Created on the first send rather than in the constructor, then reused for every later
     * request.
     */
    private RequestQueue mRequestQueue;

    /**
     * synchronized so that two threads making their first sends at once cannot create two queues.
     */
    private synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public MixpanelApiImpl(final Context context, final String presenceApiToken, final String tmApiToken) {
        this.presenceApiToken = presenceApiToken;
        this.tmApiToken = tmApiToken;
        this.mContext = context;
    }

    /**
     * Gives Gson the same {event, properties} shape that the JSONObject path builds by hand.
     */
    public class AnalyticEvent<T extends MixpanelApiConstants.AnalyticProperties> {
        @SerializedName("event")
        public String eventName;
        @SerializedName("properties")
        public T properties;

        public AnalyticEvent(String eventName, T properties) {
            this.eventName = eventName;
            this.properties = properties;
        }
    }

    /**
     * Both sends share one JSONObject; this works because each send turns it into a string before
     * the next put replaces the token, so the first request carries tmApiToken and the second
     * presenceApiToken.
     */
    private void track(String eventName, JSONObject jsonObject) {
        track(eventName, jsonObject, tmApiToken);
        track(eventName, jsonObject, presenceApiToken);
    }

    /**
     * As with the JSONObject path, the properties are serialized before their token is
     * overwritten, so after this returns the caller's object is left holding presenceApiToken.
     */
    private void track(AnalyticEvent analyticEvent) {
        track(analyticEvent, tmApiToken);
        track(analyticEvent, presenceApiToken);
    }

    /**
     * Adds the token to the caller's properties and nests them under "properties" beside the event
     * name; a put failure logs and skips only this send.
     */
    private void track(String eventName, JSONObject jsonObject, String token) {
        try {
            jsonObject.put("token", token);
        } catch (JSONException e) {
            Log.e(TAG, "Mixpanel params calculation. JSON error");
            return;
        }

        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("properties", jsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "Mixpanel params calculation. JSON error");
            return;
        }

        sendAnalyticEventRequest(eventName, event.toString());
    }

    /**
     * Writes the token straight into the caller's properties object, so properties must not be
     * null, then serializes the whole wrapper with Gson.
     */
    private void track(AnalyticEvent analyticEvent, String token) {
        analyticEvent.properties.token = token;
        String json = new Gson().toJson(analyticEvent);
        sendAnalyticEventRequest(analyticEvent.eventName, json);
    }

    private void sendAnalyticEventRequest(String eventName, String analyticData) {
        // Http Client packing
        byte[] data;
        try {
            data = analyticData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Mixpanel params calculation. CHARSET error");
            return;
        }
        // NO_WRAP keeps the Base64 on one line; Uri.encode then escapes "+", "/" and "=" so they
        // survive in the data query parameter.
        final String base64 = Base64.encodeToString(data, Base64.NO_WRAP);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.mixpanel.com/track?data=" + Uri.encode(base64) + "&ip=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "Mixpanel Data sent:" + eventName + " response:" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Mixpanel data sending ERROR:" + error.getMessage());
            }
        });
        // All sends share one request queue. Responses are only logged.
        getRequestQueue().add(stringRequest);
    }

    @Override
    public void trackDevice() {
        String osVersion = Build.VERSION.RELEASE;
        String sdkVersion = "1.6.2";
        String screenResolution = "";
        String nfcEnabled = "No";

        // If the window service is unavailable the metrics stay at their zero defaults and the
        // resolution is reported as "0x0".
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        // Width comes first, e.g. a 1080 by 1920 display gives "1080x1920".
        screenResolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;

        NfcManager manager = (NfcManager) mContext.getSystemService(Context.NFC_SERVICE);
        // Reports "Yes" only when an NFC manager and a default adapter both exist and the adapter
        // is enabled; a device without NFC hardware reports "No".
        if (manager != null && manager.getDefaultAdapter() != null && manager.getDefaultAdapter().isEnabled()) {
            nfcEnabled = "Yes";
        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SDK Version", sdkVersion);
            jsonObject.put("OS Version", osVersion);
            jsonObject.put("OS Type", "Android");
            jsonObject.put("Resolution", screenResolution);
            jsonObject.put("NFC Enabled", nfcEnabled);
        } catch (JSONException e) {
            Log.e(TAG, "Mixpanel params calculation. JSON error");
            return;
        }

        track("PSDK: Device", jsonObject);
    }

    @Override
    public void trackLogin(TMLoginApi.BackendName backendName, String email, String teamClientId,
                           boolean isSuccess) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Maps BackendName to Type by position, so ordinal 0 gives "Host", 1 "Archtics" and 2
            // "3PE"; this relies on BackendName declaring its constants in the same order, and an
            // ordinal past 2 throws ArrayIndexOutOfBoundsException.
            jsonObject.put("Type", MixpanelApiConstants.Type.values()[backendName.ordinal()].getValue());
            jsonObject.put("Result", isSuccess ? MixpanelApiConstants.Result.SUCCESS.getValue() :
                    MixpanelApiConstants.Result.FAILURE.getValue());

            // The email is left out when null or empty; the team client id is put regardless.
            if (!TextUtils.isEmpty(email)) {
                jsonObject.put("Email", email);
            }
            jsonObject.put("Team Client Id", teamClientId);
        } catch (JSONException e) {
            Log.e(TAG, "Mixpanel params calculation. JSON error");
            return;
        }

        track("PSDK: Login", jsonObject);
    }

    @Override
    public void trackAccountDetails(MixpanelApiConstants.AccountDetails details) {
        // Goes through Gson, so every field of details is sent under its serialized name.
        track(new AnalyticEvent("PSDK: Account Details", details));
    }

    @Override
    public void trackTransferInit(int ticketCount) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Ticket Count", ticketCount);
        } catch (JSONException e) {
            Log.e(TAG, "Mixpanel params calculation. JSON error");
            return;
        }
        track("PSDK: Transfer Initiated", jsonObject);
    }

    @Override
    public void trackTransferCancel(int ticketCount) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike trackTransferInit, which sends a JSON number, the count is sent as a string,
            // e.g. 3 becomes "3".
            jsonObject.put("Ticket Count", String.valueOf(ticketCount));
        } catch (JSONException e) {
            Log.e(TAG, "Mixpanel params calculation. JSON error");
            return;
        }
        track("PSDK: Transfer Cancelled", jsonObject);
    }

    @Override
    public void trackPostingInitiated(MixpanelApiConstants.PostingDetails details) {
        track(new AnalyticEvent("PSDK: Posting Initiated", details));
    }

    @Override
    public void trackPostingEdit(MixpanelApiConstants.PostingDetails details) {
        // Initiated and edit events send the same PostingDetails fields and differ only in event
        // name.
        track(new AnalyticEvent("PSDK: Posting Edit", details));
    }


    @Override
    public void trackPostingCancelled(int ticketsCount, String postingId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the count and posting ID are sent here, without the price or methods that the
            // initiated and edit events carry.
            jsonObject.put("Ticket Count", ticketsCount);
            jsonObject.put("Posting ID", postingId);
        } catch (JSONException e) {
            Log.e(TAG, "Mixpanel params calculation. JSON error");
            return;
        }
        track("PSDK: Posting Cancelled", jsonObject);
    }

    @Override
    public void trackEventDetails(MixpanelApiConstants.EventDetails eventDetails) {
        track(new AnalyticEvent("PSDK: Event Details", eventDetails));
    }

    @Override
    public void trackWallet(String eventId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Event ID", eventId);
        } catch (JSONException e) {
            Log.e(TAG, "Mixpanel params calculation. JSON error");
            return;
        }
        track("PSDK: Add To Wallet", jsonObject);
    }

    @Override
    public void trackEntryMethod(String eventId, MixpanelApiConstants.EntryType type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Event ID", eventId);
            // type must not be null; its display string, e.g. "Print At Home", is sent as "Type".
            jsonObject.put("Type", type.getValue());
        } catch (JSONException e) {
            Log.e(TAG, "Mixpanel params calculation. JSON error");
            return;
        }
        track("PSDK: Entry Method", jsonObject);
    }

    @Override
    public void trackTicketDetails(String eventId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Event ID", eventId);
        } catch (JSONException e) {
            Log.e(TAG, "Mixpanel params calculation. JSON error");
            return;
        }
        track("PSDK: Ticket Details", jsonObject);
    }

    @Override
    public void trackLogout(String email, MixpanelApiConstants.LogoutType logoutType) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike trackLogin, the email is put without an emptiness check, so an empty string
            // is sent as is.
            jsonObject.put("Email", email);
            // logoutType must not be null; BOTH is sent as "Host And Archtics".
            jsonObject.put("Type", logoutType.getValue());
        } catch (JSONException e) {
            Log.e(TAG, "Mixpanel params calculation. JSON error");
            return;
        }
        track("PSDK: Logout", jsonObject);
    }

}
