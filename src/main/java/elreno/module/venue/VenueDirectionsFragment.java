/*
 * Shows a venue on a map and offers navigation to it. onCreate keeps the saved state, and
 * onCreateView hands that state to the MapView and starts two requests, one for the venue and one
 * for its addresses, joined by a countdown callback. The venue and the map can become ready in
 * either order. So initVenue and onMapReady each draw the marker only once the other has happened,
 * sharing mAfterViews, mInitialized and mVenue as flags. The lifecycle overrides forward each
 * event to the MapView, which needs them to work.
 */
package elreno.module.venue;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.venue.Venue;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitVenueService;
import elreno.service.retrofit.callback.ElrenoRetrofitCountdownCallback;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.CommonUtil;
import elreno.util.LocalizedStringUtil;

/**
 * Fragment for displaying venue directions
 */
public class VenueDirectionsFragment extends BaseModuleFragment implements OnMapReadyCallback {
    /**
     * Used as the query parameter name by the hosting activity and also as the argument key, so
     * both sides share this one constant.
     */
    public static final String VENUE_ID = "venueId";
    private boolean mAfterViews = false;
    private Venue mVenue;
    private MapView mMap;
    private MarkerOptions mOptions;
    private GoogleMap mGoogle;
    /**
     * Set only once the map is ready and its click listener is installed; until then initVenue
     * asks for the map instead of drawing.
     */
    private boolean mInitialized = false;
    private Bundle mSavedInstance;
    private String mVenueId;

    public static VenueDirectionsFragment newInstance(final String venueId) {
        VenueDirectionsFragment fragment = new VenueDirectionsFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(VENUE_ID, venueId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);

        if (arguments != null && arguments.containsKey(VENUE_ID)) {
            mVenueId = arguments.getString(VENUE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.venue_directions_fragment, container, false);
        mMap = rootView.findViewById(R.id.map);
        afterViews();

        return rootView;
    }

    private void afterViews() {
        // The MapView is given onCreate here, ahead of the onResume, onPause and other events
        // forwarded further down.
        mMap.onCreate(mSavedInstance);

        mAfterViews = true;
        getVenueData();
    }

    private void getVenueData() {
        if (!TextUtils.isEmpty(mVenueId)) {
            final RetrofitVenueService retrofitService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitVenueService.class);
            // waits for both the venue and its addresses before notifying the wrapped callback
            final ElrenoRetrofitCountdownCallback callback = new ElrenoRetrofitCountdownCallback<>(2);
            final Call venueCall = retrofitService.getVenueById(mVenueId);
            final Call addressCall = retrofitService.getVenueAddresses(mVenueId);
            callback.setWrappedCallback(new ElrenoRetrofitErrorCallback<Object>(getActivity()) {
                @Override
                protected void onSuccess(Call<Object> call, Response<Object> response) {
                    // The responses are looked up by call rather than taken from the parameters,
                    // since one countdown serves two different calls.
                    Response venueResponse = callback.getGenericResponseForCall(venueCall);
                    Response addressResponse = callback.getGenericResponseForCall(addressCall);
                    Venue venue = null;
                    // The venue is required and the addresses are optional. A failed address
                    // request leaves the venue as returned, while a failed or empty venue response
                    // goes to onFailure with a null throwable.
                    if (venueResponse.isSuccessful()) {
                        venue = (Venue) venueResponse.body();
                        if (venue != null && addressResponse.isSuccessful()) {
                            venue.addresses = (List) addressResponse.body();
                        }
                    }

                    if (venue != null) {
                        mVenue = venue;
                        initVenue();
                    } else {
                        onFailure(venueCall, null);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable e) {
                    ElrenoLogger.showPrettyError(VenueDirectionsFragment.this.getActivity(), e, R.string.venue_info_load_error);
                }
            });
            // Both calls report to the same callback, whose count of two is reached only once each
            // has completed.
            venueCall.enqueue(callback);
            addressCall.enqueue(callback);
        } else {
            // With an empty id no request is made, so the map stays without a marker.
            ElrenoLogger.showPrettyError(getApplicationContext(), "No venue id set", R.string.venue_info_load_error);
        }
    }

    private void initializeGoogle() {
        mInitialized = true;
        // Tapping the marker's info window opens a navigation intent. For a name Hall and a parsed
        // address Road 5, the URI is google.navigation:q=Hall%20Road%205, since Uri.encode turns
        // spaces into %20. If no app handles it, an error is shown.
        mGoogle.setOnInfoWindowClickListener(marker -> {
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("google.navigation:q=" + Uri.encode(LocalizedStringUtil.getString(mVenue.name) + " " + CommonUtil.parseAddress(mVenue.getPrimaryAddress()))));
            try {
                startActivity(intent);
            } catch (final ActivityNotFoundException e) {
                ElrenoLogger.showPrettyError(getActivity(), e, R.string.venue_directions_google_maps_error);
            }
        });
    }

    /**
     * Does nothing before onCreateView. Before the map is ready it requests the map, and
     * onMapReady then draws because mVenue is set; otherwise it draws straight away.
     */
    public void initVenue() {
        if (mAfterViews) {
            if (!mInitialized) {
                mMap.getMapAsync(this);
            } else {
                initMap();
            }
        }
    }

    private void initMap() {
        // now setup the maps
        final int status = MapsInitializer.initialize(getActivity());

        // A failed initializer status is only reported; the marker is still attempted.
        if (status != ConnectionResult.SUCCESS) {
            ElrenoLogger.showGenericError(getActivity(), "Maps initializer error code " + status);
        }
        initVenueMarker();
    }

    private void initVenueMarker() {
        // The options object is kept and reused, so a second call overwrites position, title and
        // snippet, then adds another marker.
        if (mOptions == null) {
            mOptions = new MarkerOptions();
        }

        // Without a location nothing is added and the camera stays where it is.
        if (mVenue != null && mVenue.location != null) {
            LatLng position = new LatLng(mVenue.location.latitude, mVenue.location.longitude);
            mOptions.position(position);
            mOptions.title(LocalizedStringUtil.getString(mVenue.name));
            mOptions.snippet(CommonUtil.parseAddress(mVenue.getPrimaryAddress()));
            Marker marker = mGoogle.addMarker(mOptions);
            marker.showInfoWindow();
            mGoogle.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstance = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMap.onResume();
    }

    @Override
    public void onPause() {
        mMap.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // onDestroy can run without onCreateView having assigned the MapView, hence the null
        // check.
        if (mMap != null) {
            mMap.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMap.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMap.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogle = googleMap;
        // The compass and zoom buttons are turned off before initializeGoogle sets mInitialized,
        // so later initVenue calls draw directly.
        mGoogle.getUiSettings().setCompassEnabled(false);
        mGoogle.getUiSettings().setZoomControlsEnabled(false);
        initializeGoogle();
        // If the venue arrived first, its marker is drawn now; otherwise the venue callback draws
        // it later through initVenue.
        if (mVenue != null) {
            initMap();
        }
    }
}
