/*
 * Follows the device's Wi-Fi state. It registers a receiver that runs caller-supplied callbacks
 * when the Wi-Fi network state changes, unregisters that receiver again, and decides whether the
 * current connection is the venue network by comparing SSIDs. Callers keep the receiver returned
 * on registration and pass that same instance back to unregister it. The venue check first asks
 * ConnectivityManager whether Wi-Fi is connected, then reads the SSID through WifiManager using
 * the application context held by ElrenoProxy.
 */
package elreno.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import elreno.ElrenoProxy;

public class WifiUtils {

    /**
     * Log tag used for the debug message written when unregistering fails.
     */
    private static final String TAG = "VideoUtils";


    /**
     * Register WifiStatus Broadcast Receiver
     *
     * @param upRunnable is executed when wifi up
     * @param downRunnable is executed when wifi down
     * @return the BroadcastReceiver you made
     */
    public BroadcastReceiver registerWifiBroadcastReceiver(final Activity activity, final Runnable upRunnable,
                                                           final Runnable downRunnable) {
        // Only the network-state-changed action is handled. CONNECTED runs upRunnable, and every
        // other state, such as connecting or disconnected, runs downRunnable; a null callback is
        // skipped.
        BroadcastReceiver wifiStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        if (upRunnable != null) {
                            upRunnable.run();
                        }
                    } else {
                        if (downRunnable != null) {
                            downRunnable.run();
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The receiver is registered on the activity itself, so it must be unregistered through
        // that same activity.
        activity.registerReceiver (wifiStatusReceiver, intentFilter);

        return wifiStatusReceiver;
    }

    /**
     * unregister an existing BroadcastReceiver
     *
     * @param receiver to be unregistered
     */
    public void unregisterWifiBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        // Unregistering a receiver that is not registered throws; the exception is caught and
        // logged only when debug logging is enabled for the tag, so a second unregister does not
        // propagate an error.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ex) {
            if(Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "could not unregister wifiStatusReceiver; exception"
                        + ex.getMessage());
            }
        }
    }

    public String getSSID() {
        return null;
    }

    public boolean isDown() {
        return false;
    }

    public boolean isCorrectSSID(String wifiSSID) {
        // An empty expected SSID makes the result false before the argument is examined.
        if (TextUtils.isEmpty(getSSID())) {
            return false;
        }

        if (TextUtils.isEmpty(wifiSSID)) {
            return false;
        }

        // strip the surrounding quotes Android adds to SSIDs
        if (wifiSSID.indexOf('"') == 0 && wifiSSID.indexOf('"', 1) == wifiSSID.length() - 1) {
            // Quotes are stripped only when the first character is a quote and the next quote is
            // the last character, so a quoted Arena becomes Arena, while a value with a quote
            // inside keeps all its quotes.
            wifiSSID = wifiSSID.substring(1, wifiSSID.length() - 1);
        }

        // compareTo returns 0 only for an exact, case-sensitive match with getSSID().
        return wifiSSID.compareTo(getSSID()) == 0;
    }

    private WifiInfo getWifiInfo() {
        // Returns null when ElrenoProxy has no application context, which isOnVenueWifi treats as
        // not being on the venue network.
        Context appContext = ElrenoProxy.getInstance().getApplicationContext();
        if (appContext == null) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * Gets whether we're on the venue's Wifi network, judged by its SSID
     */
    public boolean isOnVenueWifi(Context context) {
        if (context == null) {
            return false;
        }
        // first we check that a wifi connection is up
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The SSID is compared only while Wi-Fi reports connected; otherwise the result is false
        // and WifiManager is never queried.
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {

            WifiInfo wInfo = getWifiInfo();
            if (wInfo != null) {
                return isCorrectSSID(wInfo.getSSID());
            }
        }

        return false;
    }
}
