/*
 * Keeps the device's current location, fed by the Google Play Services fused client when it is
 * available and by the platform LocationManager otherwise, and answers whether that location lies
 * inside or near a geofence, location or venue. init() must run first: it creates the clients, and
 * without them every refresh is skipped. Containment checks compare mCurrentLocation with a
 * LocalLocationGeofence; when the user is outside, notInLocation decides whether to ask for a
 * fresh fix. Fixes come back through onLocationChanged into setCurrentLocation, which stores them
 * and notifies registered listeners, while mPendingLocationUpdate, shared by both request paths,
 * keeps new requests from stacking while one is outstanding.
 */
package elreno.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.melrera.fan360.GeoFence;
import com.melrera.elreno.fan360.venue.Venue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import elreno.ElrenoProxy;
import elreno.module.main.ElrenoLogger;
import elreno.util.MeasurementsUtil;

/**
 * Both LocationListener interfaces share the onLocationChanged signature, so this one object can
 * be handed to the fused API and to LocationManager as the receiver of updates.
 */
public class LocalLocationManager extends BaseNotificationManager<LocalLocationManager>
    implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {

    public LocalLocationManager() {
    }

    /**
     * Called when a containment check finds the user outside; the argument is the stored fix and
     * may be null if no fix exists yet.
     */
    public static interface NotInLocationRadiusCallback {
        public void notInLocation(Location currentLocation);
    }

    /**
     * Brings two kinds of geofence data into nullable doubles; if any field stays null,
     * hasCoordinates is false and every containment or proximity check returns false.
     */
    private static class LocalLocationGeofence {
        Double longitude;
        Double latitude;
        Double radius; // in meters

        /**
         * Latitude and longitude arrive as strings, and an empty or unparsable value leaves the
         * field null. The radius keeps only its integer part, so 150.7 becomes 150.0.
         */
        LocalLocationGeofence(GeoFence geoFence) {
            if (geoFence != null) {
                if (!TextUtils.isEmpty(geoFence.latitude)) {
                    try {
                        this.latitude = Double.parseDouble(geoFence.latitude);
                    } catch (NumberFormatException nfe) {
                        //ignore
                    }
                }
                if (!TextUtils.isEmpty(geoFence.longitude)) {
                    try {
                        this.longitude = Double.parseDouble(geoFence.longitude);
                    } catch (NumberFormatException nfe) {
                        //ignore
                    }
                }
                if (geoFence.radius != null) {
                    this.radius = (double) geoFence.radius.intValue();
                }
            }
        }

        /**
         * Coordinates are copied as given, but the radius goes through
         * MeasurementsUtil.convertToMeters and stays null if the conversion yields null.
         */
        LocalLocationGeofence(com.melrera.elreno.fan360.common.Location location) {
            if (location != null) {
                if (location.longitude != null) {
                    this.longitude = location.longitude;
                }
                if (location.latitude != null) {
                    this.latitude = location.latitude;
                }
                if (location.radius != null) {
                    // Convert location.radius into meters
                    Double radiusInMeters = MeasurementsUtil.convertToMeters(location.radius);
                    if (radiusInMeters != null)
                        this.radius = radiusInMeters;
                }
            }
        }

    }

    /** a location that is not expired is only refreshed if it is older than 15 seconds */
    private static final int MIN_LOCATION_AGE = 15*1000;

    /** treat location as stale if older than 5 minutes */
    private static final int MAX_LOCATION_AGE = 5 * 60 * 1000;

    /** Multiplier of the geofence radius that gives the buffer zone around the geofence */
    private static final Double LOCATION_UPDATE_DISTANCE_MULTIPLIER = 2d;
    /** In meters; minimum size of the buffer zone */
    private static final Double LOCATION_UPDATE_MIN_FAR_DISTANCE = 25 * 60d;
    /** In meters; largest buffer zone before LOCATION_UPDATE_BIG_GEOFENCE_DISTANCE_MULTIPLIER is used instead */
    private static final Double LOCATION_UPDATE_MAX_FAR_DISTANCE = 10 * 1000d;
    /**
     * If the buffer zone would be larger than LOCATION_UPDATE_MAX_FAR_DISTANCE, it only reaches just outside the
     * geofence
     */
    private static final Double LOCATION_UPDATE_BIG_GEOFENCE_DISTANCE_MULTIPLIER = 1.05d;

    /**
     * Bounds how long checkUserLocationSettingsForRequest waits for the settings result before its
     * callback fires.
     */
    private static final int SETTINGS_CALLBACK_TIMEOUT = 2; // in seconds

    /**
     * Set in checkPlayServices whenever an application context exists; checkOldLocationManager
     * dereferences it without a null check.
     */
    private LocationManager mLocationManager;
    /**
     * Created on the first addLocationListener call, so it may still be null when events arrive.
     */
    private List<LocationListener> mListeners;
    /**
     * True from the moment a single update is requested until onLocationChanged runs; while it is
     * set, both request paths avoid issuing another request.
     */
    private boolean mPendingLocationUpdate;
    private Location mCurrentLocation;
    private GoogleApiClient mLocationClient;
    /**
     * Optional request supplied by callers; when it is null, fused requests use a one-shot
     * high-accuracy request instead.
     */
    private LocationRequest mLocationRequest;

    /**
     * The order matters: checkPlayServices must create the clients before update(), because
     * checkLocation does nothing while both are null. On a newly built fused client, update() only
     * starts connect(), and onConnected then repeats the check.
     */
    public void init() {
        checkPlayServices();
        update();
    }

    @Override
    public void update() {
        checkLocation(null);
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice.
     */
    public void addLocationListener(LocationListener locationListener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(locationListener);
    }

    /**
     * Returns false when the listener was never added or no listener has been added at all.
     */
    public boolean removeLocationListener(LocationListener locationListener) {
        return mListeners != null && mListeners.remove(locationListener);
    }

    public boolean isInGeoFence(final GeoFence geofence, NotInLocationRadiusCallback callback) {
        return isInGeoFence(geofence, null /* provider */, callback);
    }

    /**
     * A null geofence returns false without invoking the callback or requesting a location.
     */
    public boolean isInGeoFence(final GeoFence geofence, String requestedProvider, NotInLocationRadiusCallback callback) {
        return geofence != null && isInLocalGeofence(new LocalLocationGeofence(geofence), requestedProvider, callback);
    }

    public boolean isCloseToLocation(final com.melrera.elreno.fan360.common.Location location) {
        return isCloseToLocation(new LocalLocationGeofence(location));
    }

    public boolean isCloseToLocation(GeoFence geofence) {
        return isCloseToLocation(new LocalLocationGeofence(geofence));
    }

    private boolean hasCoordinates(LocalLocationGeofence geoFenceLocation) {
        return geoFenceLocation.radius != null && geoFenceLocation.latitude != null && geoFenceLocation.longitude != null;
    }

    /**
     * This check never requests a location. Example: a 100 m radius gives a buffer of max(200,
     * 1500) = 1500 m, so any fix closer than 1500 m returns true.
     */
    private boolean isCloseToLocation(LocalLocationGeofence geoFenceLocation) {
        if (mCurrentLocation == null || !hasCoordinates(geoFenceLocation)) {
            return false;
        }
        float buffer = getLocationBufferZoneDistance(geoFenceLocation);
        float distanceFromLocation = getDistanceFromCurrentLocation(geoFenceLocation);
        return distanceFromLocation < buffer;
    }

    /**
     * Inside: returns true and refreshes only a fix older than MAX_LOCATION_AGE. Outside,
     * including when there is no fix or the coordinates are incomplete: notInLocation runs. The
     * answer reflects the fix held now, so a later call may differ once a requested update
     * arrives.
     */
    private boolean isInLocalGeofence(LocalLocationGeofence geoFenceLocation, String requestedProvider, NotInLocationRadiusCallback callback) {
        if (checkUserInLocalGeofence(geoFenceLocation)) {
            if (isExpiredLocation(mCurrentLocation)) {
                // update the location only if it is stale, otherwise trust it
                checkLocation(null);
            }
            return true;
        } else {
            notInLocation(geoFenceLocation, requestedProvider, callback);
            return false;
        }
    }

    public boolean isInLocation(final com.melrera.elreno.fan360.common.Location location, NotInLocationRadiusCallback callback) {
        return isInLocation(location, null /* provider */, callback);
    }

    public boolean isInLocation(final com.melrera.elreno.fan360.common.Location location, String requestedProvider, NotInLocationRadiusCallback callback) {
        return location != null && isInLocalGeofence(new LocalLocationGeofence(location), requestedProvider, callback);
    }

    public boolean isInVenue(final Venue venue) {
        // Asks for "gps" only when a fix already exists; with no fix the null provider makes
        // notInLocation fall back to the network provider. No callback is passed.
        return venue != null && venue.location != null && isInLocation(venue.location, mCurrentLocation == null ? null : "gps" /* assume GPS, if we have it */, null /* don't send notInLocation events */);
    }

    public LocationManager getLocationManager() {
        return mLocationManager;
    }

    public android.location.Location getCurrentLocation() {
        return mCurrentLocation;
    }

    private void notInLocation(LocalLocationGeofence geoFenceLocation, String requestedProvider, NotInLocationRadiusCallback callback) {
        // if they aren't in the geofenced location, then trigger the notInLocation callback
        if (callback != null) {
            callback.notInLocation(mCurrentLocation);
        }
        // always default to network provider if no requested provider was provided
        if (TextUtils.isEmpty(requestedProvider)) {
            requestedProvider = LocationManager.NETWORK_PROVIDER;
        }
        boolean isLocationRelevant = false;
        boolean userInLocationBufferZone = false;
        boolean shouldTriggerLocationUpdate = false;
        final boolean isLocationExpired;
        // A fix younger than MIN_LOCATION_AGE never causes a request here. A fix between 15 s and
        // 5 min old causes one when the user is inside the buffer zone or when the fix came from
        // neither "fused" nor the requested provider.
        final boolean hasExistingLocation = mCurrentLocation != null;
        if (hasExistingLocation) {
            isLocationExpired = isExpiredLocation(mCurrentLocation);
            if (!isLocationExpired) {
                isLocationRelevant = System.currentTimeMillis() - mCurrentLocation.getTime() > MIN_LOCATION_AGE;
                if (isLocationRelevant) {
                    // a user near the geofenced location always gets a location update
                    userInLocationBufferZone = hasCoordinates(geoFenceLocation) && getDistanceFromCurrentLocation(geoFenceLocation) < getLocationBufferZoneDistance(geoFenceLocation);
                    if (!userInLocationBufferZone) {
                        if (TextUtils.isEmpty(mCurrentLocation.getProvider())) {
                            shouldTriggerLocationUpdate = true;
                        } else if (!mCurrentLocation.getProvider().equals("fused")
                                && !mCurrentLocation.getProvider().equals(requestedProvider)) {
                            // location came from neither the fused nor the requested provider
                            shouldTriggerLocationUpdate = true;
                        }
                    }
                }
            }
        } else {
            isLocationExpired = false;
        }

        // Also covers the case of no fix at all, which leads to a request for the requested
        // provider or the network provider.
        if (!hasExistingLocation || isLocationExpired || (isLocationRelevant && (userInLocationBufferZone || shouldTriggerLocationUpdate))) {
            // An expired fix passes null, so checkLocation reuses the old fix's provider; in the
            // other cases the requested provider is passed explicitly.
            if (isLocationExpired) {
                checkLocation(null);
            } else {
                checkLocation(requestedProvider);
            }
        }
    }

    /**
     * Examples: radius 100 gives max(200, 1500) = 1500 m. Radius 4000 gives 8000 m, which is kept.
     * Radius 6000 gives 12000, which exceeds 10000, so the buffer becomes 6000 × 1.05 = 6300 m.
     */
    private float getLocationBufferZoneDistance(LocalLocationGeofence geoFenceLocation) {
        float buffer = (float) Math.max((float) (geoFenceLocation.radius * LOCATION_UPDATE_DISTANCE_MULTIPLIER), LOCATION_UPDATE_MIN_FAR_DISTANCE);
        if (buffer > LOCATION_UPDATE_MAX_FAR_DISTANCE) {
            buffer = (float) (geoFenceLocation.radius * LOCATION_UPDATE_BIG_GEOFENCE_DISTANCE_MULTIPLIER);
        }
        return buffer;
    }

    /**
     * A null location is ignored. A fix is treated as a repeat only when longitude, latitude and
     * time all match exactly. Iterating a copy lets a listener add or remove listeners during its
     * callback.
     */
    protected void setCurrentLocation(android.location.Location location) {
        if (location != null) {
            boolean isSameLocation = mCurrentLocation != null && mCurrentLocation.getLongitude() == location.getLongitude() &&
                    mCurrentLocation.getLatitude() == location.getLatitude() && mCurrentLocation.getTime() == location.getTime();
            if (!isSameLocation) {
                mCurrentLocation = location;
                if (mListeners != null) {
                    for (LocationListener locationListener : new ArrayList<>(mListeners)) {
                        locationListener.onLocationChanged(location);
                    }
                }
            }
        }
    }


    /**
     * Strictly less than the radius, so a point exactly on the edge counts as outside.
     */
    private boolean checkUserInLocalGeofence(LocalLocationGeofence geoFenceLocation) {
        boolean result = false;
        if (geoFenceLocation != null && geoFenceLocation.radius != null && geoFenceLocation.longitude != null &&
            geoFenceLocation.latitude != null) {
            if (mCurrentLocation != null) {
                float distanceFromLocation = getDistanceFromCurrentLocation(geoFenceLocation);
                result = distanceFromLocation < geoFenceLocation.radius;
            }
        }
        return result;
    }

    private float getDistanceFromCurrentLocation(LocalLocationGeofence geoFenceLocation) {
        return getDistanceFromLocation(geoFenceLocation, mCurrentLocation);
    }

    /**
     * Location.distanceBetween writes the distance in meters into results[0]. The location must be
     * non-null; callers check mCurrentLocation before calling.
     */
    private float getDistanceFromLocation(LocalLocationGeofence geoFenceLocation, Location location) {
        float[] results = new float[1];
        Location.distanceBetween(geoFenceLocation.latitude, geoFenceLocation.longitude, location.getLatitude(),
                location.getLongitude(), results);
        return results[0];
    }

    private boolean servicesConnected() {
        Context applicationContext = ElrenoProxy.getInstance().getApplicationContext();
        // 0 is ConnectionResult.SUCCESS, meaning Play Services is installed and usable.
        return applicationContext != null && GooglePlayServicesUtil.isGooglePlayServicesAvailable(applicationContext) == 0;
    }

    /**
     * Does nothing until checkPlayServices has created at least one client.
     */
    private void checkLocation(String provider) {
        if (mLocationClient != null || mLocationManager != null) {
            // A null provider with an existing fix targets the fix's own provider, so the refresh
            // asks the same source again.
            if (mCurrentLocation != null && provider == null) {
                provider = mCurrentLocation.getProvider();
            }
            // The labeled block lets a GPS request leave the fused path early and fall through to
            // checkOldLocationManager; every other request that reaches the fused client returns
            // at its end.
            useGooglePlayServices: {
                boolean useGoogleApiClient = mLocationClient != null;
                if (useGoogleApiClient) {
                    if (provider != null && provider.equals(LocationManager.GPS_PROVIDER)) {
                        // only use old LocationManager to query GPS provider
                        break useGooglePlayServices;
                    }
                    if (mLocationClient.isConnected()) {
                        android.location.Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
                        // Because provider was filled from the current fix, any stored fix with a
                        // provider leads to a new request unless one is already pending. Only when
                        // the provider is null and the last fused fix is fresh and nothing is
                        // pending is that last fix adopted directly.
                        if ((lastLocation == null || isExpiredLocation(lastLocation) || provider != null) && !mPendingLocationUpdate) {
                            try {
                                // The request is registered from the main thread, whatever thread
                                // checkLocation runs on.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    // The default request delivers one update at high accuracy; a
                                    // caller-supplied request is used as is.
                                    if (mLocationRequest == null) {
                                        LocationRequest locationRequest = LocationRequest.create();
                                        locationRequest.setNumUpdates(1);
                                        // TODO - is this right for a foreground location
                                        // location data, not bx votes and other latency sensitive
                                        // actions?
                                        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                                        mPendingLocationUpdate = true;
                                        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, locationRequest, this);
                                    } else {
                                        mPendingLocationUpdate = true;
                                        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
                                    }
                                });
                            } catch (IllegalArgumentException iae) {
                                ElrenoLogger.showGenericError(ElrenoProxy.getInstance().getApplicationContext(), iae);
                            }
                        } else {
                            setCurrentLocation(lastLocation);
                        }
                    } else if (!mLocationClient.isConnecting()) {
                        // Not connected: start connecting, after which onConnected runs
                        // checkLocation again.
                        mLocationClient.connect();
                    }
                    return;
                }
            }
            checkOldLocationManager(provider);
        }
    }

    /**
     * With no fused client, success is reported at once and the callback runs on the calling
     * thread.
     */
    public void checkUserLocationSettingsForRequest(LocationRequest request, ResultCallback<LocationSettingsResult> callback) {
        // TODO test this with user settings (Settings / Security / Location / Location Services) set to 'Battery Saving'
        if (mLocationClient == null) {
            callback.onResult(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS)));
            return;
        }
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(request);
        // timeout keeps the pending result from blocking forever
        LocationServices.SettingsApi.checkLocationSettings(mLocationClient, builder.build()).setResultCallback(callback, SETTINGS_CALLBACK_TIMEOUT, TimeUnit.SECONDS);
    }

    private void checkOldLocationManager(String provider) {
        // Read before the expiry check, but used only when the fix is expired and no provider was
        // given.
        android.location.Location gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // A missing fix also counts as expired.
        boolean noCurrentLocation = isExpiredLocation(mCurrentLocation);
        if (noCurrentLocation) {
            if (provider == null) {
                // getLastKnownLocation may return null, which setCurrentLocation ignores.
                setCurrentLocation(gpsLocation);
            } else {
                List<String> locationProviders = mLocationManager.getProviders(true);
                // When no provider is enabled, the requested one is off, or a request is pending,
                // the last known network fix is used instead of asking for a new one.
                if (locationProviders == null || locationProviders.isEmpty() || !mLocationManager.isProviderEnabled(provider) || mPendingLocationUpdate) {
                    setCurrentLocation(mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
                    return;
                } else {
                    // Removes any earlier registration of this listener so that only the new
                    // single update stays outstanding.
                    mLocationManager.removeUpdates(this);
                }
                mPendingLocationUpdate = true;
                final String providerToUse = provider;
                try {
                    // requestSingleUpdate with a null looper calls back on the calling thread's
                    // looper, which the post makes the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> mLocationManager.requestSingleUpdate(providerToUse, this, null));
                } catch (IllegalArgumentException iae) {
                    ElrenoLogger.showGenericError(ElrenoProxy.getInstance().getApplicationContext(), iae);
                }
                return;
            }
        }
        // The fix is still fresh but a provider was asked for: one single update is requested,
        // switching to the network provider if the requested one is disabled.
        if (provider != null && !mPendingLocationUpdate) {
            List<String> locationProviders = mLocationManager.getProviders(true);
            if (locationProviders == null || locationProviders.isEmpty()) {
                return;
            } else {
                mLocationManager.removeUpdates(this);
            }
            mPendingLocationUpdate = true;
            if (!mLocationManager.isProviderEnabled(provider)) {
                provider = LocationManager.NETWORK_PROVIDER;
            }
            final String providerToUse = provider;
            try {
                new Handler(Looper.getMainLooper()).post(() -> mLocationManager.requestSingleUpdate(providerToUse, this, null));
            } catch (IllegalArgumentException iae) {
                ElrenoLogger.showGenericError(ElrenoProxy.getInstance().getApplicationContext(), iae);
            }
        }
    }

    /**
     * mLocationManager is set whenever a context exists; mLocationClient only when Play Services
     * is available, and it is built but not connected here.
     */
    private void checkPlayServices() {
        Context applicationContext = ElrenoProxy.getInstance().getApplicationContext();
        if (applicationContext != null) {
            mLocationManager = (LocationManager) applicationContext.getSystemService(Context.LOCATION_SERVICE);
            if (servicesConnected()) {
                mLocationClient = new GoogleApiClient.Builder(applicationContext).addApi(LocationServices.API).build();
                mLocationClient.registerConnectionCallbacks(this);
            } else {
                mLocationClient = null;
            }
        }
    }

    /**
     * Example: a fix from 6 minutes ago is expired, one from 4 minutes ago is not; null always
     * counts as expired.
     */
    boolean isExpiredLocation(android.location.Location location) {
        if (location == null) {
            return true;
        }

        return System.currentTimeMillis() - location.getTime() > MAX_LOCATION_AGE;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // unused, needed interface for GMS
    }

    @Override
    public void onConnected(Bundle bundle) {
        checkLocation(null);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Cleared before the fix is stored, so a later check may request again.
        mPendingLocationUpdate = false;
        setCurrentLocation(location);
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Provider events are forwarded to listeners as they arrive.
        if (mListeners != null) {
            for (LocationListener locationListener : mListeners) {
                locationListener.onProviderEnabled(provider);
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (mListeners != null) {
            for (LocationListener locationListener : mListeners) {
                locationListener.onProviderDisabled(provider);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // unused, needed interface for LocationListener
    }

    @Override
    public void onConnectionSuspended(int i) {
        // drop the client; a later init() creates a new one
        mLocationClient = null;
    }

    /**
     * Returns false whenever there is no fused client, even if platform providers are enabled.
     */
    public boolean hasLocationServices() {
        if (mLocationClient != null) {
            LocationAvailability locationAvailability = LocationServices.FusedLocationApi.getLocationAvailability
                    (mLocationClient);
            return locationAvailability != null && locationAvailability.isLocationAvailable();
        }
        return false;
    }

    public void setGoogleLocationRequest(LocationRequest locationRequest) {
        // Takes effect on the next fused request; passing null restores the default one-shot
        // request.
        mLocationRequest = locationRequest;
    }

    public void removeGoogleLocationUpdates() {
        if (mLocationClient != null && mLocationClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
            // Clears the flag so later checks can request again. The client object is kept, so the
            // next checkLocation finds it disconnected and calls connect().
            mPendingLocationUpdate = false;

            mLocationClient.disconnect();
        }
    }
}
