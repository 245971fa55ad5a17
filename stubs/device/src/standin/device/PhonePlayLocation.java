/*
 * Stand-in for the location part of Google Play services on the phone (play-services-location 16 talks to a system
 * service that is not here): a GoogleApiClient connects at once, the fused location provider answers with the
 * phone's own GPS and network fixes (the `location` command), geofences are accepted and printed, and the location
 * settings check answers SUCCESS.
 */
package standin.device;

import android.app.PendingIntent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class PhonePlayLocation
{
  private PhonePlayLocation()
  {
  }

  private static LocationManager locations()
  {
    return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
  }

  /** GoogleApiClient as built by its Builder: connecting succeeds and tells the registered callbacks. */
  @Implements(className = "com.google.android.gms.common.api.internal.zaaw", isInAndroidSdk = false)
  public static class Client
  {
    private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();
    private boolean connected;

    @Implementation
    protected void connect()
    {
      connected = true;
      for (GoogleApiClient.ConnectionCallbacks callback : new ArrayList<>(callbacks))
      {
        new Handler(Looper.getMainLooper()).post(() -> callback.onConnected(null));
      }
    }

    @Implementation
    protected void disconnect()
    {
      connected = false;
    }

    @Implementation
    protected boolean isConnected()
    {
      return connected;
    }

    @Implementation
    protected boolean isConnecting()
    {
      return false;
    }

    @Implementation
    protected void registerConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback)
    {
      callbacks.add(callback);
    }

    @Implementation
    protected void unregisterConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback)
    {
      callbacks.remove(callback);
    }
  }

  /** LocationServices.FusedLocationApi: the phone's GPS and network fixes. */
  @Implements(className = "com.google.android.gms.internal.location.zzq", isInAndroidSdk = false)
  public static class Fused
  {
    private static final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    @Implementation
    protected Location getLastLocation(GoogleApiClient client)
    {
      Location gps = locations().getLastKnownLocation(LocationManager.GPS_PROVIDER);
      Location network = locations().getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      return gps == null || network != null && network.getTime() > gps.getTime() ? network : gps;
    }

    /** Location is available while the phone's GPS or network provider is on (a status under 1000 is available). */
    @Implementation
    protected LocationAvailability getLocationAvailability(GoogleApiClient client) throws ReflectiveOperationException
    {
      boolean on = locations().isProviderEnabled(LocationManager.GPS_PROVIDER) || locations().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      Class<?> batched = Class.forName("com.google.android.gms.location.zzaj");
      Constructor<LocationAvailability> make = LocationAvailability.class.getDeclaredConstructor(int.class, int.class, int.class, long.class,
          Array.newInstance(batched, 0).getClass());
      make.setAccessible(true);
      int status = on ? 0 : 1000;
      return make.newInstance(status, status, status, 0L, Array.newInstance(batched, 0));
    }

    @Implementation
    protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener)
    {
      android.location.LocationListener platform = listener::onLocationChanged;
      listeners.put(listener, platform);
      locations().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, platform, Looper.getMainLooper());
      return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Implementation
    protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener)
    {
      android.location.LocationListener platform = listeners.remove(listener);
      if (platform != null)
      {
        locations().removeUpdates(platform);
      }
      return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
  }

  /** LocationServices.GeofencingApi: geofences are accepted and printed. */
  @Implements(className = "com.google.android.gms.internal.location.zzaf", isInAndroidSdk = false)
  public static class Geofencing
  {
    @Implementation
    protected PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent)
    {
      List<String> ids = new ArrayList<>();
      for (Geofence geofence : request.getGeofences())
      {
        ids.add(geofence.getRequestId());
      }
      System.out.println("play services: geofences registered " + ids);
      return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Implementation
    protected PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> ids)
    {
      System.out.println("play services: geofences removed " + ids);
      return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
  }

  /** LocationServices.SettingsApi: the phone's location settings suit every request. */
  @Implements(className = "com.google.android.gms.internal.location.zzbk", isInAndroidSdk = false)
  public static class Settings
  {
    @Implementation
    protected PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request)
    {
      return PendingResults.immediatePendingResult(new LocationSettingsResult(Status.RESULT_SUCCESS));
    }
  }
}
