/*
 * Hosts the venue directions fragment. The venue id comes from the venueId query parameter of the
 * intent's data URI and is passed to a new fragment placed in the container.
 */
package elreno.module.venue;

import android.net.Uri;
import android.os.Bundle;

import com.melrera.elreno.core.R;

import elreno.module.ModuleActivity;

/**
 * Activity for displaying venue directions
 */
public class VenueDirectionsActivity extends ModuleActivity {

    private String mVenueId;

    @Override
    public int getContentResourceID() {
        return R.layout.basic_fragment_container;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        if (getIntent() != null && getIntent().getData() != null) {
            Uri data = getIntent().getData();
            mVenueId = data.getQueryParameter(VenueDirectionsFragment.VENUE_ID);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id is read once super.onCreate returns. Without a data URI it stays null, and the
        // fragment then reports that no venue id is set.
        VenueDirectionsFragment fragment = VenueDirectionsFragment.newInstance(mVenueId);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }
}
