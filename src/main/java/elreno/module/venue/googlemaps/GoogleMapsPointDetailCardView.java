/*
 * Wraps one GoogleMapsPointView in the card and binds it from GoogleMapsPlacemarkMetaData.
 * isValidObject rejects null data or data without a placemark. Equality decides whether new data
 * counts as a change. initialize passes the placemark, position and category name to the point
 * view. The card reports itself as not clickable.
 */
package elreno.module.venue.googlemaps;

import android.content.Context;
import android.util.AttributeSet;

import elreno.view.googleCard.ElrenoCardView;

/**
 * Card of the venue map's swipe pager: the numbered placemark row for one point.
 */
public class GoogleMapsPointDetailCardView extends ElrenoCardView<GoogleMapsPlacemarkMetaData> {

    private final GoogleMapsPointView mPointView;

    public GoogleMapsPointDetailCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The point view is created once and rebound by initialize for each new data.
        mPointView = new GoogleMapsPointView(context);
        addView(mPointView);
    }

    @Override
    protected boolean isValidObject(GoogleMapsPlacemarkMetaData data) {
        return data != null && data.placemark != null;
    }

    @Override
    protected boolean shouldUpdate(GoogleMapsPlacemarkMetaData oldData, GoogleMapsPlacemarkMetaData newData) {
        return !oldData.equals(newData);
    }

    @Override
    protected void initialize() {
        GoogleMapsPlacemarkMetaData data = getData();
        mPointView.setPlacemarkData(data.placemark, data.position, data.categoryName);
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
