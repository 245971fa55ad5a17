/*
 * Watches Wi-Fi connection changes and compares a network name with the value from getSSID.
 * registerWifiBroadcastReceiver registers a receiver that runs one callback when the reported
 * state is CONNECTED and the other for any other state. The caller keeps the returned receiver and
 * later passes it to unregisterWifiBroadcastReceiver with the same context.
 */
package elreno.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

public class NewWifiUtils {
    private static final String TAG = "VideoUtils";

    public NewWifiUtils() {
    }

    /**
     * Either runnable may be null to ignore that transition.
     */
    public static BroadcastReceiver registerWifiBroadcastReceiver(Context context, final Runnable up, final Runnable down) {
        BroadcastReceiver wifiStatusReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("android.net.wifi.STATE_CHANGE")) {
                    // The networkInfo extra of this platform broadcast carries the NetworkInfo
                    // whose state picks the callback.
                    NetworkInfo info = (NetworkInfo)intent.getParcelableExtra("networkInfo");
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        if (up != null) {
                            up.run();
                        }
                    } else if (down != null) {
                        down.run();
                    }
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        context.registerReceiver(wifiStatusReceiver, intentFilter);
        return wifiStatusReceiver;
    }

    /**
     * A null receiver is ignored. An unregister failure, such as a receiver not registered on this
     * context, is swallowed and logged only when debug level (3) is loggable for the tag.
     */
    public static void unregisterWifiBroadcastReceiver(Context context, BroadcastReceiver wifiStatusReceiver) {
        if (wifiStatusReceiver != null) {
            try {
                context.unregisterReceiver(wifiStatusReceiver);
            } catch (Exception e) {
                if (Log.isLoggable("VideoUtils", 3)) {
                    Log.d("VideoUtils", "could not unregister wifiStatusReceiver; exception" + e.getMessage());
                }
            }
        }

    }

    public static boolean isCorrectSSID(String ssid) {
        if (TextUtils.isEmpty(getSSID())) {
            return false;
        } else if (!TextUtils.isEmpty(ssid)) {
            // Strips one pair of surrounding double quotes only when the string starts with a
            // quote and its next quote is the last character, e.g. "\"Arena\"" becomes "Arena".
            if (ssid.indexOf('"') == 0 && ssid.indexOf('"', 1) == ssid.length() - 1) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }

            // The comparison is exact and case-sensitive.
            return ssid.compareTo(getSSID()) == 0;
        } else {
            return false;
        }
    }

    public static String getSSID() {
        return null;
    }
}
