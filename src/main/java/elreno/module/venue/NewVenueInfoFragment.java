/*
 * Shows one venue through the inherited descriptor-list fragment. newInstance stores the venue and
 * org ids in the arguments, parseArguments reads them back, and each refresh requests that venue
 * for that org, with the fragment itself as the request callback.
 */
package elreno.module.venue;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;

import elreno.module.event.ViewDescriptorRecyclerFragment;
import elreno.service.retrofit.RetrofitVenueService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * {@link ViewDescriptorRecyclerFragment} implementation for displaying a venue
 */
public class NewVenueInfoFragment extends ViewDescriptorRecyclerFragment implements SwipeRefreshLayout.OnRefreshListener {
    private String mVenueId;
    private String mOrgId;

    /**
     * The keys are the DescriptorMetadataType names, which parseArguments must use unchanged; a
     * null id is stored as given.
     */
    public static NewVenueInfoFragment newInstance(final String venueId, final String orgId) {
        NewVenueInfoFragment fragment = new NewVenueInfoFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(DescriptorMetadataType.VENUE_ID.toString(), venueId);
        arguments.putString(DescriptorMetadataType.ORG_ID.toString(), orgId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void parseArguments(final Bundle arguments) {
        super.parseArguments(arguments);

        // A missing key leaves the field untouched, so a later refresh sends null for that id.
        if (arguments != null && arguments.containsKey(DescriptorMetadataType.VENUE_ID.toString())) {
            mVenueId = arguments.getString(DescriptorMetadataType.VENUE_ID.toString());
        }
        if (arguments != null && arguments.containsKey(DescriptorMetadataType.ORG_ID.toString())) {
            mOrgId = arguments.getString(DescriptorMetadataType.ORG_ID.toString());
        }
    }

    @Override
    public void onRefresh() {
        // Passing this hands the response to the inherited callback methods; getCacheControlValue
        // comes from the superclass.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitVenueService.class)
                .getVenueForOrg(mOrgId, mVenueId, getCacheControlValue()).enqueue(this);
    }


    @Override
    public int getErrorMessage() {
        return R.string.view_page_error_body;
    }

    @Override
    public int getErrorIcon() {
        return R.drawable.team_failure;
    }
}
