/*
 * Builds a tabbed social media screen from server configuration. parseExtras reads the org id and
 * an optional tab from the launch link. onCreate connects the pager, tab strip and TabsAdapter.
 * onPostCreate asks the config service for this org's social tabs. The response adds a Twitter
 * timeline page for an internal TWITTER tab and a web page for each external URL tab, then picks
 * the starting page.
 */
package elreno.module.media;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.ConfigTypeCode;
import com.melrera.elreno.fan360.config.ConfigWrapper;
import com.melrera.elreno.fan360.config.TabConfig;
import com.melrera.elreno.fan360.config.TabListConfig;
import com.melrera.elreno.fan360.config.social.SocialTabType;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.media.twitter.MediaTwitterTimelineFragment;
import elreno.service.retrofit.RetrofitConfigService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;
import elreno.view.PagerSlidingTabStrip;
import elreno.view.TabsAdapter;

public class MediaSocialActivity extends ModuleActivity implements retrofit2.Callback<List<ConfigWrapper<TabListConfig>>>
{
    private ViewPager mViewPager;
    private TabsAdapter mAdapter;
    /**
     * Org id from the link's "orgId" parameter; it stays null when the activity is started without
     * link data.
     */
    private String mOrgMnemonic;
    /**
     * Page chosen by the link; -1 means the link gave none.
     */
    private int mOverrideTab = -1;

    @Override
    public void parseExtras(Bundle extras)
    {
        super.parseExtras(extras);


        if (getIntent() != null && getIntent().getData() != null)
        {
            Uri url = getIntent().getData();
            mOrgMnemonic = url.getQueryParameter("orgId");
            try
            {
                // A missing "tab" parameter makes parseInt throw as well, so both a missing value
                // and a non-numeric one fall back to -1.
                mOverrideTab = Integer.parseInt(url.getQueryParameter("tab"));
            }
            catch (Exception e)
            {
                mOverrideTab = -1;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mViewPager = findViewById(R.id.viewPager);
        if (mViewPager != null)
        {
            mViewPager.setOffscreenPageLimit(2);    // allow up to 2 pages to load off screen (will be cached)
        }
        PagerSlidingTabStrip tabs = findViewById(R.id.tabStrip);
        mAdapter = new TabsAdapter(this, tabs);
        mViewPager.setAdapter(mAdapter);
        if (tabs != null)
        {
            tabs.setViewPager(mViewPager);
            tabs.setIndicatorColor(ElrenoConfig.callToActionHighlight());
        }
    }

    @Override
    public int getContentResourceID()
    {
        return R.layout.media_social_activity;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        showProgress();
        // Fetches only while the adapter has no pages, so a repeat call adds no duplicate tabs.
        if (mAdapter != null && mAdapter.getCount() == 0)
        {
            // get the social tab configuration
            RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitConfigService.class)
                    .getTabsConfigByType(mOrgMnemonic, ConfigTypeCode.ELRENO_MEDIA_SOCIAL)
                    .enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<List<ConfigWrapper<TabListConfig>>> call,
                           Response<List<ConfigWrapper<TabListConfig>>> response)
    {
        // A failed, empty or bodiless response goes through onFailure with a null throwable, so
        // the generic error shows and progress is hidden.
        if (response.isSuccessful() && response.body() != null && !response.body().isEmpty())
        {
            // Only the first config entry is used.
            ConfigWrapper<TabListConfig> tabList = response.body().get(0);
            if (tabList != null)
            {
                buildTabsFromConfig(tabList.config);
            }
            // Progress is hidden even if that first entry is null and no tabs are built.
            hideProgress();
        }
        else
        {
            ElrenoLogger.showDebugMessage(this, response);
            onFailure(call, null);
        }
    }

    @Override
    public void onFailure(Call<List<ConfigWrapper<TabListConfig>>> call, Throwable t)
    {
        ElrenoLogger.showGenericError(this, t);
        hideProgress();
    }

    private void buildTabsFromConfig(TabListConfig socialTabConfig)
    {
        if (socialTabConfig != null && socialTabConfig.tabs != null)
        {
            // for each tab that we are wanting to show
            //      create a unique fragment
            //      add it to the list of fragments
            // The server's defaultTab counts every configured tab, so it is mapped to the page
            // that tab gets (a skipped default tab gives the next page added).
            int defaultPage = 0;
            for (TabConfig tab : socialTabConfig.tabs)
            {
                // Example: the tabs are A (no label), B and C. With defaultTab 0, defaultPage is 0
                // at A; A is skipped, so B becomes page 0. With defaultTab 2, the count at C is 1,
                // so C is page 1.
                if (socialTabConfig.tabs.indexOf(tab) == socialTabConfig.defaultTab)
                {
                    defaultPage = mAdapter.getCount();
                }
                String label = LocalizedStringUtil.getString(tab.name);

                // Tabs with an empty localized label or no navigation type add no page.
                if (!TextUtils.isEmpty(label) && tab.navigationType != null) {
                    switch (tab.navigationType)
                    {
                        case INTERNAL_URL:
                            SocialTabType socialType = null;
                            try
                            {
                                // An unknown or null value leaves socialType null and the tab is
                                // skipped.
                                socialType = SocialTabType.valueOf(tab.navigationValue);
                            }
                            catch (IllegalArgumentException | NullPointerException e) { }

                            if (socialType != null)
                            {
                                switch (socialType)
                                {
                                    // TWITTER is the only social type that adds a page; other
                                    // types add nothing.
                                    case TWITTER:
                                        mAdapter.addPage(label, MediaTwitterTimelineFragment.newInstance(mOrgMnemonic));
                                        break;
                                }
                            }
                            break;
                        case EXTERNAL_URL:
                            mAdapter.addPage(label, PullToRefreshWebviewFragment.newInstance(tab.navigationValue));
                            break;
                    }
                }
            }

            // The link's tab counts only the tabs actually added. The choice is applied only when
            // it is below the page count.
            final int defaultTab;
            if (mOverrideTab == -1)
            {
                defaultTab = defaultPage;
            }
            else
            {
                defaultTab = mOverrideTab;
            }
            // Example: a link with tab=3 and only 2 pages leaves the pager on page 0.
            if (mAdapter.getCount() > defaultTab)
            {
                mViewPager.setCurrentItem(defaultTab);
            }
        }
    }

}
