package com.dranotix.presencesdk.eventanalytic;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Tells the host app what the member did in the SDK: each event is a local broadcast whose
 * action names it (com.dranotix.presencesdk.eventanalytic.action.*).
 */
public final class PresenceEventAnalytics {

    private PresenceEventAnalytics() {
    }

    public static void sendAnalyticEvent(Context context, Intent intent) {
        if (context != null && intent != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
