/*
 * Shows the placemarks of the category currently selected in the shared KML manager, with menu
 * actions to open the map or the filter screen. It is linked to GoogleMapsVenueActivity through
 * single-top, reorder-to-front intents. When this screen was opened from the map
 * (FROM_VENUE_ACTIVITY), pressing back also sends SYNC_ACTIVITY_FINISH to the map, and the same
 * extra arriving through onNewIntent makes this activity finish. kmlDataInitialized fills the list
 * and may reveal the filter action.
 */
package elreno.module.venue.googlemaps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.melrera.elreno.core.R;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.manager.VenueKmlManager;

public class GoogleMapsCategoryPointListActivity
        extends VenueKmlActivity {

    /**
     * Extra key: in a new intent it makes this activity finish, and it is sent to the venue map on
     * back.
     */
    public static final String SYNC_ACTIVITY_FINISH = "finished";
    /**
     * Only the key's presence matters; its value is never read.
     */
    public static final String FROM_VENUE_ACTIVITY = "fromVenueActivity";
    private static final String CATEGORIES_POINT_LIST_FRAGMENT_TAG = "googleMapsCategoryPointFragment";

    private VenueKmlManager mKmlManager;

    private MenuItem mFilterMenuItem;

    /**
     * Once set, it stays true, because parseExtras never resets it.
     */
    private boolean mFromVenueActivity = false;

    private GoogleMapsCategoriesPointListFragment mGoogleMapsPointListFragment;

    @Override
    public int getContentResourceID() {
        return R.layout.basic_fragment_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKmlManager = ElrenoProxy.getInstance().getKmlManager();

        // Uses the manager's current category name, and reads the saved-state "name" only when
        // that is empty; the title can end up null if neither has one.
        String categoryName = mKmlManager.getCategoryName();
        if (TextUtils.isEmpty(categoryName)) {
            if (savedInstanceState != null && savedInstanceState.containsKey("name")) {
                categoryName = savedInstanceState.getString("name");
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(categoryName);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // Reuses a fragment restored under the tag so recreation does not add a duplicate.
        mGoogleMapsPointListFragment = (GoogleMapsCategoriesPointListFragment) getSupportFragmentManager()
                .findFragmentByTag(CATEGORIES_POINT_LIST_FRAGMENT_TAG);
        if (mGoogleMapsPointListFragment == null) {
            mGoogleMapsPointListFragment = new GoogleMapsCategoriesPointListFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, mGoogleMapsPointListFragment, CATEGORIES_POINT_LIST_FRAGMENT_TAG);
        transaction.commit();
    }

    @Override
    public void parseExtras(Bundle bundle) {
        super.parseExtras(bundle);
        if (bundle != null) {
            if (bundle.containsKey(FROM_VENUE_ACTIVITY)) {
                mFromVenueActivity = true;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.venue_point_list_menu, menu);
        mFilterMenuItem = menu.findItem(R.id.menuFilterIcon);
        // The menu may be built before or after KML data is ready, so visibility is also set in
        // kmlDataInitialized; whichever runs with both ready shows the item.
        setFilterVisibile();
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // finish does not return early, so extras are still parsed afterwards.
        if (intent.hasExtra(SYNC_ACTIVITY_FINISH)) {
            finish();
        }
        parseExtras(intent.getExtras());
    }

    /**
     * Only ever shows the filter item, never hides it. It needs the menu to exist, the KML data to
     * be initialized and a non-empty filter list.
     */
    private void setFilterVisibile() {
        if (mFilterMenuItem != null && mKmlManager.isKmlInitialized()) {
            if (!mKmlManager.isFilterListEmpty()) {
                mFilterMenuItem.setVisible(true);
            }
        }
    }

    @Override
    protected void kmlDataInitialized() {
        setFilterVisibile();
        if (mGoogleMapsPointListFragment != null) {
            mGoogleMapsPointListFragment.initAdapterFromList(mKmlManager.getCurrentFilteredList(),
                    mKmlManager.getCategoryName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final ElrenoProxy elrenoProxy = ElrenoProxy.getInstance();
        if (item.getItemId() == R.id.menuMapIcon) {
            elrenoProxy.sendGAEvent(R.string.ga_maps_list_see_map, ElrenoGACategory.MAP, 0);
            // The flags bring an existing map activity forward instead of stacking a new one;
            // "fromListActivity" marks the request's source.
            startActivity(buildVenueIntentWithFlags().putExtra("fromListActivity", true));
            return true;
        } else if (item.getItemId() == R.id.menuFilterIcon) {
            elrenoProxy.sendGAEvent(R.string.ga_maps_list_open_filter, ElrenoGACategory.MAP, 0);
            startActivity(new Intent(GoogleMapsCategoryPointListActivity.this, GoogleMapsFilterActivity.class));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // When this screen was opened from the map, the map is brought forward with
        // SYNC_ACTIVITY_FINISH before this activity closes.
        if (mFromVenueActivity) {
            startActivity(buildVenueIntentWithFlags().putExtra(SYNC_ACTIVITY_FINISH, true));
        }
        super.onBackPressed();
    }

    /**
     * With SINGLE_TOP and REORDER_TO_FRONT, an existing GoogleMapsVenueActivity is moved to the
     * front and receives the intent through onNewIntent instead of being recreated.
     */
    private Intent buildVenueIntentWithFlags() {
        Intent intent = new Intent(GoogleMapsCategoryPointListActivity.this, GoogleMapsVenueActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }
}
