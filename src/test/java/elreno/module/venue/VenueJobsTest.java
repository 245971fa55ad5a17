/*
 * End-to-end checks of the venue screens: the venue page, directions, the indoor map with its
 * levels and filters, map guides from map files or images, and location-gated replays. open runs
 * returningGuest(), launches the app and waits before starting the link, so each link opens with
 * the app already started. Tests read the visible texts, the current activity, intents handed to
 * other apps or toasts. One test edits a map row in the backend store to make a guide fail. tapAt
 * sends a raw down and up pair for points with no text to tap by.
 */
package elreno.module.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;
import java.util.EnumSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melrera.elreno.fan360.enums.PoiCategoryTypeCode;

import elreno.AppTest;
import elreno.ElrenoProxy;
import elreno.module.ccast.CCastMainActivity;
import elreno.module.venue.googlemaps.GoogleMapsCategoriesActivity;
import elreno.module.venue.googlemaps.GoogleMapsCategoryPointListActivity;
import elreno.module.venue.googlemaps.GoogleMapsImageMapActivity;
import elreno.module.venue.googlemaps.GoogleMapsPointDetailActivity;
import elreno.module.venue.view.VenueMapView;
import standin.device.Phone;

public class VenueJobsTest extends AppTest
{
  private static Phone open(String link) throws Exception
  {
    returningGuest();
    run(Phone.launch(), "wait");
    return run(Phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link))), "wait");
  }

  /**
   * Both events share one timestamp and one point with meta state 0, so the view sees a tap with
   * no movement or delay.
   */
  private static void tapAt(View view, float x, float y)
  {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
  }

  @Test
  public void venueTabAndVenueLinkShowTheVenuePage() throws Exception
  {
    // The home tab link and the venue link must both reach the same venue page, and the link is
    // the failure message.
    for (String link : new String[]{"elreno://home?tab=3", "elreno://venue?venueId=venue-park&orgId=elreno"})
    {
      Phone phone = open(link);
      assertTrue(link, phone.visibleTexts().containsAll(Arrays.asList("Riverside Park", "1 Riverside Way, El Reno",
          "Gates open 90 minutes before kick-off. Parking in lots A and B.")));
    }
  }

  @Test
  public void directionsMarkerHandsTheVenueToAMapsApp() throws Exception
  {
    Phone phone = open("elreno://venue-directions?venueId=venue-park");
    View map = phone.find("map");
    // Drawing the map into an off-screen bitmap of its own size runs its draw pass before the tap.
    map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
    // The tap lands 30 dp above the centre, scaled to pixels by density: at density 2 that is 60
    // px above.
    tapAt(map, map.getWidth() / 2f, map.getHeight() / 2f - 30 * map.getResources().getDisplayMetrics().density);
    run(phone, "wait");

    // The last intent handed to another app carries the navigation URI.
    Uri maps = phone.handedOff.get(phone.handedOff.size() - 1).getData();
    assertEquals("google.navigation", maps.getScheme());
    // The query starts with the venue name, followed by the street address.
    assertTrue(maps.toString(), maps.getSchemeSpecificPart().startsWith("q=Riverside Park 1 Riverside Way"));
  }

  @Test
  public void venueMapListsCategoriesThenShowsPointsOfInterestLevelByLevel() throws Exception
  {
    Phone phone = open("elreno://venue-map?venueId=venue-park");
    assertTrue(phone.visibleTexts().containsAll(Arrays.asList("Concourse", "Parking")));
    run(phone, "tap Concourse", "wait");
    assertTrue(phone.current() instanceof VenueMapDetailActivity);
    VenueMapView map = (VenueMapView) phone.find("venueMapView");
    // The assert after waitFor fails if it returned before the image loaded.
    waitFor(map::isImageLoaded);
    assertTrue(map.isImageLoaded());
    // On the default level the shopping and guest-services categories are shown; an EnumSet
    // comparison ignores their order.
    assertEquals(EnumSet.of(PoiCategoryTypeCode.SHOPPING, PoiCategoryTypeCode.GUEST_SERVICES), EnumSet.copyOf(map.getCurrentCategories()));
    run(phone, "tap filtersButton", "tap venueMapFilter");
    // The filter list must show at least one of the two category names, and the texts are the
    // failure message.
    assertTrue(phone.visibleTexts().toString(), phone.visibleTexts().contains("Shopping") || phone.visibleTexts().contains("Information"));

    // Choosing the upper level switches to another map with its own category set.
    run(phone, "tap levelsButton", "tap Upper level", "wait");
    assertEquals("map-upper", map.getCurrentMap().id);
    assertEquals(EnumSet.of(PoiCategoryTypeCode.RESTROOMS), EnumSet.copyOf(map.getCurrentCategories()));
  }

  @Test
  public void kmlMapOpensVisibleCategoriesTheirPlacesAndAPlaceDetail() throws Exception
  {
    Phone phone = open("elreno://google-maps");
    run(phone, "tap Stadium guide", "wait");
    assertTrue(phone.visibleTexts().containsAll(Arrays.asList("Food", "Gates")));
    // The Staff only category must not be listed.
    assertFalse(phone.visibleTexts().contains("Staff only"));

    run(phone, "tap Food", "wait");
    assertTrue(phone.current() instanceof GoogleMapsCategoryPointListActivity);
    // Points are numbered in list order, and each carries a location line.
    assertTrue(phone.visibleTexts().containsAll(Arrays.asList("1. Burger bar", "2. Pie stand", "North stand · Concourse")));
    run(phone, "tap 2. Pie stand", "wait");
    assertTrue(phone.current() instanceof GoogleMapsPointDetailActivity);
    assertTrue(phone.visibleTexts().contains("Hot pies and tea"));

    // a guide whose file is not KML fails to open instead of showing the last guide's categories
    ((ObjectNode) backend.store().table("googleMaps").get("map-guide").get("asset")).put("externalId", "venue");
    phone = run(open("elreno://google-maps"), "tap Stadium guide", "wait");
    assertFalse(phone.current() instanceof GoogleMapsCategoriesActivity);
  }

  @Test
  public void imageMapOpensTheImageViewerFromTheListOrDirectlyFromAMapLink() throws Exception
  {
    // Tapping an image map in the list opens the image viewer.
    Phone phone = run(open("elreno://google-maps"), "tap Parking", "wait");
    assertTrue(phone.current() instanceof GoogleMapsImageMapActivity);

    // A mapId parameter opens that map's viewer directly.
    phone = open("elreno://google-maps?mapId=map-parking");
    assertTrue(phone.current() instanceof GoogleMapsImageMapActivity);
  }

  @Test
  public void replaysPlayOnlyInsideTheVenue() throws Exception
  {
    returningGuest();
    // Location managers are set up before the screen opens, and the fix below is delivered through
    // the local one.
    ElrenoProxy.getInstance().initLocationManagers();
    Phone phone = open("elreno://ccast?venueId=venue-park");
    // Four seconds of main-looper time pass with no fix, after which the location prompt must be
    // shown.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    assertTrue(phone.visibleTexts().toString(), phone.visibleTexts().contains("Turn on location services to watch in-venue replays."));

    Location atVenue = new Location("gps");
    atVenue.setLatitude(35.5324);
    atVenue.setLongitude(-97.9551);
    atVenue.setAccuracy(10);
    atVenue.setTime(System.currentTimeMillis());
    // A fix with 10 m accuracy and the current time is pushed straight into the local location
    // manager; after the wait the replay list is shown.
    ElrenoProxy.getInstance().getLocalLocationManager().onLocationChanged(atVenue);
    run(phone, "wait");
    assertTrue(phone.current() instanceof CCastMainActivity);
    assertTrue(phone.visibleTexts().toString(), phone.visibleTexts().contains("Opening goal"));
  }

  @Test
  public void directionsWithoutAVenueIdReportTheLoadError() throws Exception
  {
    open("elreno://venue-directions");
    // Without a venue id, the directions screen reports the load failure as a toast.
    assertEquals("Venue information could not be loaded.", ShadowToast.getTextOfLatestToast());
  }
}
