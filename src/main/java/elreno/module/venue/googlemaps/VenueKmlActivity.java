/*
 * Base for venue map screens that keeps the shared KML data loaded and can wait for a location fix
 * with an accuracy of 20 meters or better. onSaveInstanceState stores the KML manager's category
 * name and map. onRestoreInstanceState reloads the KML data from those values when the shared
 * manager has lost it. Subclasses learn that data is ready through kmlDataInitialized, either
 * directly from onResume or from the download listener. generateLocationInformation checks the
 * device location settings, then polls once a second before reporting through
 * OnGetLocationFinishedListener. onPause detaches the location listener and stops updates.
 */
package elreno.module.venue.googlemaps;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.PermissionChecker;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.melrera.elreno.fan360.googlemaps.ElrenoGoogleMap;

import elreno.ElrenoProxy;
import elreno.manager.GoogleMapsLocalLocationManager;
import elreno.manager.VenueKmlManager;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;

public abstract class VenueKmlActivity extends ElrenoActivity {
    private Handler mLocationHandler;
    private GoogleMapsLocalLocationManager mLocationManager;
    private boolean mIsActivityPaused;
    /**
     * Matches the result of the location-settings resolution dialog in onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 3730;

    /**
     * Called without a null check in onActivityResult and in the accuracy runnable, so it must be
     * set before any location flow can finish.
     */
    private OnGetLocationFinishedListener mGetLocationFinishedListener;

    public void setGetLocationFinishedListener(OnGetLocationFinishedListener getLocationFinishedListener) {
        mGetLocationFinishedListener = getLocationFinishedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate on the main thread, so the polling runnable posted to it runs there
        // too.
        mLocationHandler = new Handler();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reloads only when the shared manager has no KML data, for example after the process was
        // recreated. The keys match those written in onSaveInstanceState.
        if(!ElrenoProxy.getInstance().getKmlManager().isKmlInitialized()) {
            reinitKmlFile(savedInstanceState.getString("name"), (ElrenoGoogleMap)savedInstanceState.getParcelable("ElrenoGoogleMap"));
        }
    }

    private void reinitKmlFile(String categoryName, ElrenoGoogleMap elrenoGoogleMap) {
        VenueKmlManager manager = ElrenoProxy.getInstance().getKmlManager();
        // Takes whatever location manager the shared KML manager already holds, which may be null.
        mLocationManager = manager.getLocationManager();

        if(elrenoGoogleMap != null) {
            manager.setKmlDownloadListener(onKmlDownloadResponse);
            manager.initKmlManager(elrenoGoogleMap, this, categoryName);
        } else {
            // Without a saved map the data cannot be reloaded, so only an error is shown.
            ElrenoLogger.showOopsError(getApplicationContext());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful resolution of the settings dialog starts accuracy polling. Any other
        // result ends the flow at once: progress is hidden and the listener still receives true.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            mLocationHandler.post(mLocationAccuracyCheckRunnable);
        } else {
            mGetLocationFinishedListener.onGetLocationFinished(true);
            hideProgress();
        }
    }

