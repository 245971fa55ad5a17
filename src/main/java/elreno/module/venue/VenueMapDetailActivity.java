package elreno.module.venue;

import android.os.Bundle;

import com.melrera.elreno.core.R;

import elreno.module.ModuleActivity;

/**
 * Shows the venue maps of the one category picked in the venue map list.
 */
public class VenueMapDetailActivity extends ModuleActivity {

    private String mVenueId;
    private String mCategoryKey;

    @Override
    public int getContentResourceID() {
        return R.layout.basic_fragment_container;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        mVenueId = extras.getString(VenueMapFragment.VENUE_ID);
        mCategoryKey = extras.getString(VenueMapFragment.CATEGORY_KEY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            VenueMapFragment fragment = VenueMapFragment.newInstance(mVenueId, mCategoryKey);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment, VenueMapFragment.TAG).commit();
        }
    }
}
