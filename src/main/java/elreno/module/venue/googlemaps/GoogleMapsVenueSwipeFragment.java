/*
 * Shows a single placemark from the KML manager's current filtered list as a detail card, chosen
 * by the list index passed in its arguments. newInstance stores the index in a Bundle and
 * parseArguments reads it back into a field. onViewCreated then looks up the placemark at that
 * index and gives the card its one-based number. Tapping the card logs an analytics event with the
 * placemark's name and opens the point detail screen with that name and the point's coordinates.
 */
package elreno.module.venue.googlemaps;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.maps.android.kml.KmlPoint;
import com.melrera.elreno.core.R;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.BaseModuleFragment;

public class GoogleMapsVenueSwipeFragment extends BaseModuleFragment {
    private static final String POSITION = "position";

    /**
     * Stays 0 when the arguments carry no position, so the first placemark in the filtered list is
     * shown.
     */
    private int mPlacemarkPosition;

    public static GoogleMapsVenueSwipeFragment newInstance(int placemarkPosition) {
        GoogleMapsVenueSwipeFragment googleMapsVenueSwipeFragment =
                new GoogleMapsVenueSwipeFragment();

        Bundle args = new Bundle();
        // Kept in the arguments Bundle rather than a constructor so the index survives the
        // fragment being recreated by the system.
        args.putInt(POSITION, placemarkPosition);

        googleMapsVenueSwipeFragment.setArguments(args);
        return googleMapsVenueSwipeFragment;
    }

    @Override
    public void parseArguments(@Nullable Bundle args) {
        super.parseArguments(args);

        if (args != null && args.containsKey(POSITION)) {
            mPlacemarkPosition = args.getInt(POSITION);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.google_maps_venue_swipe_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GoogleMapsPointDetailCardView cardView = view.findViewById(R.id.googleMapsPointDetailCardView);
        // The index must be valid for the filtered list as it is when the view is created. The
        // display number is one-based, so index 0 is shown as 1 and index 4 as 5.
        cardView.setData(new GoogleMapsPlacemarkMetaData(ElrenoProxy.getInstance().getKmlManager().getCurrentFilteredList().get(mPlacemarkPosition), mPlacemarkPosition + 1));
        cardView.setOnClickListener(v -> {
            if (v instanceof GoogleMapsPointDetailCardView) {
                GoogleMapsPlacemarkMetaData cardData = ((GoogleMapsPointDetailCardView) v).getData();

                // The card's data can be missing, and then the tap does nothing.
                if (cardData != null && cardData.placemark != null) {
                    String pointName = cardData.placemark.getProperty("name");

                    ElrenoProxy.getInstance().sendGAEvent(R.string.ga_maps_map_poi_detail, ElrenoGACategory.MAP, pointName);
                    Intent intent = new Intent(getActivity(), GoogleMapsPointDetailActivity.class);
                    intent.putExtra("name", pointName);
                    // The placemark geometry must be a KmlPoint for this cast to succeed. Its
                    // geometry object is the point's coordinate, which the detail screen reads as
                    // currentLatLng.
                    intent.putExtra("currentLatLng", ((KmlPoint) cardData.placemark.getGeometry()).getGeometryObject());
                    startActivity(intent);
                }
            }
        });
    }
}