    /**
     * Receives the outcome of the download started by initKmlManager in reinitKmlFile.
     */
    private VenueKmlManager.OnKmlDownloadResponseListener onKmlDownloadResponse = success -> {
        if (success) {
            kmlDataInitialized();
        } else {
            ElrenoLogger.showOopsError(getApplicationContext());
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // When data is already loaded, the subclass is notified again on every resume.
        if (ElrenoProxy.getInstance().getKmlManager().isKmlInitialized()) {
            kmlDataInitialized();
        }

        mIsActivityPaused = false;

        // With location permission granted and no manager yet, this reuses the shared manager, or
        // creates and registers one. This avoids separate managers across screens.
        if (PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && mLocationManager == null) {

            if (ElrenoProxy.getInstance().getKmlManager().getLocationManager() == null) {
                mLocationManager = new GoogleMapsLocalLocationManager();
                ElrenoProxy.getInstance().getKmlManager().setLocationManager(mLocationManager);
            } else {
                mLocationManager = ElrenoProxy.getInstance().getKmlManager().getLocationManager();
            }
        }
    }

    public void generateLocationInformation() {
        // Always builds a fresh manager and replaces the shared one.
        mLocationManager = new GoogleMapsLocalLocationManager();
        ElrenoProxy.getInstance().getKmlManager().setLocationManager(mLocationManager);

        mLocationManager.addLocationListener(mLocationChangedListener);

        checkLocationInformation();
    }

    private void checkLocationInformation() {
        // Location accuracy is in meters. When there is a fix within 20 meters, nothing more
        // happens here and the finished listener is not called from this method.
        if(mLocationManager.getCurrentLocation() == null || mLocationManager.getCurrentLocation().getAccuracy() > 20) {
            LocationRequest locationRequest = createHighAccuracyLocationRequest();

            mLocationManager.setGoogleLocationRequest(locationRequest);
            mLocationManager.checkUserLocationSettingsForRequest(locationRequest, locationSettingsResult -> {
                final Status googleStatus = locationSettingsResult.getStatus();
                final int status = googleStatus.getStatusCode();
                // Status codes not handled here are ignored. SETTINGS_CHANGE_UNAVAILABLE shows an
                // error without notifying the finished listener.
                switch (status) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        mLocationHandler.post(mLocationAccuracyCheckRunnable);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Opens the system dialog; the user's answer arrives in
                            // onActivityResult with REQUEST_CHECK_SETTINGS.
                            googleStatus.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            ElrenoLogger.showDebugMessage(this, e);
                            e.printStackTrace();
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        ElrenoLogger.showGenericError(this, googleStatus.getStatusMessage());
                        break;
                }
            });
        }
    }

    private Runnable mLocationAccuracyCheckRunnable = new Runnable() {
        // Survives between runs because the runnable is one shared instance. It is reset to 0 on
        // finish so the next flow gets the full retry count again.
        int counter = 0;

        @Override
        public void run() {
            // Ends on a fix within 20 meters or after five retries. The counter goes from 0 to 5
            // over five one-second reschedules, so without a fix the sixth run, about five seconds
            // after the first, finishes.
            if ((mLocationManager.getCurrentLocation() != null && mLocationManager.getCurrentLocation().getAccuracy() <= 20) || counter == 5) {
                // Progress is hidden only while visible, but the listener is notified even when
                // paused.
                if (!mIsActivityPaused) {
                    hideProgress();
                }

                mGetLocationFinishedListener.onGetLocationFinished(true);
                counter = 0;
            } else {
                mLocationManager.update();
                mLocationHandler.postDelayed(this, 1000);
                counter++;
            }
        }
    };

    private LocationListener mLocationChangedListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A fix within 20 meters cancels any pending poll and hides progress. Reporting to
            // OnGetLocationFinishedListener happens only in the runnable or in onActivityResult.
            if (location.getAccuracy() <= 20) {
                if (mLocationHandler != null) {
                    mLocationHandler.removeCallbacks(mLocationAccuracyCheckRunnable);
                }

                if (!mIsActivityPaused) {
                    hideProgress();
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
        @Override
        public void onProviderEnabled(String provider) {}
        @Override
        public void onProviderDisabled(String provider) {}
    };

    private LocationRequest createHighAccuracyLocationRequest() {
        // Asks for updates every 15000 ms, that is 15 seconds.
        return LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(15000);
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsActivityPaused = true;

        // Stops listening and updates but keeps the manager, so onResume does not replace it.
        if (mLocationManager != null) {
            mLocationManager.removeLocationListener(mLocationChangedListener);
            mLocationManager.removeGoogleLocationUpdates();
        }
    }

    public interface OnGetLocationFinishedListener {
        /**
         * Every call in this class passes true.
         */
        void onGetLocationFinished(boolean hasLocationPermissions);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("name", ElrenoProxy.getInstance().getKmlManager().getCategoryName());
        outState.putParcelable("ElrenoGoogleMap", ElrenoProxy.getInstance().getKmlManager().getElrenoGoogleMap());
    }

    protected abstract void kmlDataInitialized();
}
