/*
 * Stand-in for the location part of Google Play services on the phone (play-services-location 16 talks to a system
 * service that is not here): a GoogleApiClient connects at once, the fused location provider answers with the
 * phone's own GPS and network fixes (the `location` command), geofences are kept and a fix that enters or leaves one
 * sends its transition to the app's PendingIntent, and the location settings check answers SUCCESS.
 */
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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

    /**
     * Connecting finishes at once here. isConnected is true as soon as connect returns, and
     * onConnected, with a null hint, is only posted to the main looper. Play services connects
     * asynchronously, so there isConnected stays false until the connection is made.
     */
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

    /**
     * The LocationRequest's interval, priority and other settings are ignored, and every fix from
     * the phone's GPS provider reaches the listener. The fused provider paces and picks its
     * updates by the request.
     */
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

  /**
   * LocationServices.GeofencingApi: the geofences added are kept with the PendingIntent they came with; a GPS fix that
   * enters or leaves one (or the first fix, for the request's initial trigger) sends that intent with the transition,
   * as GeofencingEvent.fromIntent reads it, and the IntentService it starts handles it.
   */
  @Implements(className = "com.google.android.gms.internal.location.zzaf", isInAndroidSdk = false)
  public static class Geofencing
  {
    /** A geofence added, its intent and initial trigger, and whether the phone is inside it (null until a fix). */
    private static final class Zone
    {
      final Geofence fence;
      final PendingIntent intent;
      final int initialTrigger;
      Boolean inside;

      Zone(Geofence fence, PendingIntent intent, int initialTrigger)
      {
        this.fence = fence;
        this.intent = intent;
        this.initialTrigger = initialTrigger;
      }
    }

    private static final Map<String, Zone> zones = new LinkedHashMap<>();
    private static android.location.LocationListener watcher;

    @Implementation
    protected PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent)
    {
      for (Geofence geofence : request.getGeofences())
      {
        zones.put(geofence.getRequestId(), new Zone(geofence, intent, request.getInitialTrigger()));
      }
      System.out.println("play services: geofences registered " + zones.keySet());
      if (watcher == null)
      {
        watcher = Geofencing::cross;
        locations().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, watcher, Looper.getMainLooper());
      }
      Location last = locations().getLastKnownLocation(LocationManager.GPS_PROVIDER);
      if (last != null)
      {
        new Handler(Looper.getMainLooper()).post(() -> cross(last));
      }
      return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Implementation
    protected PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> ids)
    {
      zones.keySet().removeAll(ids);
      System.out.println("play services: geofences removed " + ids);
      return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    private static void cross(Location fix)
    {
      for (Zone zone : new ArrayList<>(zones.values()))
      {
        try
        {
          float[] distance = new float[1];
          Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), (double) field(zone.fence, "zzah"), (double) field(zone.fence, "zzai"), distance);
          boolean inside = distance[0] <= (float) field(zone.fence, "zzaj");
          // Only enter and exit are worked out here. A dwell transition, whether among the fence's
          // types or as the initial trigger, never fires, unlike in Play services. A geofence's
          // expiration duration never removes it either.
          int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
          boolean fires = zone.inside == null ? (zone.initialTrigger & transition) != 0 : zone.inside != inside;
          zone.inside = inside;
          if (fires && ((int) field(zone.fence, "zzae") & transition) != 0)
          {
            send(zone, transition, fix);
          }
        }
        catch (ReflectiveOperationException | PendingIntent.CanceledException e)
        {
          throw new IllegalStateException(e);
        }
      }
    }

    /** The geofence's circle and transitions, as Play services holds them (zzbh: lat, lng, radius, types). */
    private static Object field(Geofence fence, String name) throws ReflectiveOperationException
    {
      Field field = fence.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(fence);
    }

    private static void send(Zone zone, int transition, Location fix) throws ReflectiveOperationException, PendingIntent.CanceledException
    {
      ArrayList<byte[]> fences = new ArrayList<>();
      fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) zone.fence));
      Intent event = new Intent().putExtra("com.google.android.location.intent.extra.transition", transition)
          .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
          .putExtra("com.google.android.location.intent.extra.triggering_location", fix);
      System.out.println("play services: geofence " + zone.fence.getRequestId() + (transition == Geofence.GEOFENCE_TRANSITION_ENTER ? " entered" : " left"));
      Application app = RuntimeEnvironment.getApplication();
      zone.intent.send(app, 0, event);
      List<Intent> started = shadowOf(app).getAllStartedServices();
      Intent start = started.get(started.size() - 1);
      ServiceController<? extends Service> service = Robolectric.buildService(Class.forName(start.getComponent().getClassName()).asSubclass(Service.class), start)
          .create().startCommand(0, 1);
      Field looper = IntentService.class.getDeclaredField("mServiceLooper");
      looper.setAccessible(true);
      shadowOf((Looper) looper.get(service.get())).idle();
      service.destroy();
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
