/*
 * Shows a video channel only to users who are at the venue. A location fragment decides whether
 * the device is at the venue, and a video fragment displays the channel. parseExtras takes the
 * venue id from the intent's data URI, and onPostCreate gives it to a new location fragment, then
 * asks for location permission or shows progress. The location fragment reports back through
 * onInVenue and onNotInVenue. onInVenue, like a pull-to-refresh, calls onRefresh, which needs the
 * service that onResume creates. mFirst is shared by the request's cache control and the video
 * fragment's first-load behaviour, and turns false after the first successful load.
 */
package elreno.module.ccast;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.PermissionChecker;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.WindowManager;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.ccast.CCastChannel;
import com.melrera.elreno.fan360.ccast.CCastPublication;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.module.ModuleActivity;
import elreno.service.retrofit.RetrofitCCastService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.PermissionsUtil;

public class CCastMainActivity extends ModuleActivity implements SwipeRefreshLayout.OnRefreshListener, CCastNotInLocationFragment.OnLocationChangedListener {
    private CCastNotInLocationFragment mCCastNotInLocationFragment;
    private CCastVideoFragment mCCastVideoFragment;
    private RetrofitCCastService mService;
    private int mPreviousOrientation;
    /**
     * Stays true until a channel loads with publications. It picks the cache-control value and
     * tells the video fragment to auto-select the first publication and to show the no-data view
     * on failure rather than an error toast.
     */
    private boolean mFirst = true;
    private String mVenueId;

    /**
     * One callback is reused for every refresh, so the success and failure paths both read the
     * current mFirst.
     */
    private Callback<CCastChannel> mChannelCallback = new Callback<CCastChannel>() {
        @Override
        public void onResponse(Call<CCastChannel> call, Response<CCastChannel> response) {
            // Responses can arrive after the activity has started finishing, and touching the
            // fragments then is skipped.
            if (isFinishing()) {
                return;
            }

            // A successful response with no publications goes down the failure path, so the first
            // load shows the no-data view instead of an empty list.
            if (response != null && response.isSuccessful() && !response.body().publications.isEmpty()) {
                CCastChannel channel = response.body();
                // Keep only publications that actually have videos
                List<CCastPublication> list = new ArrayList<>();
                // For example, with three publications where one has a null videoAssets, only two
                // reach the fragment. If every one is dropped, the list is empty and setData shows
                // the no-data view.
                for (CCastPublication publication : channel.publications) {
                    if (publication.videoAssets != null && !publication.videoAssets.isEmpty()) {
                        list.add(publication);
                    }
                }

                channel.publications = list;
                mCCastVideoFragment.setData(channel, mFirst);
                mFirst = false;
                hideProgress();
                // Orientation is released once content is shown, undoing the portrait lock from
                // onNotInVenue.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                // The throwable is null here; onFailure does not read it.
                onFailure(call, null);
            }

        }

        @Override
        public void onFailure(Call<CCastChannel> call, Throwable t) {
            if (isFinishing()) {
                return;
            }
            // mFirst is left unchanged on failure, so the next refresh still uses first-load cache
            // control and first-load error handling.
            mCCastVideoFragment.onFailure(mFirst);
        }
    };

    @Override
    public int getContentResourceID() {
        return R.layout.ccast_main_activity;
    }

    @Override
    public void parseExtras(Bundle bundle) {
        super.parseExtras(bundle);
        if (getIntent() != null && getIntent().getData() != null) {
            // mVenueId stays null when the intent has no data URI or no venueId parameter, and
            // that value is passed on to the location fragment.
            mVenueId = getIntent().getData().getQueryParameter("venueId");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation requested at creation is saved so onInVenue can restore it after the
        // portrait lock used while outside the venue.
        mPreviousOrientation = getRequestedOrientation();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Without permission, the request prompt is shown and the answer arrives in
        // onRequestPermissionsResult. Progress is shown only when permission is already held,
        // posted so it runs after the current pass.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.showPermissionsRequestMessage(this, Manifest.permission.ACCESS_FINE_LOCATION, R.string.location_permission_message_ccast, PermissionsUtil.LOCATION_REQUEST_CODE);
        } else {
            new Handler().post(this::showProgress);
        }
        mCCastNotInLocationFragment = CCastNotInLocationFragment.newInstance(mVenueId);
        mCCastNotInLocationFragment.setOnLocationChangedListener(this);
        mCCastVideoFragment = (CCastVideoFragment) getSupportFragmentManager().findFragmentById(R.id.cCastVideoFragment);
        mCCastVideoFragment.setOnRefreshListener(this);
        // replace adds the location fragment to the container but hides it in the same
        // transaction, so the video fragment is what shows until the location fragment reports.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, mCCastNotInLocationFragment)
                .show(mCCastVideoFragment)
                .hide(mCCastNotInLocationFragment)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service is fetched again on each resume, and onRefresh depends on it being set.
        mService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCCastService.class);
    }

    @Override
    public void onRefresh() {
        // The cache-control value depends on mFirst, so the first request and later refreshes can
        // differ in caching.
        mService.getCurrentCCastChannel(ElrenoConfig.organizationMnemonic(), RetrofitFan360ServiceProvider.getCacheControlValue(mFirst)).enqueue(mChannelCallback);
    }

    @Override
    public void onInVenue() {
        // Restores the orientation saved in onCreate.
        setRequestedOrientation(mPreviousOrientation);
        getSupportFragmentManager().beginTransaction()
                .hide(mCCastNotInLocationFragment)
                .show(mCCastVideoFragment)
                .commit();

        // Progress is hidden again by the success path or by the video fragment's onFailure.
        showProgress();
        onRefresh();
    }

    @Override
    public void onNotInVenue() {
        hideProgress();
        // Portrait is locked while the not-in-venue message is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportFragmentManager().beginTransaction()
                .show(mCCastNotInLocationFragment)
                .hide(mCCastVideoFragment)
                .commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape goes fullscreen without the action bar; any other orientation restores both.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, such as a dismissed prompt, is ignored. If granted, the location
        // managers are initialised; if denied, the fragment is flagged so it shows its enable
        // button on its next resume.
        if (grantResults.length > 0) {
            if (requestCode == PermissionsUtil.LOCATION_REQUEST_CODE) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ElrenoProxy.getInstance().initLocationManagers();
                } else {
                    mCCastNotInLocationFragment.setPermissionDenied();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
