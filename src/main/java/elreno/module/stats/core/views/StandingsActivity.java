/*
 * Shows league standings as swipeable tabs, one standings list per tab. The launching intent's
 * data URI supplies the organisation, league and team ids through its query parameters. Every
 * resume requests the tab configuration, and every pause cancels that request. A successful
 * response builds a StandingsFragmentAdapter over the returned tabs and binds it to the ViewPager
 * and TabLayout. A failed or empty response goes through onFailure, which shows an error unless
 * the call was cancelled.
 */
package elreno.module.stats.core.views;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.ConfigTypeCode;
import com.melrera.elreno.fan360.config.ConfigWrapper;
import com.melrera.elreno.fan360.config.TabConfig;
import com.melrera.elreno.fan360.config.TabListConfig;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadata;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitConfigService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;

/**
 * Contains a Tab View with different Conferences
 */

public class StandingsActivity extends ElrenoActivity implements retrofit2.Callback<ConfigWrapper<TabListConfig>> {
    /**
     * Key in the saved state that holds the conference-only choice sent with the config request.
     */
    private static final String CONFERENCE_ONLY_FLAG = "conferenceOnly";
    private String mOrgMnemonic;
    private String mLeagueId;
    private String mTeamId;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private TabListConfig mConfig;
    private boolean mConferenceOnly;
    /**
     * Incremented by each new adapter and packed into its item ids, so fragments built for an
     * earlier config get fresh ids.
     */
    private long mAdapterGeneration;
    /**
     * Pending config request, kept so onPause can cancel it; null after a cancel.
     */
    private Call<ConfigWrapper<TabListConfig>> mConfigCall;

    @Override
    public void parseExtras(Bundle savedInstanceState) {
        super.parseExtras(savedInstanceState);
        if (getIntent() != null && getIntent().getData() != null) {
            Uri data = getIntent().getData();
            mOrgMnemonic = data.getQueryParameter("orgId");
            mLeagueId = data.getQueryParameter("leagueId");
            mTeamId = data.getQueryParameter("teamId");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(CONFERENCE_ONLY_FLAG)) {
            // The flag may be stored as a string or as a boolean. Whichever type the key holds,
            // the other lookup yields false, so either "true" or true turns it on.
            mConferenceOnly = Boolean.valueOf(savedInstanceState.getString(CONFERENCE_ONLY_FLAG)) ||
                                  savedInstanceState.getBoolean(CONFERENCE_ONLY_FLAG);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.standings_title);
        }
        mViewPager = findViewById(R.id.viewPager);
        mTabLayout = findViewById(R.id.tabLayout);
        // Progress stays up until the first response or failure hides it.
        showProgress();
    }

    @Override public void onResume() {
        super.onResume();
        RetrofitConfigService configService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitConfigService.class);
        mConfigCall = configService.getStatsScreenTabConfigByType(mOrgMnemonic, ConfigTypeCode.STANDINGS, mLeagueId, mTeamId, mConferenceOnly);
        mConfigCall.enqueue(this);
    }

    @Override public void onPause() {
        if (mConfigCall != null) {
            // A cancelled call still reaches onFailure, which returns early on isCanceled, so
            // leaving the screen shows no error.
            mConfigCall.cancel();
            mConfigCall = null;
        }
        super.onPause();
    }

    @Override public int getContentResourceID() {
        return R.layout.tab_stats_activity;
    }

    @Override
    public void onResponse(Call<ConfigWrapper<TabListConfig>> call, Response<ConfigWrapper<TabListConfig>> response) {
        if(response.isSuccessful() && response.body() != null) {
            hideProgress();
            TabListConfig config = response.body().config;
            // A refetched config equal to the shown one leaves the pager untouched, which keeps
            // the user's current tab and its fragments.
            if(mConfig != null) {
                if(mConfig.equals(config)) {
                    //no need to update the config has not changed.
                    return;
                }
            }
            mConfig = config;
            StandingsFragmentAdapter adapter = new StandingsFragmentAdapter(getSupportFragmentManager(), mConfig);
            mViewPager.setAdapter(adapter);
            mTabLayout.setupWithViewPager(mViewPager);
            // A negative defaultTab selects the first tab.
            mViewPager.setCurrentItem(config.defaultTab > -1 ? config.defaultTab : 0);
        } else {
            ElrenoLogger.showDebugMessage(this, response);
            // A null throwable routes an unsuccessful or empty response into the shared error
            // path; this call is not cancelled, so the error is shown.
            onFailure(call, null);
        }
    }

    @Override public void onFailure(Call<ConfigWrapper<TabListConfig>> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        ElrenoLogger.showGenericError(this, t);
        hideProgress();
    }

    /**
     * Each page is a StandingsFragment built from the league, conference and team ids in that
     * tab's metadata.
     */
    private class StandingsFragmentAdapter extends FragmentPagerAdapter {

        private final List<TabConfig> mConfigs;
        private final long mGeneration;

        public StandingsFragmentAdapter(FragmentManager fm, TabListConfig config) {
            super(fm);
            mConfigs = config.tabs;
            mGeneration = ++mAdapterGeneration;
        }

        @Override
        public long getItemId(int position) {
            // The generation goes in the upper 32 bits and the position in the lower. Generation 2
            // with position 1 gives 8589934592 + 1 = 8589934593. FragmentPagerAdapter tags
            // fragments by item id, so a new config never reuses a fragment made for an older one.
            return (mGeneration << 32) + position;
        }

        @Override
        public Fragment getItem(int position) {
            String leagueId = null;
            String conferenceId = null;
            String teamId = null;
            // Ids missing from the metadata stay null. For a repeated type the last entry wins,
            // and entries with a null type are skipped.
            List<DescriptorMetadata> metadataList = mConfigs.get(position).metaData;
            for(DescriptorMetadata descriptorMetadata : metadataList) {
                if(descriptorMetadata.type != null) {
                    switch (descriptorMetadata.type) {
                        case LEAGUE_ID:
                            leagueId = descriptorMetadata.value;
                            break;
                        case CONFERENCE_ID:
                            conferenceId = descriptorMetadata.value;
                            break;
                        case TEAM_ID:
                            teamId = descriptorMetadata.value;
                            break;
                        default:
                            break;
                    }
                }
            }
            return StandingsFragment.newInstance(mOrgMnemonic, leagueId, conferenceId, teamId);
        }

        @Override
        public int getCount() {
            return mConfigs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return LocalizedStringUtil.getString(mConfigs.get(position).name);
        }
    }
}
