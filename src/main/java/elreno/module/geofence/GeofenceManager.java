package elreno.module.geofence;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.melrera.elreno.fan360.common.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.service.retrofit.RetrofitOrganizationService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.MeasurementsUtil;

/**
 * Responsible for managing Elreno's {@link Geofence} boundings. A singleton of this class
 * is used to update geofences and remove geofences.
 */
public class GeofenceManager implements GoogleApiClient.ConnectionCallbacks {

    /**
     * Holds the context from the first getInstance call for the life of the process.
     */
    private static GeofenceManager mInstance;

    private Context mContext;
    private GoogleApiClient mLocationClient;
    /**
     * Keyed by zone id, so a zone queued twice keeps only its latest copy.
     */
    private Map<String, Location> mPendingLocations = new HashMap<>();
    /**
     * Ids registered so far; removeGeofences removes exactly these.
     */
    private Set<String> mAddedGeofenceIds = new HashSet<>();

    private GeofenceManager(Context context) {
        mContext = context;
        checkPlayServices();
    }

    /**
     * Retrieves or instantiates a GeofenceManager singleton based on the supplied
     * contextual information. Default Singleton pattern, but the caller must supply a
     * context to initialize the instance of this class.
     * @param context valid Android {@link Context}
     * @return singleton instance of {@link GeofenceManager}
     */
    public static GeofenceManager getInstance(Context context) {
        // Later calls return the existing instance and ignore their context.
        if(mInstance == null) {
            mInstance = new GeofenceManager(context);
        }
        return mInstance;
    }

    /**
     * Update geofencing for this app based on the organization's zones in the Fan360 platform.
     * Zones get retrieved from the platform and registered as geofences with Google location
     * services.
     */
    public void requestGeofenceUpdate() {
        RetrofitOrganizationService locationService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitOrganizationService.class);
        locationService.getZonesForOrganization(ElrenoConfig.organizationMnemonic()).enqueue(new Callback<List<Location>>() {
            @Override
            public void onResponse(Call<List<Location>> call, Response<List<Location>> response) {
                // An empty zone list is handled as a failure, and failures change nothing, so
                // existing geofences stay registered.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    updateGeofencesForLocations(response.body());
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<Location>> call, Throwable t) {
            }
        });
    }

    /**
     * Add Zones to the list of monitored Geofences. Geofences can only be updated once the
     * Google location services client has been initialized. This method queues the arriving
     * zones as {@link #mPendingLocations} to be updated once the connection to Google Services
     * has been established.
     * @param zones list of geofences returned by the Fan360 server.
     */
    public void updateGeofencesForLocations(Collection<Location> zones) {
        if (mLocationClient == null) {
            return;
        }
        // The client is idle, so connect and queue the zones; onConnected replays the queue.
        if (mLocationClient != null && !mLocationClient.isConnecting() && !mLocationClient.isConnected()) {
            mLocationClient.connect();
            for (Location zone : zones) {
                mPendingLocations.put(zone.id, zone);
            }
            return;
        } else if (mLocationClient != null && mLocationClient.isConnecting()) {
            for (Location zone : zones) {
                mPendingLocations.put(zone.id, zone);
            }
            return;
        }

        // merge the incoming zones with any previously queued ones
        if (!mPendingLocations.isEmpty()) {
            for (Location zone : zones) {
                mPendingLocations.put(zone.id, zone);
            }
            zones = new ArrayList<>(mPendingLocations.values());
            mPendingLocations.clear();
        }

        // Build the geofence requests based on the incoming locations.
        GeofencingRequest.Builder requestBuilder = new GeofencingRequest.Builder();
        for (Location location : zones) {
            // build a new geofence
            Geofence.Builder builder = new Geofence.Builder();
            builder.setExpirationDuration(Geofence.NEVER_EXPIRE);
            // convert the location zone's radius to meters
            Double radiusInMeters = 0d;
            if (location.radius != null) {
                radiusInMeters = MeasurementsUtil.convertToMeters(location.radius);
            }
            if (radiusInMeters == null) {
                radiusInMeters = 0d;
            }
            builder.setCircularRegion(location.latitude, location.longitude, radiusInMeters.floatValue());
            builder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);
            // The zone id becomes the request id that the transitions service reports back as
            // zoneId.
            builder.setRequestId(location.id);
            // Responsiveness is in milliseconds: 300000 allows alerts up to five minutes late.
            builder.setNotificationResponsiveness(300000);
            requestBuilder.addGeofence(builder.build());

            // put into set for future geofence deletion
            mAddedGeofenceIds.add(location.id);
        }
        // Enter or exit fires right at registration for the device's current state.
        requestBuilder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);

        // get the pending intent ready for monitor the transitions of the latest geofence bounds
        Intent intent = new Intent(mContext, GeofenceTransitionsIntentService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every registration share one
        // PendingIntent.
        PendingIntent geofenceIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // update app based on the new geofence positions
        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.GeofencingApi.addGeofences(mLocationClient, requestBuilder.build(), geofenceIntent);
        }
    }

    /**
     * init function, responsible for establishing link from this class instance to Google play
     * services
     */
    private void checkPlayServices() {
        // mLocationClient stays null when Play services are unavailable.
        if (mContext != null && servicesCanConnect()) {
            mLocationClient = new GoogleApiClient.Builder(mContext).addApi(LocationServices.API).build();
            mLocationClient.registerConnectionCallbacks(this);
        }
    }

    /**
     * Indicates whether Google play services are available for this class.
     * @return true if available.
     */
    private boolean servicesCanConnect() {
        if (mContext == null) {
            return false;
        }
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        return status == ConnectionResult.SUCCESS;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // register the locations queued while connecting
        if (!mPendingLocations.isEmpty()) {
            // Re-enters the update now that the client is connected; the queue is drained there.
            updateGeofencesForLocations(mPendingLocations.values());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Removes the geofences added by this manager from device tracking.
     */
    public void removeGeofences() {
        try {
            // If removal throws, clear() is skipped and the ids stay recorded.
            LocationServices.GeofencingApi.removeGeofences(mLocationClient, new ArrayList<>(mAddedGeofenceIds));
            mAddedGeofenceIds.clear(); // clear caching layer
        } catch (IllegalStateException e) {
            // nothing to remove
        }
    }
}
