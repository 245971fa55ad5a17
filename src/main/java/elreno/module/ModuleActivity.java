/*
 * Adds an empty Updatable update and a Google Play services check to the base activity.
 */
package elreno.module;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import elreno.domain.Updatable;

public abstract class ModuleActivity extends ElrenoActivity implements Updatable {
    private static final String TAG = "ModuleActivity";

    @Override
    public void update() {
    }

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns true only when services are available. A recoverable error shows the resolution
     * dialog with request code 9000, while any other error finishes the activity, and both return
     * false.
     */
    public boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
}
