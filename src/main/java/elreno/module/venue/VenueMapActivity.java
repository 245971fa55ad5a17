/*
 * Chooses how to show a venue's maps. After creation it fetches the venue's map list and collects
 * the distinct categories. It then shows either a single map fragment directly or a sorted
 * category list, where picking a category opens a detail activity. A missing id, an empty response
 * or a failed request each end in the no-data view. The progress indicator shown at the start is
 * hidden on each of these paths.
 */
package elreno.module.venue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.venue.VenueMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import elreno.module.ModuleActivity;
import elreno.service.retrofit.RetrofitVenueService;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;

/**
 * Activity to display Venue Maps.
 */
public class VenueMapActivity extends ModuleActivity implements VenueMapListFragment.OnVenueMapCategorySelectedListener {

    /**
     * Orders categories by their localized display text using String.compareTo, which is
     * case-sensitive, so Zone sorts before arena. A null term or null text makes the pair compare
     * as equal.
     */
    private Comparator<ReferenceTerm<String>> mAlphabetizeRefterms = (first, second) -> {
        String firstName = null;
        String secondName = null;
        if (first != null && second != null) {
            firstName = LocalizedStringUtil.getString(first.displays);
            secondName = LocalizedStringUtil.getString(second.displays);
        }
        if (firstName != null && secondName != null) {
            return firstName.compareTo(secondName);
        }

        return 0;
    };
    private String mVenueId;
    private View mNoData;
    private View mFragmentContainer;

    @Override
    public int getContentResourceID() {
        return R.layout.venue_map_activity;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        if(getIntent() != null && getIntent().getData() != null) {
            Uri data = getIntent().getData();
            mVenueId = data.getQueryParameter("venueId");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These views must be found here, before showNoDataIcon can run from onPostCreate or the
        // request callback.
        mNoData = findViewById(R.id.noData);
        mFragmentContainer = findViewById(R.id.fragmentContainer);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showProgress();
        // With no venue id nothing is requested, and the no-data view is shown.
        if (TextUtils.isEmpty(mVenueId)) {
            showNoDataIcon();
            return;
        }
        RetrofitVenueService retrofitService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitVenueService.class);
        // Retrieve the list of categories first to determine if we show a filter list
        retrofitService.getVenueMaps(mVenueId, true, null).enqueue(new ElrenoRetrofitErrorCallback<List<VenueMap>>(this) {
            @Override
            protected void onSuccess(Call<List<VenueMap>> call, Response<List<VenueMap>> response) {
                // A response that arrives while the activity is finishing is dropped, so no
                // fragment transaction runs on it.
                if (isFinishing()) {
                    return;
                }
                List<VenueMap> venueMaps = response.body();
                if (venueMaps != null && !venueMaps.isEmpty()) {
                    ArrayList<String> categoryKeys = new ArrayList<>();
                    ArrayList<ReferenceTerm<String>> categories = new ArrayList<>();
                    for (VenueMap venueMap : venueMaps) {
                        // Maps without a category or display text are skipped and do not count
                        // toward the category total.
                        if (venueMap.category == null || venueMap.category.displays == null) {
                            continue;
                        }
                        String key = LocalizedStringUtil.getString(venueMap.category.displays);
                        // Categories are deduplicated by localized text, keeping the first term
                        // seen. For maps in categories Upper, Lower, Upper, the keys are Upper and
                        // Lower, which gives two entries and so the list.
                        if (key != null && !categoryKeys.contains(key)) {
                            categoryKeys.add(key);
                            categories.add(venueMap.category);
                        }
                    }
                    // This branch also covers maps that all lack categories, which still get the
                    // single map fragment rather than the no-data view.
                    if (categoryKeys.isEmpty() || categoryKeys.size() == 1) {
                        // Without several categories no filter list is shown; a null category selects the default map
                        VenueMapFragment mapFragment = VenueMapFragment.newInstance(mVenueId, null);
                        // commitAllowingStateLoss lets a response that arrives after the state was
                        // saved still swap the fragment instead of throwing, though that change
                        // may not be restored.
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mapFragment).commitAllowingStateLoss();
                    } else {
                        // Only the term list is sorted; categoryKeys serves only for
                        // deduplication.
                        Collections.sort(categories, mAlphabetizeRefterms);
                        hideProgress();
                        Bundle args = new Bundle();
                        args.putParcelableArrayList("categories", categories);
                        VenueMapListFragment venueMapListFragment = new VenueMapListFragment();
                        venueMapListFragment.setArguments(args);
                        venueMapListFragment.setOnVenueMapCategorySelectedListener(VenueMapActivity.this);
                        // Replaced, so a list restored with the recreated activity is not stacked under it.
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, venueMapListFragment).commitAllowingStateLoss();
                    }
                    hideProgress();
                } else {
                    // An empty or null body is treated like a failed request.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<VenueMap>> call, Throwable t) {
                showNoDataIcon();
            }
        });
    }

    /**
     * Hides the progress and the fragment container and shows the no-data view in their place.
     */
    protected void showNoDataIcon() {
        hideProgress();
        mFragmentContainer.setVisibility(View.GONE);
        mNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVenueMapCategorySelected(String categoryKey) {
        // The extras keys mVenueId and mCategoryKey must match the names the receiving activity
        // reads.
        Intent intent = new Intent(this, VenueMapDetailActivity.class);
        intent.putExtra("mVenueId", mVenueId);
        intent.putExtra("mCategoryKey", categoryKey);
        startActivity(intent);
    }
}
