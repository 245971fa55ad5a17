/*
 * Shows a tabbed media screen whose tabs come from a remote tab configuration fetched through
 * Retrofit. parseExtras reads the organization mnemonic and an optional starting tab from the
 * intent URI. onCreate wires the ViewPager, tab adapter and tab strip, and sends an analytics
 * event on each page selection. onPostCreate starts the config request only while the adapter is
 * empty. onResponse builds one page per recognized tab type and keeps mTabConfig aligned with the
 * adapter's pages, then chooses the starting page.
 */
package elreno.module.media;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.ConfigTypeCode;
import com.melrera.elreno.fan360.config.ConfigWrapper;
import com.melrera.elreno.fan360.config.TabConfig;
import com.melrera.elreno.fan360.config.TabListConfig;
import com.melrera.elreno.fan360.config.media.MediaTabType;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.media.news.MediaGalleriesTabFragment;
import elreno.module.media.news.MediaHeadlinesTabFragment;
import elreno.module.media.news.MediaStoriesTabFragment;
import elreno.module.media.news.MediaVideosTabFragment;
import elreno.service.retrofit.RetrofitConfigService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;
import elreno.view.PagerSlidingTabStrip;
import elreno.view.TabsAdapter;

public class NewMediaRecyclerActivity extends ModuleActivity implements Callback<List<ConfigWrapper<TabListConfig>>> {

    private ViewPager mViewPager;
    private TabsAdapter mAdapter;
    private List<TabConfig> mTabConfig;
    /**
     * -1 means the intent gave no usable tab; any other value is used directly as a page index.
     */
    private int mOverrideTab = -1;
    private String mOrgMnemonic;

    @Override
    public void parseExtras(Bundle bundle) {
        super.parseExtras(bundle);
        if (getIntent() != null && getIntent().getData() != null) {
            Uri data = getIntent().getData();
            mOrgMnemonic = data.getQueryParameter("orgId");
            try {
                // A missing "tab" parameter makes parseInt throw, and so does a non-numeric one,
                // so both fall back to -1; "tab=2" gives 2.
                mOverrideTab = Integer.parseInt(data.getQueryParameter("tab"));
            } catch (Exception e) {
                mOverrideTab = -1;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewPager = findViewById(R.id.viewPager);
        PagerSlidingTabStrip tabStrip = findViewById(R.id.tabStrip);
        mAdapter = new TabsAdapter(this, tabStrip);
        mViewPager.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current page alive instead of recreating
        // their fragments.
        mViewPager.setOffscreenPageLimit(3);
        if (tabStrip != null) {
            tabStrip.setViewPager(mViewPager);
            tabStrip.setIndicatorColor(ElrenoConfig.callToActionHighlight());
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (mTabConfig != null) {
                        // Position indexes mTabConfig directly, which works because onResponse
                        // stores only the tabs that actually added a page.
                        TabConfig tabConfig = mTabConfig.get(position);
                        if (tabConfig != null) {
                            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_use_media_tab, ElrenoGACategory.MEDIA, LocalizedStringUtil.getString(tabConfig.name));
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showProgress();
        // An empty adapter means no pages have been built yet, so the request runs only then; the
        // response or failure callbacks hide the progress shown above.
        if (mAdapter != null && mAdapter.getCount() == 0) {
            //we have not made a call yet, going to do so now.
            RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitConfigService.class).getTabsConfigByType(mOrgMnemonic, ConfigTypeCode.ELRENO_MEDIA_HEADLINES).enqueue(this);
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.media_tabs_activity;
    }

    @Override
    public void onResponse(Call<List<ConfigWrapper<TabListConfig>>> call, Response<List<ConfigWrapper<TabListConfig>>> response) {
        // An empty list is treated the same as an unsuccessful response.
        if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
            ConfigWrapper<TabListConfig> tabConfig = response.body().get(0);
            List<TabConfig> configTabs = tabConfig.config.tabs;
            mTabConfig = new ArrayList<>();
            for (TabConfig tab : configTabs) {
                String title = LocalizedStringUtil.getString(tab.name);
                if (tab.navigationValue != null) {
                    // Page count before this tab, compared afterwards to tell whether the tab
                    // produced a page.
                    int pageCount = mAdapter.getCount();
                    try {
                        // valueOf matches the exact enum name and throws IllegalArgumentException
                        // for anything else, which the catch below swallows so that tab is
                        // skipped.
                        MediaTabType mediaType = MediaTabType.valueOf(tab.navigationValue);
                        if (mediaType != null) {
                            switch (mediaType) {
                                case COMBINED_MEDIA:
                                    mAdapter.addPage(title, MediaHeadlinesTabFragment.newInstance(mOrgMnemonic));
                                    break;
                                case VIDEOS:
                                    mAdapter.addPage(title, MediaVideosTabFragment.newInstance(mOrgMnemonic));
                                    break;
                                case PHOTOS:
                                    mAdapter.addPage(title, MediaGalleriesTabFragment.newInstance(mOrgMnemonic));
                                    break;
                                case NEWS:
                                    mAdapter.addPage(title, MediaStoriesTabFragment.newInstance(mOrgMnemonic));
                                    break;
                            }
                        }
                        // Recording only tabs that added a page keeps mTabConfig index i matching
                        // adapter page i.
                        if (mAdapter.getCount() > pageCount) {
                            mTabConfig.add(tab);
                        }
                    } catch (IllegalArgumentException illegalArgumentException) {
                        //not a real tab type
                    }
                }
            }
            // defaultTab indexes the full config list, including skipped tabs, so it is mapped to
            // a page index through indexOf. With tabs [unknown, VIDEOS, NEWS] and defaultTab 2,
            // NEWS is page 1. A default pointing at a skipped tab yields -1, and an out-of-range
            // default is passed through unchanged.
            int defaultPage = tabConfig.config.defaultTab >= 0 && tabConfig.config.defaultTab < configTabs.size() ? mTabConfig.indexOf(configTabs.get(tabConfig.config.defaultTab)) : tabConfig.config.defaultTab;
            // The intent's tab wins over the config default and is taken as a page index, not a
            // config index.
            int tab = mOverrideTab == -1 ? defaultPage : mOverrideTab;
            // Only an index past the last page is rejected here.
            if (mAdapter.getCount() > tab) {
                mViewPager.setCurrentItem(tab);
            }
            hideProgress();
        } else {
            ElrenoLogger.showDebugMessage(this, response);
            // Reuses the failure path with a null throwable so the generic error is shown and
            // progress is hidden.
            onFailure(call, null);
        }
    }

    @Override
    public void onFailure(Call<List<ConfigWrapper<TabListConfig>>> call, Throwable t) {
        ElrenoLogger.showGenericError(this, t);
        hideProgress();
    }
}
