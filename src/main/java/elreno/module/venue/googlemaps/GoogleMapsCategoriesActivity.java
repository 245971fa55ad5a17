/*
 * Shows the venue map categories and, when the loaded KML data holds exactly one category, skips
 * the list and opens that category directly. onCreate checks the fine location permission and
 * either prompts for it or starts location lookup, then places the categories fragment in the
 * container. The kmlDataInitialized override fills the fragment from the shared KML manager. The
 * location-finished listener and the paused flag gate the single-category jump, so it only happens
 * once location lookup has ended and while the activity is in the foreground.
 */
package elreno.module.venue.googlemaps;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.PermissionChecker;

import com.melrera.elreno.core.R;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.manager.VenueKmlManager;
import elreno.util.PermissionsUtil;

public class GoogleMapsCategoriesActivity
        extends VenueKmlActivity {

    /**
     * Shared KML manager from ElrenoProxy; it supplies the category list read by
     * kmlDataInitialized and by the single-category check.
     */
    private VenueKmlManager mKmlManager;

    /**
     * Set from the location-finished callback; the single-category jump waits until this is true.
     */
    private boolean mIsGetLocationFinished = false;

    /**
     * True between onPause and onResume, so a callback that arrives in the background cannot start
     * another activity and finish this one.
     */
    private boolean mIsActivityPaused;

    private static final String CATEGORIES_FRAGMENT_TAG = "googleMapsCategoriesFragment";
    private GoogleMapsCategoriesFragment mCategoriesFragment;

    @Override
    public int getContentResourceID() {
        return R.layout.basic_fragment_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKmlManager = ElrenoProxy.getInstance().getKmlManager();

        // Progress is shown for the granted path only; without permission it is hidden before the
        // prompt and shown again in onRequestPermissionsResult on a grant.
        showProgress();
        if (PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            hideProgress();
            PermissionsUtil.showPermissionsRequestMessage(this, Manifest.permission.ACCESS_FINE_LOCATION,
                    R.string.location_permission_message_map, PermissionsUtil.LOCATION_REQUEST_CODE);
        } else {
            generateLocationInformation();
        }

        // Reuses a fragment the FragmentManager restored under the tag after recreation, so a
        // second copy is not created; replace then puts it in the container either way.
        mCategoriesFragment = (GoogleMapsCategoriesFragment) getSupportFragmentManager()
                .findFragmentByTag(CATEGORIES_FRAGMENT_TAG);
        if (mCategoriesFragment == null) {
            mCategoriesFragment = new GoogleMapsCategoriesFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, mCategoriesFragment, CATEGORIES_FRAGMENT_TAG);
        transaction.commit();
    }

    @Override
    protected void kmlDataInitialized() {
        // The "select category" title is only set for two or more categories; with one, the
        // activity is about to redirect.
        if (getSupportActionBar() != null && mKmlManager.getCategoryList() != null
                && mKmlManager.getCategoryList().size() > 1) {
            getSupportActionBar().setTitle(R.string.venue_select_category);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // The check runs here as well as in the location callback, so whichever of the two
        // finishes last can trigger the redirect.
        checkSingleCategoryPointListActivity();
        if (mCategoriesFragment != null) {
            // createAdapterFromList ignores lists of one or fewer, so a single category is never
            // rendered as a list.
            mCategoriesFragment.createAdapterFromList(mKmlManager.getCategoryList());
        }
    }

    /**
     * Registered on every resume; records the result and retries the single-category redirect.
     */
    private VenueKmlActivity.OnGetLocationFinishedListener mGetLocationFinshedListener = isFinished -> {
        mIsGetLocationFinished = isFinished;
        checkSingleCategoryPointListActivity();
    };

    @Override
    public void onResume() {
        super.onResume();
        setGetLocationFinishedListener(mGetLocationFinshedListener);
        mIsActivityPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsActivityPaused = true;
    }

    /**
     * Loads the only category into the manager, logs an analytics event and opens its screen.
     * Example: one category named "Food" with default view "Map" matches equalsIgnoreCase, so
     * GoogleMapsVenueActivity starts with extra name "Food"; any other default view opens the
     * point list.
     */
    private void checkSingleCategoryPointListActivity() {
        if (!mIsActivityPaused && mIsGetLocationFinished) {
            if (mKmlManager.getCategoryList().size() == 1) {
                String name = mKmlManager.getCategoryList().get(0).getProperty("name");
                mKmlManager.initCategoryListData(name);
                ElrenoProxy.getInstance()
                        .sendGAEvent(R.string.ga_maps_category_selected, ElrenoGACategory.MAP, name);
                Intent intent;
                if ("map".equalsIgnoreCase(mKmlManager.getKmlDefaultView())) {
                    intent = new Intent(GoogleMapsCategoriesActivity.this, GoogleMapsVenueActivity.class);
                } else {
                    intent = new Intent(GoogleMapsCategoriesActivity.this,
                            GoogleMapsCategoryPointListActivity.class);
                }
                intent.putExtra("name", name);
                startActivity(intent);
                // Removing this chooser means going back from the category screen does not land on
                // a one-item list.
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Only the location request code is handled; a denial leaves progress hidden and location
        // lookup not started, and super still runs for every result.
        if (grantResults.length > 0 && requestCode == PermissionsUtil.LOCATION_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showProgress();
                generateLocationInformation();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
