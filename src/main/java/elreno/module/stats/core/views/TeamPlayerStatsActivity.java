/*
 * Shows team and player stats as swipeable tabs, with the tab list taken from a remote tab
 * configuration. The org and event ids are read from the launching intent's data URI. Each resume
 * requests the tab config for those ids, and pause cancels any request still in flight. A
 * successful response builds a pager adapter that turns each tab into a TeamPlayerStatsFragment
 * for the team id in that tab's metadata; a config equal to the current one is ignored, so the
 * pager is not rebuilt.
 */
package elreno.module.stats.core.views;

import android.net.Uri;
import android.os.Bundle;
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
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitConfigService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;

public class TeamPlayerStatsActivity extends ElrenoActivity implements Callback<ConfigWrapper<TabListConfig>>

{
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TabListConfig mConfig;
    private Call<ConfigWrapper<TabListConfig>> mConfigCall;
    /**
     * Incremented before each new adapter is built; the adapter copies it, so its item ids differ
     * from those of earlier adapters.
     */
    private int mAdapterGeneration;

    private String mOrgMnemonic;
    private String mEventId;

    @Override
    public void parseExtras(Bundle extras)
    {
        super.parseExtras(extras);
        // Both ids come from query parameters of the intent data URI, not from the extras bundle;
        // with no data URI they stay null and are passed as null to the config request.
        if (getIntent() != null && getIntent().getData() != null)
        {
            Uri data = getIntent().getData();
            mOrgMnemonic = data.getQueryParameter("orgId");
            mEventId = data.getQueryParameter("eventId");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.team_player_stats_title);
        }

        mViewPager = findViewById(R.id.viewPager);
        mTabLayout = findViewById(R.id.tabLayout);
        showProgress();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A fresh request is made on every resume, so returning to the screen refreshes the tabs;
        // the call is kept so onPause can cancel it.
        mConfigCall = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitConfigService.class).getTabConfigByType(mOrgMnemonic, ConfigTypeCode.TEAM_PLAYER_STATS,
                mEventId);
        mConfigCall.enqueue(this);
    }

    @Override
    public void onPause()
    {
        if (mConfigCall != null)
        {
            mConfigCall.cancel();
            mConfigCall = null;
        }
        super.onPause();
    }

    @Override
    public int getContentResourceID()
    {
        return R.layout.tab_stats_activity;
    }

    @Override
    public void onResponse(Call<ConfigWrapper<TabListConfig>> call, Response<ConfigWrapper<TabListConfig>> response)
    {
        if (response.isSuccessful() && response.body() != null)
        {
            hideProgress();

            final TabListConfig config = response.body().config;

            // An equal config leaves the current adapter and selected tab untouched, which keeps
            // the user's position after a resume.
            if (mConfig != null && mConfig.equals(config))
            {
                return;
            }
            else
            {
                mConfig = config;
            }

            // FragmentPagerAdapter finds cached fragments by item id, so raising the generation
            // first keeps the new adapter from reusing fragments built for the old config.
            mAdapterGeneration++;
            final TeamPlayerStatsFragmentAdapter adapter = new TeamPlayerStatsFragmentAdapter(getSupportFragmentManager(), mConfig);

            mViewPager.setAdapter(adapter);
            mTabLayout.setupWithViewPager(mViewPager);
            // A negative defaultTab selects the first tab; for example, -1 gives tab 0 and 2 gives
            // the third tab.
            mViewPager.setCurrentItem((config.defaultTab > -1) ? config.defaultTab : 0);
        }
        else
        {
            ElrenoLogger.showDebugMessage(this, response);
            // An unsuccessful or empty response goes through the same error path, with no
            // throwable.
            onFailure(call, null);
        }
    }

    @Override
    public void onFailure(Call<ConfigWrapper<TabListConfig>> call, Throwable t)
    {
        // Cancelling the call in onPause reports here as a failure; it is dropped so that leaving
        // the screen shows no error.
        if (call.isCanceled())
        {
            return;
        }
        ElrenoLogger.showGenericError(this, t);
        hideProgress();
    }


    private class TeamPlayerStatsFragmentAdapter extends FragmentPagerAdapter
    {
        private final List<TabConfig> mConfigs;
        private final long mGeneration = mAdapterGeneration;

        @Override
        public long getItemId(int position)
        {
            // The generation goes in the high 32 bits and the position in the low bits; generation
            // 2, position 1 gives 2<<32 | 1 = 8589934593, so ids from different adapters do not
            // collide.
            return (mGeneration << 32) | position;
        }

        public TeamPlayerStatsFragmentAdapter(FragmentManager fragmentManager, TabListConfig configs)
        {
            super(fragmentManager);

            mConfigs = configs.tabs;
        }

        @Override
        public Fragment getItem(int position)
        {
            String teamId = null;
            // If several TEAM_ID entries exist, the last one wins; with none, the fragment gets a
            // null team id.
            for (DescriptorMetadata metaData : mConfigs.get(position).metaData)
            {
                if (metaData.type == DescriptorMetadataType.TEAM_ID)
                {
                    teamId = metaData.value;
                }
            }

            return TeamPlayerStatsFragment.newInstance(mOrgMnemonic, mEventId, teamId);
        }

        @Override
        public int getCount()
        {
            return mConfigs.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return LocalizedStringUtil.getString(mConfigs.get(position).name);
        }
    }
}
