/*
 * Exercises location features: geofence transitions delivered to GeofenceTransitionsIntentService,
 * and the local location manager that starts after the location permission. Transitions are built
 * as the intents Play services would send, with a serialized geofence, the transition type and the
 * triggering fix, and handed straight to onHandleIntent. Reports are observed as new rows in the
 * backend's userLocations table, so tests compare row counts before and after.
 */
package elreno.module.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import elreno.AppTest;
import elreno.ElrenoProxy;
import elreno.manager.LocalLocationManager;
import elreno.util.JacksonUtil;
import standin.device.Phone;

public class GeofenceLocationTest extends AppTest
{
  /**
   * Builds a GPS fix stamped with the current time and a fixed 12 m accuracy, enough for the app
   * to treat it as a usable position.
   */
  private static android.location.Location fix(double latitude, double longitude)
  {
    android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(latitude);
    fix.setLongitude(longitude);
    fix.setAccuracy(12f);
    fix.setTime(System.currentTimeMillis());
    return fix;
  }

  /** The intent Play services sends to the registered PendingIntent when the device crosses a zone's fence. */
  private static Intent transition(int type, String zoneId, android.location.Location at)
  {
    // Only the request id and transition type vary; the circle and expiry are fixed, so each test
    // picks the zone by its id.
    Geofence fence = new Geofence.Builder().setRequestId(zoneId).setCircularRegion(35.5323, -97.955, 300f)
        .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(type).build();
    ArrayList<byte[]> fences = new ArrayList<>();
    // Geofences travel in the intent as serialized byte arrays, which is why the list holds bytes
    // rather than Geofence objects.
    fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence));
    return new Intent(RuntimeEnvironment.getApplication(), GeofenceTransitionsIntentService.class)
        .putExtra("com.google.android.location.intent.extra.transition", type)
        .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
        .putExtra("com.google.android.location.intent.extra.triggering_location", at);
  }

  /**
   * Reads the whole table on each call, so callers count rows before acting and poll until the
   * count grows.
   */
  private static List<com.fasterxml.jackson.databind.node.ObjectNode> reports()
  {
    return backend.store().table("userLocations").all();
  }

  @Test
  public void enteringAZoneReportsTheUserLocation() throws Exception
  {
    signIn();
    int before = reports().size();
    // The service is driven synchronously through onHandleIntent, but the report is sent in the
    // background, hence the wait.
    Robolectric.setupService(GeofenceTransitionsIntentService.class).onHandleIntent(transition(Geofence.GEOFENCE_TRANSITION_ENTER, "zone-park", fix(35.533, -97.956)));
    waitFor(() -> reports().size() > before);

    JsonNode report = reports().get(reports().size() - 1);
    assertEquals("zone-park", report.path("zoneId").asText());
    assertEquals("fan-demo", report.path("customerId").asText());
    // The type may be stored either as an object with a key or as a plain string; asText with the
    // plain text as default reads both.
    assertEquals("ENTERING", report.path("type").path("key").asText(report.path("type").asText()));
    assertEquals(35.533, report.path("latitude").asDouble(), 1e-9);
  }

  @Test
  public void transitionsAreReportedOnlyForASignedInUserAndValidEvents() throws Exception
  {
    // As a guest the first exit must not produce a report.
    returningGuest();
    int before = reports().size();
    GeofenceTransitionsIntentService service = Robolectric.setupService(GeofenceTransitionsIntentService.class);
    service.onHandleIntent(transition(Geofence.GEOFENCE_TRANSITION_EXIT, "zone-park", fix(35.54, -97.96)));
    signIn();
    // The error-code extra marks the event as failed, so this transition must be skipped even
    // though the user is signed in.
    service.onHandleIntent(transition(Geofence.GEOFENCE_TRANSITION_EXIT, "zone-park", fix(35.54, -97.96)).putExtra("gms_error_code", 1000));
    service.onHandleIntent(transition(Geofence.GEOFENCE_TRANSITION_EXIT, "zone-park", fix(35.54, -97.96)));
    waitFor(() -> reports().size() > before);
    // A boot broadcast followed by a one-second pause gives any late or re-registration reports
    // time to land before counting.
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    long settled = System.currentTimeMillis() + 1000;
    waitFor(() -> System.currentTimeMillis() > settled);

    // Of the three exits only the last one, signed in and without an error, may add a row.
    assertEquals(before + 1, reports().size());
    JsonNode report = reports().get(reports().size() - 1);
    assertEquals("EXITING", report.path("type").path("key").asText(report.path("type").asText()));
  }

  @Test
  public void locationStartsOnceThePermissionIsGrantedAndKnowsTheZone() throws Exception
  {
    LocationManager system = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    // The last known fix is set before launch so the manager created after the grant reads it at
    // once.
    shadowOf(system).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(35.5325, -97.9551));
    Phone phone = Phone.launch();
    // Until the permission is granted there is no local location manager at all.
    assertNull(ElrenoProxy.getInstance().getLocalLocationManager());
    run(phone, "grant ACCESS_FINE_LOCATION");

    LocalLocationManager location = ElrenoProxy.getInstance().getLocalLocationManager();
    assertNotNull(location);
    assertEquals(35.5325, location.getCurrentLocation().getLatitude(), 1e-9);
    com.melrera.elreno.fan360.common.Location zone = JacksonUtil.fromJsonArray(
        new String(Files.readAllBytes(Paths.get("stubs/backend/seed/zones.json")), StandardCharsets.UTF_8), com.melrera.elreno.fan360.common.Location.class).get(0);
    // The first seeded zone must contain the fix, which lies a few tens of metres from the fence
    // centre used above.
    assertTrue(location.isInLocation(zone, null));
    zone.radius = null;
    android.location.Location[] reported = new android.location.Location[1];
    // With the radius cleared the zone no longer matches, and the callback receives the current
    // location instead.
    assertFalse(location.isInLocation(zone, current -> reported[0] = current));
    assertEquals(location.getCurrentLocation(), reported[0]);
  }
}
