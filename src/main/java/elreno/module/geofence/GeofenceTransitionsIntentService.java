/*
 * Receives geofence transition intents from Google location services and, for an authenticated
 * user, reports each triggering geofence to the organization service as a user location. The
 * transition maps to ENTERING or EXITING. One UserLocation is sent per fence, carrying the zone
 * id, the triggering position, its time and, when available, its altitude and accuracy. Each
 * request is enqueued with a callback from ElrenoEmptyRetrofitCallback.
 */
package elreno.module.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.melrera.elreno.fan360.enums.UserLocationType;
import com.melrera.elreno.fan360.organization.UserLocation;

import java.util.Date;
import java.util.List;

import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.service.retrofit.RetrofitOrganizationService;
import elreno.service.retrofit.callback.ElrenoEmptyRetrofitCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * Listens for Geofence transition changes.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    /**
     * Sets an identifier for the service
     */
    public GeofenceTransitionsIntentService() {
        // IntentService uses this name for its worker thread.
        super("Elreno geofencing service");
    }

    /**
     * Handles incoming intents
     * @param intent sent by Location Services. This Intent is provided to Location
     * Services (inside a PendingIntent) when addGeofences() is called
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // prevent activity from occurring if the user isn't authenticated
        AuthenticationManager manager = ElrenoProxy.getInstance().getAuthenticationManager();
        // The check comes before the event is parsed, so transitions that arrive while signed out
        // are dropped rather than kept.
        if (!manager.isAuthenticated()) {
            return;
        }

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        if (geofencingEvent.hasError()) {
            return;
        }
        // Stays null for any transition other than enter or exit, such as dwell, and is then sent
        // as null.
        UserLocationType type = null;
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            type = UserLocationType.ENTERING;
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            type = UserLocationType.EXITING;
        }
        Location location = geofencingEvent.getTriggeringLocation();
        List<Geofence> fences = geofencingEvent.getTriggeringGeofences();
        // One event can trigger several fences, for example two overlapping zones; each gets its
        // own report with the same coordinates and time.
        for (Geofence fence : fences) {
            UserLocation triggeredLocation = new UserLocation();
            triggeredLocation.zoneId = fence.getRequestId();
            triggeredLocation.latitude = location.getLatitude();
            triggeredLocation.longitude = location.getLongitude();
            // Altitude and accuracy are set only when the fix reports them; otherwise those fields
            // are left unset.
            if (location.hasAltitude()) {
                triggeredLocation.altitude = location.getAltitude();
            }
            if (location.hasAccuracy()) {
                triggeredLocation.hAccuracy = location.getAccuracy();
            }
            // getTime returns epoch milliseconds, which the Date constructor takes directly.
            triggeredLocation.timestamp = new Date(location.getTime());
            triggeredLocation.type = type;
            RetrofitOrganizationService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitOrganizationService.class);
            service.putUserLocation(manager.getAuthenticatedCustomerId(), triggeredLocation).enqueue(new ElrenoEmptyRetrofitCallback());
        }
    }
}
