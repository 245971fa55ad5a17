package elreno.module.venue.googlemaps;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.kml.KmlPlacemark;
import com.google.maps.android.kml.KmlPoint;
import com.melrera.elreno.core.R;

import java.util.ArrayList;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.manager.GoogleMapsLocalLocationManager;
import elreno.manager.VenueKmlManager;

/**
 * Map of the filtered placemarks with numbered markers and a swipe pager. A marker's tag, its
 * pager position and its mPlacemarkList index are the same number, so all three must stay aligned.
 */
public class GoogleMapsVenueActivity extends VenueKmlActivity implements OnMapReadyCallback {
  /**
   * Pixels added to the two-digit text width to get the square marker bitmap side.
   */
  private static final int INTERNAL_POINT_PADDING = 30;
  /**
   * Degrees added on each side of the centre in updateCamera. A centre of (40.0, -75.0) adds
   * (40.0005, -74.9995) and (39.9995, -75.0005), so a single point still gets a span of at least
   * 0.001°.
   */
  private static final double LATLNG_VALUE = 0.0005;
  public static final String FROM_LIST_ACTIVITY = "fromListActivity";

  private GoogleMap mMap;
  private ViewPager mPager;
  private VenueKmlManager mManager;
  private ElrenoProxy mProxy;
  private ArrayList<KmlPlacemark> mPlacemarkList;
  private KmlPlacemark mCurrentPlacemark;

  private SupportMapFragment mSupportMapFragment;
  private ArrayList<Marker> mMarkerlist;
  private Marker mPressedMarker;

  private LatLngBounds.Builder mBuilder;
  private Bitmap mEnabledBitmap;
  private Bitmap mPressedBitmap;
  private Paint mPressedPaint;
  private Paint mEnabledPaint;
  private boolean mFromListActivity = false;
  private GoogleMapsLocalLocationManager mLocationManager;
  private ViewPager.OnPageChangeListener mPageListener;

