/*
 * Shows the lineup screen as tabs, one page per tab in a lineup tab configuration fetched over
 * Retrofit. Org, event and client ids come from the launching intent's URI query in parseExtras.
 * onResume uses the org and event ids to request the configuration, and onPause cancels that
 * request. When a response arrives, the pager is rebuilt only if the configuration differs from
 * the one already shown, and each page is a LineupFragment for the team id named in that tab's
 * metadata. mConfigGeneration is shared with the inner adapter so that each rebuild gives its
 * pages new item ids.
 */
package elreno.module.stats.core.lineup;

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

public class LineupActivity extends ElrenoActivity implements Callback<ConfigWrapper<TabListConfig>> {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    private String mOrgId;
    private String mEventId;
    private String mClientId;

    private TabListConfig mConfig;
    /**
     * Counts how many distinct configurations have been applied; each new adapter reads it at
     * construction and uses it as the high 32 bits of its item ids.
     */
    private int mConfigGeneration;
    /**
     * The request in flight, kept so onPause can cancel it; null after a pause.
     */
    private Call<ConfigWrapper<TabListConfig>> mConfigCall;

    @Override
    public void parseExtras(Bundle savedInstanceState) {
        super.parseExtras(savedInstanceState);
        // Without a data URI all three ids stay null and are sent as null in the configuration
        // request.
        if (getIntent() != null && getIntent().getData() != null) {
            Uri data = getIntent().getData();
            mOrgId = data.getQueryParameter("orgId");
            mEventId = data.getQueryParameter("eventId");
            mClientId = data.getQueryParameter("clientId");
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.tab_stats_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.lineup_screen_title);
        }

        mViewPager = findViewById(R.id.viewPager);
        mTabLayout = findViewById(R.id.tabLayout);

        // The progress indicator stays visible until onResponse or onFailure hides it.
        showProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        RetrofitConfigService retrofitConfigService =
                RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitConfigService.class);
        // A new request is issued on every resume, so returning to the screen refetches the
        // configuration.
        mConfigCall = retrofitConfigService.getTabConfigByType(mOrgId, ConfigTypeCode.LINEUP, mEventId);
        mConfigCall.enqueue(this);
    }

    @Override
    public void onPause() {
        if (mConfigCall != null) {
            mConfigCall.cancel();
            mConfigCall = null;
        }
        super.onPause();
    }

    @Override
    public void onResponse(Call<ConfigWrapper<TabListConfig>> call, Response<ConfigWrapper<TabListConfig>> response) {
        if (response.isSuccessful()) {
            hideProgress();
            final TabListConfig tabConfig = response.body().config;
            // An equal configuration leaves the current adapter and selected tab untouched, so a
            // refetch on resume does not reset the pager.
            if (mConfig == null || !mConfig.equals(tabConfig)) {
                mConfig = tabConfig;
                // Incremented before the adapter is built because the adapter copies the counter
                // in its constructor.
                mConfigGeneration++;
                final LineupFragmentAdapter mLineupFragmentAdapter =
                        new LineupFragmentAdapter(getSupportFragmentManager(), tabConfig);
                mViewPager.setAdapter(mLineupFragmentAdapter);
                mTabLayout.setupWithViewPager(mViewPager);

                // defaultTab is used as a page index into tabs.
                mViewPager.setCurrentItem(tabConfig.defaultTab);
            }
        } else {
            ElrenoLogger.showDebugMessage(this, response);
            // An unsuccessful HTTP status goes through the same path as a network failure, with a
            // null throwable.
            onFailure(call, null);
        }
    }

    @Override
    public void onFailure(Call<ConfigWrapper<TabListConfig>> call, Throwable t) {
        // A call cancelled in onPause also ends here; returning early means no error is shown for
        // it and progress is not hidden.
        if (call.isCanceled()) {
            return;
        }
        hideProgress();
        ElrenoLogger.showGenericError(this, t);
    }

    private class LineupFragmentAdapter extends FragmentPagerAdapter {

        private final List<TabConfig> mConfigs;
        private final long mGeneration;

        public LineupFragmentAdapter(FragmentManager fm, TabListConfig tabListConfig) {
            super(fm);
            mConfigs = tabListConfig.tabs;
            // Snapshot of the generation at construction; later increments don't change this
            // adapter's ids.
            mGeneration = mConfigGeneration;
        }

        /**
         * Example: in generation 2, position 3 gives (2 << 32) + 3 = 8589934595, while generation
         * 3 gives 12884901891 for the same position; the shift is on a long, so it does not
         * overflow.
         */
        @Override
        public long getItemId(int position) {
            // Ids are distinct per config so fragments of an earlier config are not reused.
            return (mGeneration << 32) + position;
        }

        @Override
        public Fragment getItem(int position) {
            String teamId = null;
            // Scans every metadata entry of the tab; if several are TEAM_ID the last one wins, and
            // if none is, the fragment gets a null team id.
            for (DescriptorMetadata metadata : mConfigs.get(position).metaData) {
                if (metadata.type == DescriptorMetadataType.TEAM_ID) {
                    teamId = metadata.value;
                }
            }
            return LineupFragment.newInstance(mOrgId, teamId, mEventId, mClientId);
        }

        @Override
        public int getCount() {
            return mConfigs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from the tab's localized name.
            return LocalizedStringUtil.getString(mConfigs.get(position).name);
        }
    }
}
