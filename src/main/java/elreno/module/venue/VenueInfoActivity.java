/*
 * Hosts the venue info fragment, building it from the venueId and orgId query parameters of the
 * intent's data URI.
 */
package elreno.module.venue;

import android.net.Uri;
import android.os.Bundle;

import com.melrera.elreno.fan360.config.ViewDescriptorConfig;

import elreno.module.event.DescriptorRecyclerActivity;
import elreno.module.event.ViewDescriptorRecyclerFragment;

/**
 * Activity hosting a {@link NewVenueInfoFragment} for the venue given in the intent data
 */
public class VenueInfoActivity extends DescriptorRecyclerActivity<ViewDescriptorConfig> {
    private String mVenueId;
    private String mOrgId;

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);

        // Without a data URI both ids stay null, and the fragment is created with null ids.
        if (getIntent() != null && getIntent().getData() != null) {
            Uri data = getIntent().getData();
            mVenueId = data.getQueryParameter("venueId");
            mOrgId = data.getQueryParameter("orgId");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Uses the ids parsed from the URI, so it sees them only once parseExtras has run.
     */
    @Override
    protected ViewDescriptorRecyclerFragment createFragment() {
        return NewVenueInfoFragment.newInstance(mVenueId, mOrgId);
    }
}