  @Override public int getContentResourceID() {
    return R.layout.google_maps_venue_activity;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mProxy = ElrenoProxy.getInstance();
    mManager = mProxy.getKmlManager();

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(mManager.getCategoryName());
      getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    mSupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap);
    mSupportMapFragment.getMapAsync(this);
    mMarkerlist = new ArrayList<>();
  }

  @Override public void parseExtras(Bundle bundle) {
    super.parseExtras(bundle);

    if (bundle != null) {
      if (bundle.containsKey(FROM_LIST_ACTIVITY)) {
        // The key's presence alone sets the flag. Its value is ignored.
        mFromListActivity = true;
      }
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Any intent carrying "finished", whatever its value, closes this activity.
    if (intent.hasExtra("finished")) {
      finish();
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Reloaded on every resume so the markers and pages follow the current filter. initMarkerViews
    // does nothing until mMap is set.
    mPlacemarkList = mManager.getCurrentFilteredList();
    // Recreates the list of markers
    initMarkerViews();
    mPager = findViewById(R.id.googleMapsPointViewPager);
    GoogleMapsVenuePointSwipeAdapter mAdapter =
      new GoogleMapsVenuePointSwipeAdapter(getSupportFragmentManager());
    mPager.setAdapter(mAdapter);
    int currentPlacemarkSwipeIndex = mPlacemarkList.indexOf(mCurrentPlacemark);
    if (currentPlacemarkSwipeIndex == -1) {
      // Current placemark is filtered out, reset to the beginning of the list
      mCurrentPlacemark = mPlacemarkList.isEmpty() ? null : mPlacemarkList.get(0);
    } else {
      // Shows the currently selected placemark again
      mPager.setCurrentItem(currentPlacemarkSwipeIndex);
    }

    // Detects when the user swipes to a different pointView so that its placemark can be selected
    if (mPageListener != null) {
      mPager.removeOnPageChangeListener(mPageListener);
    }
    mPageListener = setOnPageListener();
    mPager.addOnPageChangeListener(mPageListener);
    mLocationManager = mManager.getLocationManager();
  }

  public ViewPager.OnPageChangeListener setOnPageListener() {
    return new ViewPager.OnPageChangeListener() {

      // position indexes mMarkerlist and mPlacemarkList directly, so both must have as many
      // entries as the pager has pages.
      @Override public void onPageSelected(int position) {
        // Unselect the currently selected placemark before selecting the new one
        if (mPressedMarker != null) {
          unSelectCurrentPressedMarker();
        }
        // Selects the new placemark as the user swipes
        selectPressedMarker(mMarkerlist.get(position));
        // Current pressed UI is now at 'position'
        mPressedMarker = mMarkerlist.get(position);
        // Assign the current placemark so we can later check the variable to determine what was selected
        mCurrentPlacemark = mPlacemarkList.get(position);
      }

      @Override public void onPageScrolled(int arg0, float arg1, int arg2) {

      }

      @Override public void onPageScrollStateChanged(int arg0) {

      }
    };
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.venue_map_menu, menu);

    // The filter icon is hidden when there is nothing to filter by.
    if (mManager.isFilterListEmpty()) {
      MenuItem menuItem = menu.findItem(R.id.menuFilterIcon);
      menuItem.setVisible(false);
    }

    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    ElrenoProxy newProxy = ElrenoProxy.getInstance();
    if (item.getItemId() == R.id.menuListIcon) {
      newProxy.sendGAEvent(R.string.ga_maps_map_see_list, ElrenoGACategory.MAP, 0);

      // See buildPointListIntentWithFlags()
      Intent intent = buildPointListIntentWithFlags();
      intent.putExtra("fromVenueActivity", true);
      startActivity(intent);

      return true;
    } else if (item.getItemId() == R.id.menuFilterIcon) {
      newProxy.sendGAEvent(R.string.ga_maps_list_open_filter, ElrenoGACategory.MAP, 0);
      Intent intent = new Intent(this, GoogleMapsFilterActivity.class);
      startActivity(intent);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Markers are built again here because onResume may have run before the map existed, when
   * initMarkerViews did nothing.
   */
  @Override public void onMapReady(final GoogleMap googleMap) {
    mMap = googleMap;
    initMarkerViews();
    // Sets map type based on Json configuration
    googleMap.setMapType(mManager.getKmlMapType());
    googleMap.getUiSettings().setMapToolbarEnabled(false);
    // Moves the camera so that all placemarks are visible
    if (mBuilder != null) {
      final LatLngBounds bounds = mBuilder.build();

      try {
        updateCamera(bounds);
      } catch (IllegalStateException e) {
        // Map has not been laid out and filled with its content yet, so we cannot update the camera
        if (mSupportMapFragment != null && mSupportMapFragment.getView() != null) {
          // The view of the supportMapFragment has been intialized, so we can check when its tree is crated and update
          // the camera then
          mSupportMapFragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override public void onGlobalLayout() {
                View googleMapView = mSupportMapFragment.getView();
                if (googleMapView.getHeight() > 0 && googleMapView.getWidth() > 0) {
                  // Map has been laid out
                  googleMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                  updateCamera(bounds);
                }
              }
            });
        } else {
          // Awaiting initialization state so that we can update the camera bounds
          googleMap.setOnMapLoadedCallback(() -> updateCamera(bounds));
        }
      }
    }

    /**
     * Sets the custom marker's click listener.
     * Selects the marker if none is selected and allows the viewPager to become visible again
     */
    googleMap.setOnMarkerClickListener(marker -> {
      // If there is no marker currently pressed, make this marker selected/pressed
      if (mPressedMarker == null) {
        selectPressedMarker(marker);
        mPressedMarker = marker;
      }

      if (marker.getTag() != null) {
        final Integer index = (Integer) marker.getTag();
        ArrayList<KmlPlacemark> pois = mPlacemarkList;
        mProxy.sendGAEvent(R.string.ga_maps_map_poi, ElrenoGACategory.MAP, pois.get(index).getProperty("name"));

        // Makes the pageViewer visible
        if (mPager != null) {
          if (mPager.getAdapter() != null) {
            // Guards against a tag beyond the adapter's page count.
            if (mPager.getAdapter().getCount() > index) {
              mPager.setCurrentItem(index);
            }
          }

          mPager.setVisibility(View.VISIBLE);
        }
      }
      // Returning false keeps the map's default marker-click behaviour.
      return false;
    });

    // setMyLocationEnabled throws a SecurityException without this permission.
    if (PermissionChecker.checkCallingOrSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
        == PermissionChecker.PERMISSION_GRANTED) {
      googleMap.setMyLocationEnabled(true);
      mLocationManager.update();
    }

    /**
     * Removes viewPager from view as well as removing the border around the unselected custom mark
     */
    googleMap.setOnMapClickListener(latLng -> {
      // A marker click shows the pager again.
      if (mPager.getVisibility() == View.VISIBLE) {
        mPager.setVisibility(View.GONE);
      }

      if (mPressedMarker != null) {
        unSelectCurrentPressedMarker();
      }
    });
  }

  /**
   * Needs a non-null mPressedMarker. Redraws it with the unpressed bitmap and clears the
   * reference.
   */
  private void unSelectCurrentPressedMarker() {
    Bitmap newBitmap = generatePlacemarkBitmap(mEnabledBitmap, (Integer) mPressedMarker.getTag(), false);
    mPressedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(newBitmap));
    mPressedMarker = null;
  }

  /**
   * Also sets mCurrentPlacemark. The caller is responsible for setting mPressedMarker.
   */
  private void selectPressedMarker(Marker marker) {
    int index = (Integer) marker.getTag();
    mCurrentPlacemark = mPlacemarkList.get(index);
    Bitmap pressedBitmap = generatePlacemarkBitmap(mPressedBitmap, index, true);
    marker.setIcon(BitmapDescriptorFactory.fromBitmap(pressedBitmap));
  }

  /**
   * Rebuilds the base bitmaps and the bounds builder, and replaces every marker on the map. Marker
   * 0 is always drawn as pressed.
   */
  private void initMarkerViews() {
    Drawable enabledMarker = getResources().getDrawable(R.drawable.placemark_circle_enabled);
    Drawable pressedMarker = getResources().getDrawable(R.drawable.placemark_circle_pressed);

    if (mMap != null) {
      int textDimmension = getResources().getDimensionPixelSize(R.dimen.google_maps_point_text_size);
      mEnabledPaint = new Paint();
      mEnabledPaint.setColor(Color.WHITE);
      mEnabledPaint.setTextSize(textDimmension);
      mPressedPaint = new Paint();
      mPressedPaint.setColor(ElrenoConfig.callToActionColor());
      mPressedPaint.setTextSize(textDimmension);
      // Creates a new bitmap to add indices on their images (unselected is enabledBitmap)
      int bitmapDimmension = (int) mPressedPaint.measureText("99") + INTERNAL_POINT_PADDING;
      mEnabledBitmap = Bitmap.createBitmap(bitmapDimmension, bitmapDimmension, Bitmap.Config.ARGB_8888);
      mPressedBitmap = Bitmap.createBitmap(bitmapDimmension, bitmapDimmension, Bitmap.Config.ARGB_8888);

      Canvas canvas = new Canvas(mEnabledBitmap);
      if (enabledMarker != null) {
        enabledMarker.setBounds(0, 0, bitmapDimmension, bitmapDimmension);
        enabledMarker.draw(canvas);
      }

      Canvas canvasPressed = new Canvas(mPressedBitmap);
      if (pressedMarker != null) {
        pressedMarker.setBounds(0, 0, bitmapDimmension, bitmapDimmension);
        pressedMarker.draw(canvasPressed);
      }

      // Dynamically fits the camera based on the positions of all of the placemarks
      mBuilder = new LatLngBounds.Builder();

      // Initialize the marker list
      mMarkerlist.clear();

      // Remove the old markers
      mMap.clear();

      if (mPlacemarkList != null) {
        for (int i = 0; i < mPlacemarkList.size(); i++) {
          // Initialize and display POI index on markers, and set the first one as the Pressed one
          Bitmap b = mEnabledBitmap;
          boolean pressed = false;
          if (i == 0) {
            // Set the first marker as pressed marker
            b = mPressedBitmap;
            pressed = true;
          }
          Marker placemarkMarker = addMarkerContent(b, i, pressed);
          mMarkerlist.add(placemarkMarker);

          if (pressed) {
            mPressedMarker = placemarkMarker;
          }
        }
      }
    }
  }

  private void updateCamera(LatLngBounds bounds) {
    // LatLngBounds builder to dynamically fit aLL of the points on the map
    LatLng markerPosition = bounds.getCenter();
    LatLngBounds.Builder bounds2 = new LatLngBounds.Builder();

    // Adds latlng buffer because default LatLngBounds causes the points to go to the edge of the screen
    LatLng pos1 = new LatLng(markerPosition.latitude + LATLNG_VALUE, markerPosition.longitude + LATLNG_VALUE);
    LatLng pos2 = new LatLng(markerPosition.latitude - LATLNG_VALUE, markerPosition.longitude - LATLNG_VALUE);
    bounds2.include(pos1);
    bounds2.include(pos2);
    bounds2.include(bounds.northeast);
    bounds2.include(bounds.southwest);

    int padding = getResources().getDimensionPixelSize(R.dimen.google_maps_padding);
    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds2.build(), padding));
  }

  private Marker addMarkerContent(Bitmap placemarkBitmap, int placemarkIndex, boolean pressed) {
    // Every placemark must have point geometry, otherwise this cast throws.
    Marker m = mMap.addMarker(new MarkerOptions().position(((KmlPoint) mPlacemarkList.get(placemarkIndex).getGeometry()).getGeometryObject()));
    // The tag is read back as the list index by the click, select and unselect code.
    m.setTag(placemarkIndex);
    m.setIcon(BitmapDescriptorFactory.fromBitmap(generatePlacemarkBitmap(placemarkBitmap, placemarkIndex, pressed)));
    mBuilder.include(m.getPosition());
    return m;
  }

  private Bitmap generatePlacemarkBitmap(Bitmap baseBitmap, int placemarkIndex, boolean pressed) {
    StaticLayout sl;
    int index = placemarkIndex + 1;
    // The layout is as wide as the screen, so one- and two-digit numbers never wrap.
    sl = new StaticLayout(String.valueOf(index), new TextPaint(pressed ? mPressedPaint : mEnabledPaint),
      getResources().getDisplayMetrics().widthPixels, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
    //index + 1 because the user doesn't see the 0 indexing design of Java
    //set bitmap to make the numbers draw on the marker
    Bitmap bitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
    Canvas canvas = new Canvas(bitmap);
    // Both paints share one text size, so the pressed width serves both. A 70 px bitmap and 20 px
    // text give x = 25.
    float x = (mEnabledBitmap.getWidth() - mPressedPaint.measureText(String.valueOf(index))) / 2;
    float y = (mEnabledBitmap.getHeight() - sl.getHeight()) / 2;
    canvas.translate(x, y);
    sl.draw(canvas);
    return bitmap;
  }

  @Override public void onBackPressed() {
    if (mFromListActivity) {
      // Return to the List with intent flags to finish this Activity
      Intent intent = buildPointListIntentWithFlags();
      // super.onBackPressed then finishes this activity.
      intent.putExtra("finished", true);
      startActivity(intent);
    }
    super.onBackPressed();
  }

  private Intent buildPointListIntentWithFlags() {
    // Brings the existing list activity (CategoryPointListActivity) back to the front
    Intent intent = new Intent(this, GoogleMapsCategoryPointListActivity.class);
    // No second copy of the list is stacked. A running instance receives the extras through
    // onNewIntent.
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    return intent;
  }

  /**
   * Markers come from getCurrentFilteredList in onResume, not from this callback.
   */
  @Override protected void kmlDataInitialized() {
  }

  /**
   * Building fragmentPagerAdapter for swiping of POI detail fragments/views
   */
  private class GoogleMapsVenuePointSwipeAdapter extends FragmentStatePagerAdapter {
    GoogleMapsVenuePointSwipeAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    /**
     * Page i shows placemark i, and the fragment receives only the index.
     */
    @Override public Fragment getItem(int i) {
      return GoogleMapsVenueSwipeFragment.newInstance(i);
    }

    @Override public int getCount() {
      // Zero pages until the list has been loaded in onResume.
      if (mPlacemarkList != null) {
        return mPlacemarkList.size();
      } else {
        return 0;
      }
    }
  }
}
