/*
 * Compact row view for one placemark. Its constructor inflates the layout, binds the child views
 * and gives the image a placeholder and the retain setting. setPlacemarkData fills in a numbered
 * name, the category, a shortened location line and the image. The location line joins at most two
 * of the three configured tiers, skipping any tier that is null or empty.
 */
package elreno.module.venue.googlemaps;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.maps.android.kml.KmlPlacemark;
import com.melrera.elreno.core.R;

import elreno.ElrenoProxy;
import elreno.manager.VenueKmlManager;
import elreno.view.aspectRatio.AspectRatioImageView;

public class GoogleMapsPointView extends LinearLayout {
  private TextView mPointName;
  private TextView mPointCategory;
  private TextView mLocationArea;
  private AspectRatioImageView mPointImage;

  public GoogleMapsPointView(Context context) {
    this(context, null);
  }

  public GoogleMapsPointView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GoogleMapsPointView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater.from(getContext()).inflate(R.layout.google_maps_point_view, this);
    mPointName = findViewById(R.id.pointName);
    mPointCategory = findViewById(R.id.categoryName);
    mLocationArea = findViewById(R.id.locationArea);
    mPointImage = findViewById(R.id.pointImage);
    // The placeholder drawable is registered as the image view's default image.
    mPointImage.setDefaultImage(R.drawable.generic_poi_placeholder);
    mPointImage.setRetainImage(true);
  }

  public void setPlacemarkData(KmlPlacemark mPlacemark, int placemarkNumber, String categoryName) {
    String dotCharacter = " " + getResources().getString(R.string.dot_character) + " ";
    // The number is shown exactly as passed in. For example, 3 and "Stage" give "3. Stage".
    mPointName.setText(String.valueOf(placemarkNumber) + ". " + mPlacemark.getProperty("name"));
    // CATEGORY NAME
    mPointCategory.setText(categoryName);

    // LOCATION
    String location = "";
    VenueKmlManager manager = ElrenoProxy.getInstance().getKmlManager();
    // Set once the first two tiers are joined; the third tier is then left out
    boolean separatorAdded = false;

    String location1 = manager.getLocationTierName(0);
    // Unlike the detail screen, an empty property value is skipped here just like a null one.
    if (location1 != null && !TextUtils.isEmpty(mPlacemark.getProperty(location1))) {
      location = mPlacemark.getProperty(location1);
    }

    String location2 = manager.getLocationTierName(1);
    if (location2 != null && !TextUtils.isEmpty(mPlacemark.getProperty(location2))) {
      if (!TextUtils.isEmpty(location)) {
        location = location + dotCharacter;
        separatorAdded = true;
      }
      location = location + mPlacemark.getProperty(location2);
    }

    String location3 = manager.getLocationTierName(2);
    // Tier 3 is appended only when tiers 1 and 2 were not both present. Traced: A, B, C gives "A ·
    // B"; A, none, C gives "A · C"; none, B, C gives "B · C", because no separator was added at
    // tier 2 while the line was still empty.
    if (location3 != null && !TextUtils.isEmpty(mPlacemark.getProperty(location3))
        && (TextUtils.isEmpty(location) || !separatorAdded)) {
      if (!separatorAdded && !TextUtils.isEmpty(location)) {
        location = location + dotCharacter;
      }
      location = location + mPlacemark.getProperty(location3);
    }

    mLocationArea.setText(location);

    String imageUrl = mPlacemark.getProperty("image");
    Uri imageUri = null;
    // Only a missing property leaves the URI null; an empty string is still parsed.
    if (imageUrl != null) imageUri = Uri.parse(imageUrl);
    mPointImage.loadExternalAsset(imageUri);
  }
}
