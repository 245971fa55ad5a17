/*
 * Shows one KML placemark in detail: its name, the current category, a location line built from up
 * to three location tiers, its description and its image. parseExtras takes the placemark name and
 * position from the launch extras. onCreate falls back to the saved name, sets it as the action
 * bar title and binds the views. Once kmlDataInitialized runs, the manager resolves the placemark
 * from the name and position, and setPlacemarkDetailData fills every view from it. Only the name
 * goes into the saved instance state.
 */
package elreno.module.venue.googlemaps;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.kml.KmlPlacemark;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrera.elreno.core.R;

import elreno.ElrenoProxy;
import elreno.manager.VenueKmlManager;
import elreno.view.aspectRatio.AspectRatioImageView;

public class GoogleMapsPointDetailActivity extends VenueKmlActivity {
  private KmlPlacemark mPlacemark;
  private static final String CURRENT_PLACEMARK_NAME = "currentPlacemark";
  private String mCurrentPlacemarkName;
  private LatLng mCurrentPlacemarkLatLng;

  private TextView mPointName;
  private TextView mDescriptionText;
  private TextView mCategoryText;
  private TextView mLocationArea;
  private AspectRatioImageView mPlacemarkImage;

  @Override public int getContentResourceID() {
    return R.layout.google_maps_detail_activity;
  }

  @Override public void parseExtras(Bundle bundle) {
    super.parseExtras(bundle);

    if (bundle != null) {
      if (bundle.containsKey("name")) {
        mCurrentPlacemarkName = bundle.getString("name");
      }

      if (bundle.containsKey("currentLatLng")) {
        mCurrentPlacemarkLatLng = bundle.getParcelable("currentLatLng");
      }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Extras take priority, so the saved name is used only when the extras gave a null or empty
    // name.
    if (TextUtils.isEmpty(mCurrentPlacemarkName) && savedInstanceState != null && savedInstanceState.containsKey(CURRENT_PLACEMARK_NAME)) {
      mCurrentPlacemarkName = savedInstanceState.getString(CURRENT_PLACEMARK_NAME);
    }

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(mCurrentPlacemarkName);
      getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    mPlacemarkImage = findViewById(R.id.placemarkImage);
    if (mPlacemarkImage != null) {
      mPlacemarkImage.setRetainImage(true);
    }

    mPointName = findViewById(R.id.placemarkName);
    mCategoryText = findViewById(R.id.placemarkCategory);
    mLocationArea = findViewById(R.id.placemarkLocation);
    mDescriptionText = findViewById(R.id.placemarkDescription);
  }

  @Override protected void kmlDataInitialized() {
    // Both name and position are passed to the lookup, so the position may be null when the extras
    // lacked it. mPlacemark must be assigned here before setPlacemarkDetailData runs, because that
    // method reads it without a null check.
    mPlacemark = ElrenoProxy.getInstance().getKmlManager().getUniquePlacemark(mCurrentPlacemarkName, mCurrentPlacemarkLatLng);
    setPlacemarkDetailData();
  }

  public void setPlacemarkDetailData() {
    // The dot string with one space on each side, placed only between location parts.
    String dotCharacter = " " + getResources().getString(R.string.dot_character) + " ";

    // PLACEMARK NAME
    mPointName.setText(mPlacemark.getProperty("name"));

    // CATEGORY NAME
    String categoryName = ElrenoProxy.getInstance().getKmlManager().getCategoryName();
    mCategoryText.setText(categoryName);

    // LOCATION
    String location = "";

    VenueKmlManager manager = ElrenoProxy.getInstance().getKmlManager();
    // Each tier name is used as a property key on the placemark. A tier is included when its name
    // is non-null and the placemark has a non-null value for it, so an empty value still counts.
    String location1 = manager.getLocationTierName(0);
    if (location1 != null && mPlacemark.getProperty(location1) != null) {
      location = mPlacemark.getProperty(location1);
    }

    String location2 = manager.getLocationTierName(1);
    if (location2 != null && mPlacemark.getProperty(location2) != null) {
      // Adding the separator only when text already exists prevents a leading separator. For
      // example, tier 1 "Hall", no tier 2 and tier 3 "Row 4" give "Hall", the separator, then "Row
      // 4".
      if (!TextUtils.isEmpty(location)) {
        location = location + dotCharacter;
      }
      location = location + mPlacemark.getProperty(location2);
    }

    String location3 = manager.getLocationTierName(2);
    if (location3 != null && mPlacemark.getProperty(location3) != null) {
      if (!TextUtils.isEmpty(location)) {
        location = location + dotCharacter;
      }
      location = location + mPlacemark.getProperty(location3);
    }

    mLocationArea.setText(location);

    // DESCRIPTION
    mDescriptionText.setText(mPlacemark.getProperty("description"));

    // The listener is attached before loadExternalAsset so that this load's result reaches it. A
    // failed load hides the image view, and so does a completed load that reports an empty URI.
    mPlacemarkImage.setImageLoadingListener(new ImageLoadingListener() {
      @Override public void onLoadingStarted(String imageUri, View view) {}
      @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        mPlacemarkImage.setVisibility(View.GONE);
      }

      @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (TextUtils.isEmpty(imageUri)) {
          mPlacemarkImage.setVisibility(View.GONE);
        }
      }

      @Override public void onLoadingCancelled(String imageUri, View view) {}
    });
    String imageUrl = mPlacemark.getProperty("image");
    Uri imageUri = null;
    // A missing or empty image property leaves imageUri null, and the null is still passed to
    // loadExternalAsset.
    if (!TextUtils.isEmpty(imageUrl)) {
      imageUri = Uri.parse(imageUrl);
    }
    mPlacemarkImage.loadExternalAsset(imageUri);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The position is not saved, so a restore that relies on the saved state alone has only the
    // name to look up by.
    outState.putString(CURRENT_PLACEMARK_NAME, mCurrentPlacemarkName);
  }
}
