/*
 * Decides whether the user is at the venue and reports the answer through
 * OnLocationChangedListener. On resume it checks location permission, fetches the Venue once by
 * id, and then either confirms presence straight away or registers as a location listener until an
 * update places the user inside. A three-second timer reports not-in-venue if no location answer
 * has come by then. The timer, the location callbacks and checkCurrentLocation share
 * mRecievedLocationUpdate, so not-in-venue is reported only after a location answer or the
 * timeout. The listener is removed on pause and as soon as the user is found in the venue.
 */
package elreno.module.ccast;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;
import com.melrera.elreno.fan360.venue.Venue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoProxy;
import elreno.manager.LocalLocationManager;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitVenueService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.PermissionsUtil;

public class CCastNotInLocationFragment extends BaseModuleFragment implements LocationListener {
    private TextView mWarning;
    /**
     * Set on the first location answer or timeout and never cleared, so after that the resume
     * timer does nothing and each failed check reports not-in-venue at once.
     */
    private boolean mRecievedLocationUpdate;
    private LocalLocationManager mLocationManager;
    private OnLocationChangedListener mListener;
    private String mVenueId;
    private Venue mVenue;
    private FrameLayout mLocationEnableView;
    private Button mLocationEnableButton;
    /**
     * Set by the activity when permission is refused. It makes the next onResume show the enable
     * view with a button that prompts again.
     */
    private boolean mPermissionDenied;

    public static CCastNotInLocationFragment newInstance(String venueId) {

        CCastNotInLocationFragment fragment = new CCastNotInLocationFragment();
        Bundle args = new Bundle();
        // The id is stored under the VENUE_ID descriptor name, the same key parseArguments reads
        // back, and it may be null.
        args.putString(DescriptorMetadataType.VENUE_ID.toString(), venueId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        if(arguments != null && arguments.containsKey(DescriptorMetadataType.VENUE_ID.toString())){
            mVenueId = arguments.getString(DescriptorMetadataType.VENUE_ID.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.no_wifi_overlay, container, false);
        mWarning = view.findViewById(R.id.wifiDownText);
        mLocationEnableView = view.findViewById(R.id.locationEnableView);
        mLocationEnableButton = view.findViewById(R.id.locationEnableButton);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mLocationManager = ElrenoProxy.getInstance().getLocalLocationManager();
        if(getActivity() != null && mWarning != null){
            // Without permission, not-in-venue is reported straight away so the activity shows
            // this fragment's message.
            if(PermissionChecker.checkCallingOrSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                mWarning.setText(R.string.location_permission_message_ccast);
                if(mListener != null){
                    mListener.onNotInVenue();
                }
            } else {
                showProgress();
                updateWarningText();
                // Treat the user as outside the venue if no location update arrives in time
                new Handler().postDelayed(() -> {
                    if (!mRecievedLocationUpdate) {
                        userNotInVenue();
                    }
                }, 3000);
            }
        }
        // updateWarningText clears this flag in the granted branch, so the enable view appears
        // only while permission is still missing.
        if(mPermissionDenied){
            mLocationEnableView.setVisibility(View.VISIBLE);
            mLocationEnableButton.setOnClickListener(view -> PermissionsUtil.showPermissionsRequestMessage(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, R.string.location_permission_message_ccast, PermissionsUtil.LOCATION_REQUEST_CODE));
        }
        // The venue is fetched only once; later resumes reuse it and check the location directly.
        if (mVenue == null) {
            getVenueData();
        } else if (!checkCurrentLocation(mVenue) && mLocationManager != null) {
            mLocationManager.addLocationListener(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLocationManager != null) {
            // Location updates stop while the fragment is paused; onResume registers again if the
            // user is still outside.
            mLocationManager.removeLocationListener(this);
        }
    }

    public void setPermissionDenied() {
        mPermissionDenied = true;
    }

    /**
     * Returns true and reports in-venue when the manager confirms presence. Otherwise it reports
     * not-in-venue only if a location answer has already come, so a check before any fix stays
     * silent.
     */
    private boolean checkCurrentLocation(Venue venue) {
        if (mLocationManager != null && venue != null && mLocationManager.isInVenue(venue)) {
            userInVenue();
            return true;
        } else if (mRecievedLocationUpdate) {
            userNotInVenue();
        }

        return false;
    }

    private void userInVenue() {
        // Setting the flag also stops the pending resume timer from later reporting not-in-venue.
        mRecievedLocationUpdate = true;

        if (mListener != null) {
            mListener.onInVenue();
        }

        if (mLocationManager != null) {
            mLocationManager.removeLocationListener(this);
        }
    }

    private void userNotInVenue() {
        // Late timer callbacks can reach this, and the method returns unless isValid() holds.
        if (!isValid()) {
            return;
        }
        mRecievedLocationUpdate = true;
        updateWarningText();

        if (mListener != null) {
            mListener.onNotInVenue();
        }
    }

    private void updateWarningText() {
        mLocationEnableView.setVisibility(View.INVISIBLE);
        mPermissionDenied = false;
        if (mWarning != null) {
            // The message depends on whether location services are available.
            if (mLocationManager != null && mLocationManager.hasLocationServices()) {
                mWarning.setText(R.string.ccast_present_in_venue);
            } else {
                mWarning.setText(R.string.ccast_location_services);
            }
        }
    }

    public void setOnLocationChangedListener(OnLocationChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Any update counts as an answer, so a failed check from here on reports not-in-venue.
        mRecievedLocationUpdate = true;
        checkCurrentLocation(mVenue);
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    private void getVenueData() {
        final RetrofitVenueService retrofitService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitVenueService.class);
        retrofitService.getVenueById(mVenueId).enqueue(new Callback<Venue>() {
            @Override
            public void onResponse(Call<Venue> call, Response<Venue> response) {
                // A finishing activity or an HTTP error goes through onFailure with a null
                // throwable, and no location check is made.
                if (getActivity() == null || getActivity().isFinishing() || !response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }

                mVenue = response.body();

                // The first check runs as soon as the venue is known. If it fails, location
                // updates are awaited.
                if (!checkCurrentLocation(mVenue) && mLocationManager != null) {
                    mLocationManager.addLocationListener(CCastNotInLocationFragment.this);
                }
            }

            @Override
            public void onFailure(Call<Venue> call, Throwable t) {
                ElrenoLogger.showGenericError(getActivity(), t);
            }
        });
    }

    public interface OnLocationChangedListener {
        void onInVenue();

        void onNotInVenue();
    }
}
