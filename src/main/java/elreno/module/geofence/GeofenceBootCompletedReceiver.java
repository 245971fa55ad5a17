package elreno.module.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;

public class GeofenceBootCompletedReceiver extends BroadcastReceiver {

    /**
     * Initialize geofencing when the boot process completes.
     * @param context current application context
     * @param intent boot completed intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Geofences are re-registered after boot only when reporting is enabled and a user is
        // signed in.
        if (ElrenoConfig.hasGeofenceReporting() && ElrenoProxy.getInstance().getAuthenticationManager().isAuthenticated()) {
            GeofenceManager.getInstance(context).requestGeofenceUpdate();
        }
    }
}
