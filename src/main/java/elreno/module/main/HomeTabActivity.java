package elreno.module.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.config.MainElrenoConfig;
import com.melrera.elreno.fan360.config.TabConfig;
import com.melrera.elreno.fan360.config.TabConfigTypeCode;
import com.melrera.elreno.fan360.config.TabListConfig;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadata;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;
import com.melrera.elreno.fan360.config.viewDescriptor.NavigationType;
import com.melrera.elreno.fan360.events.EventCalendarImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.java8.ElrenoStream;
import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.manager.NewPushManager;
import elreno.module.ModuleActivity;
import elreno.module.ElrenoActivity;
import elreno.module.alerts.NotificationIndicator;
import elreno.module.auth.LogInSignInLandingActivity;
import elreno.module.auth.LogInSignInLandingFragment;
import elreno.module.event.NewScheduleActivity;
import elreno.module.event.ScheduleWrapperPickerFragment;
import elreno.module.event.ViewDescriptorRecyclerFragment;
import elreno.module.main.view.ElrenoTabView;
import elreno.module.profile.SettingsActivity;
import elreno.module.profile.UnauthenticatedUserSettingsActivity;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.FragmentIntentHandler;
import elreno.util.LocalizedStringUtil;
import elreno.util.ResourceUtil;
import elreno.util.PermissionsUtil;
import elreno.util.TabUtil;
import elreno.util.ElrenoNavigator;
import elreno.view.TabNameProvider;

public class HomeTabActivity extends ModuleActivity implements NotificationIndicator, TabIconUpdater {
	private final static long TAB_REFRESH_TIMER = 60 * 1000;

	public final static String EXTRA_NOTIFICATIONS_EXPIRED = "notificationsExpired";
	public final static String DEFAULT_TAB = "defaultTab";

	public static final String PAGE_CONFIG_TYPE = "configType";

	private int mSelectedTab = -1;
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	private TabHomeAdapter mTabsAdapter;
	private Map<TabConfigTypeCode, Integer> mTabKeyMap = new HashMap<>();
	private Handler mHandler;
	private Boolean mAuthenticated;

	@Override
	public void parseExtras(Bundle extras) {
		super.parseExtras(extras);
		if ((extras != null) && extras.containsKey(DEFAULT_TAB)) {
			mSelectedTab = extras.getInt(DEFAULT_TAB);
		} else if (getIntent() != null && (getIntent().getData() != null)) {
			Uri data = getIntent().getData();
			int newTab = -1;
			try {
				String tab = data.getQueryParameter("tab");
				newTab = Integer.parseInt(tab);
			} catch (Exception e) {
				// Do Nothing
			}
			if (newTab != -1 && newTab != mSelectedTab) {
				if (mViewPager != null) {
					mViewPager.setCurrentItem(newTab, true);
				} else {
					mSelectedTab = newTab;
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mSelectedTab > -1) {
			outState.putInt(DEFAULT_TAB, mSelectedTab);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey(DEFAULT_TAB)) {
			mSelectedTab = savedInstanceState.getInt(DEFAULT_TAB);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ElrenoProxy.getInstance().hasPush()) {
			NewPushManager.showPushDialogIfNotOptedOut(this);
		}

		mTabLayout = findViewById(R.id.tabLayout);

		mViewPager = findViewById(R.id.viewPager);

		if (mViewPager != null) {
			mViewPager.setOffscreenPageLimit(4);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		parseExtras(intent.getExtras());
		mTabsAdapter.propogateOnNewIntent(intent);
	}

	private void initTabIcons() {
		for (int i = 0; i < mTabsAdapter.getCount(); i++) {
			TabLayout.Tab myTab = mTabLayout.getTabAt(i);
			TabConfig tbc = mTabsAdapter.getTab(i);
			if (myTab != null && tbc != null) {
				int res = ResourceUtil.getGalleryIconFromStringValue(tbc.icon);
				if (res != 0) {
					ElrenoTabView customView = new ElrenoTabView(this);
					customView.setImage(res);
					customView.setActive(false);
					myTab.setCustomView(customView);
				}
			}
		}
	}

	/**
	 * Change the page title in the action bar and update the fragment state
	 * when a tab is selected/unselected.
	 *
	 * @param selectedTab The position of the newly selected tab.
	 */
	private void updateCurrentTab(int selectedTab) {
		ActionBar actionBar = getSupportActionBar();

		// mark the previous tab as de-selected
		setTabActive(mTabLayout.getTabAt(mSelectedTab), false);

		// set the new tab as selected
		mSelectedTab = selectedTab;
		setTabActive(mTabLayout.getTabAt(mSelectedTab), true);

		final TabConfig tabConfig = mTabsAdapter.getTab(selectedTab);
		if (tabConfig != null) {
			String tabName = LocalizedStringUtil.getString(tabConfig.name);
			ElrenoProxy.getInstance().sendGAEvent(R.string.ga_home_tab_selected, ElrenoGACategory.HOME, tabName);
			ElrenoProxy.getInstance().sendGAScreenHit(tabName);
		}

		if (actionBar != null) {
			actionBar.setTitle(mTabsAdapter.getPageTitle(selectedTab));
		}
	}

	private void setTabActive(TabLayout.Tab tab, boolean active) {
		if (tab != null) {
			if (tab.getCustomView() != null && tab.getCustomView() instanceof ElrenoTabView) {
				ElrenoTabView tabView = (ElrenoTabView) tab.getCustomView();
				tabView.setActive(active);
			}
		}
	}


	@Override
	public int getContentResourceID() {
		return R.layout.tab_home_activity;
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		final ActionBar actionbar = getSupportActionBar();
		if (actionbar != null) {
			actionbar.setHomeButtonEnabled(false);
			actionbar.setDisplayHomeAsUpEnabled(false);
			actionbar.setDisplayUseLogoEnabled(false);
			actionbar.setTitle("");
			actionbar.setDisplayShowTitleEnabled(true);
			actionbar.setElevation(0);
		}

		MainElrenoConfig currentConfig = ElrenoProxy.getInstance().getMainConfig();
		if (currentConfig != null) {
			initTabsForConfig(currentConfig);
		} else {
			Intent restart = getPackageManager().getLaunchIntentForPackage(getPackageName());
			startActivity(restart);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AuthenticationManager authenticationManager = ElrenoProxy.getInstance().getAuthenticationManager();
		AccountManager accountManager = ElrenoProxy.getInstance().getAccountManager();
		boolean authenticated = authenticationManager.isAuthenticated();
		if (mAuthenticated != null && mAuthenticated != authenticated) {
			mAuthenticated = authenticated;
			refreshTabs();
			invalidateOptionsMenu();
		}

		// Authenticated but no account loaded yet: load it.
		if (authenticated && accountManager.getAccount() == null) {
			String id = authenticationManager.getAuthenticatedCustomerId();
			String token = authenticationManager.getSessionToken();
			ElrenoProxy.getInstance().getAccountManager().init(id, token, new Callback<Account>() {
				@Override
				public void onResponse(Call<Account> call, Response<Account> response) {
					// Do nothing.
				}

				@Override
				public void onFailure(Call<Account> call, Throwable t) {
					ElrenoLogger.showPrettyError(HomeTabActivity.this, t, R.string.login_user_load_error);
				}
			});
		}

		mAuthenticated = authenticated;

		startNotificationRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdateNotificationIndicatorRunnable);
		}
	}

	private void initTabsForConfig(MainElrenoConfig config) {
		mTabsAdapter = new TabHomeAdapter(getSupportFragmentManager(), config.tabs);
		mViewPager.setAdapter(mTabsAdapter);

		if (mTabLayout != null && mViewPager != null) {
			mTabLayout.setupWithViewPager(mViewPager);
			initTabIcons();

			if (mSelectedTab == -1) {
				mSelectedTab = config.defaultTab;
			}

			// set the viewpager to the correct tab
			mViewPager.setCurrentItem(mSelectedTab);
			// make sure the first tab is set up
			updateCurrentTab(mSelectedTab);

			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					updateCurrentTab(position);
				}

				@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

				@Override public void onPageScrollStateChanged(int state) { }
			});
		}

		startNotificationRefresh();
	}

	private Runnable mUpdateNotificationIndicatorRunnable = new Runnable() {
		@Override
		public void run() {
			RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAccountService.class).getUnreadNotificationsCount(ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId()).enqueue(new Callback<TabListConfig>() {
				@Override
				public void onResponse(Call<TabListConfig> call, Response<TabListConfig> response) {
					if(response.isSuccessful()) {
						TabListConfig notificationTabConfig = response.body();
						if (notificationTabConfig.tabs != null) {
							for (TabConfig tabConfig : notificationTabConfig.tabs) {
								if (tabConfig.key != null) {
									if (mTabKeyMap.containsKey(tabConfig.key)) {
										int tabPos = mTabKeyMap.get(tabConfig.key);
										TabLayout.Tab currentTab = mTabLayout.getTabAt(tabPos);
										if (currentTab != null && currentTab.getCustomView() != null && currentTab.getCustomView() instanceof ElrenoTabView) {
											ElrenoTabView elrenoTabView = (ElrenoTabView) currentTab.getCustomView();
											boolean wasAlreadyNew = elrenoTabView.isShowingNewIndicator();
											elrenoTabView.showNewIndicator(tabConfig.alert);
											if (!wasAlreadyNew && tabConfig.alert) {
												Fragment f = mTabsAdapter.getFragment(tabPos);
												if (f != null && f.getUserVisibleHint() && f instanceof SwipeRefreshLayout.OnRefreshListener) {
													((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
												}
											}
										}
									}
								}
							}
						} else {
							expired();
						}
					}
				}

				@Override
				public void onFailure(Call<TabListConfig> call, Throwable t) {
				}
			});
			if (mHandler != null) {
				mHandler.postDelayed(mUpdateNotificationIndicatorRunnable, TAB_REFRESH_TIMER);
			}
		}
	};

	private void startNotificationRefresh() {
		if (mTabsAdapter != null) {
			for (int i = 0; i < mTabsAdapter.getCount(); i++) {
				TabConfig tbc = mTabsAdapter.getTab(i);
				mTabKeyMap.put(tbc.key, i);
			}

			if (mHandler == null) {
				mHandler = new Handler();
			}
			mHandler.removeCallbacks(mUpdateNotificationIndicatorRunnable);
			mHandler.post(mUpdateNotificationIndicatorRunnable);
		}
	}

	@Override
	public void updateTabIcon(Fragment fragment, Drawable d) {
		int tab = mTabsAdapter.getFragmentPosition(fragment);
		if (tab > -1) {
			TabLayout.Tab selected = mTabLayout.getTabAt(tab);
			if (selected != null) {
				ElrenoTabView tabView = (ElrenoTabView) selected.getCustomView();
				if (tabView != null) {
					tabView.setDrawable(d);
				}
			}
		}
	}

	@Override
	public void expired() {
		for (int i = 0; i < mTabLayout.getTabCount(); i++) {
			TabLayout.Tab currentTab = mTabLayout.getTabAt(i);
			boolean update = false;
			if (currentTab != null && currentTab.getCustomView() != null && currentTab.getCustomView() instanceof ElrenoTabView) {
				ElrenoTabView elrenoTabView = (ElrenoTabView) currentTab.getCustomView();
				update = elrenoTabView.isShowingNewIndicator();
				elrenoTabView.showNewIndicator(false);
			}
			if (update) {
				Fragment f = mTabsAdapter.getFragment(i);
				if (f != null && !f.getUserVisibleHint() && f instanceof SwipeRefreshLayout.OnRefreshListener) {
					((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflate = getMenuInflater();
		AuthenticationManager authenticationManager = ElrenoProxy.getInstance().getAuthenticationManager();

		inflate.inflate(R.menu.settings_menu, menu);
		if (authenticationManager.isAuthenticated()) {
			inflate.inflate(R.menu.profile_menu, menu);
		} else {
			inflate.inflate(R.menu.login_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.settingsButton) {
			Intent settings;
			if (ElrenoProxy.getInstance().getAuthenticationManager().isAuthenticated()) {
				settings = new Intent(this, SettingsActivity.class);
			} else {
				settings = new Intent(this, UnauthenticatedUserSettingsActivity.class);
			}
			startActivity(settings);
			return true;
		} else if (item.getItemId() == R.id.profileLogout) {
			ElrenoProxy proxy = ElrenoProxy.getInstance();
			proxy.sendGAEvent(R.string.ga_sign_out, ElrenoGACategory.LOGIN, 0);
			AuthenticationManager authenticationManager = proxy.getAuthenticationManager();
			authenticationManager.unauthenticate();
			return true;
		} else if (item.getItemId() == R.id.debugMenu) {
			Intent settings = new Intent(this, DebugSettingsActivity.class);
			startActivity(settings);
			return true;
		} else if (item.getItemId() == R.id.logIn) {
			Intent loginIntent = new Intent(this, LogInSignInLandingActivity.class);
			Intent homeIntent = ElrenoNavigator.getHomeIntent(this);
			homeIntent.putExtra(DEFAULT_TAB, mSelectedTab);
			loginIntent.putExtra("AuthenticatedIntent", homeIntent);
			startActivity(loginIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0 && requestCode == PermissionsUtil.LOCATION_REQUEST_CODE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			ElrenoProxy.getInstance().initLocationManagers();
			mTabsAdapter.updateViewDescriptorFragment();
		}
		ScheduleWrapperPickerFragment schedule = findScheduleFragment();
		if (requestCode == PermissionsUtil.CALENDAR_REQUEST_CODE && schedule != null && EventCalendarImpl.checkCalendarPermissionsAndShowError(this, false)) {
			schedule.calendarPermissionAdded();
		}
	}

	private void refreshTabs() {
		mTabsAdapter.notifyDataSetChanged();
		initTabIcons();
		updateCurrentTab(mSelectedTab);
	}

	@Override
	protected void onActivityResult(int requestcode, int result, Intent data) {
		if (requestcode == ElrenoActivity.ELRENO_INTENRAL_REQUEST && result == RESULT_OK) {
			if(data != null && data.getExtras() != null) {
				if(data.getExtras().containsKey(EXTRA_NOTIFICATIONS_EXPIRED) && data.getExtras().getBoolean(EXTRA_NOTIFICATIONS_EXPIRED)) {
					expired();
				}
				if(data.getExtras().containsKey(NewScheduleActivity.FAVORITES_KEY)) {
					boolean favorited = data.getBooleanExtra(NewScheduleActivity.FAVORITES_KEY, false);
					String eventId = data.getStringExtra("eventId");
					updateFavorites(eventId, favorited);
				}
				if(data.getExtras().containsKey("skipNextLoad") && data.getBooleanExtra("skipNextLoad", false)) {
					skipNextScheduleReload();
				}
			}
		}
		super.onActivityResult(requestcode, result, data);
	}

	private ScheduleWrapperPickerFragment findScheduleFragment() {
		ScheduleWrapperPickerFragment fragment = null;
		if(mTabKeyMap.containsKey(TabConfigTypeCode.SCHEDULE)) {
			int pos = mTabKeyMap.get(TabConfigTypeCode.SCHEDULE);
			Fragment f = mTabsAdapter.getFragment(pos);
			if(f instanceof ScheduleWrapperPickerFragment) {
				fragment = (ScheduleWrapperPickerFragment) f;
			}
		}
		return fragment;
	}

	private void skipNextScheduleReload () {
		ScheduleWrapperPickerFragment fragment = findScheduleFragment();
		if(fragment != null) {
			fragment.skipNextReload();
		}
	}

	private void updateFavorites (String eventId, boolean favorited) {
		ScheduleWrapperPickerFragment fragment = findScheduleFragment();
		if(fragment != null) {
			fragment.updateFavoritedForEvent(eventId, favorited);
		}
	}

	public static class PlaceholderFragment extends Fragment {

		static PlaceholderFragment newInstance() {
			return new PlaceholderFragment();
		}
	}

	private class TabHomeAdapter extends FragmentStatePagerAdapter {

		private List<TabConfig> mTabs = new ArrayList<>();
		private Map<Object, TabConfig> mConfigMap = new HashMap<>();
		private final Fragment[] mFragments;

		public TabHomeAdapter(FragmentManager fm, List<TabConfig> tabList) {
			super(fm);
			this.mTabs = tabList;
			for (int i = mTabs.size() - 1; i >= 0; i--) {
				TabConfig tab = mTabs.get(i);
				if (tab.navigationType != null && (tab.navigationType == NavigationType.INTERNAL_URL || tab.navigationType == NavigationType.EXTERNAL_URL)) {
					if (tab.key == null || TabUtil.getFragmentForTabType(tab.key) == null) {
						mTabs.remove(i);
					}
				}
			}
			mFragments = new Fragment[mTabs.size()];

			registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					for (Fragment f : mFragments) {
						if (f instanceof SwipeRefreshLayout.OnRefreshListener && f.getUserVisibleHint()) {
							((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
						}
					}
				}
			});
		}

		@Override
		public Fragment getItem(final int position) {
			final TabConfig tab = getTab(position);
			final String cls;
			final Bundle bundle = new Bundle();

			if (tab.requiresAuthentication && !ElrenoProxy.getInstance().getAuthenticationManager().isAuthenticated()) {
				cls = LogInSignInLandingFragment.class.getCanonicalName();
				Intent returnIntent = new Intent(HomeTabActivity.this, HomeTabActivity.class);
				returnIntent.putExtra(DEFAULT_TAB, position);
				bundle.putParcelable("AuthenticatedIntent", returnIntent);
				String unauthMessage = "";
				if (tab.metaData != null) {
					for (DescriptorMetadata dm : tab.metaData) {
						if (dm.type != null && dm.type == DescriptorMetadataType.UNAUTHENTICATED_MESSAGE) {
							unauthMessage = dm.value;
							break;
						}
					}
				}
				bundle.putString("SpecialMagicalMessage", unauthMessage);
			} else {
				String fragment = TabUtil.getFragmentForTabType(tab.key);
				bundle.putString(PAGE_CONFIG_TYPE, tab.key.toString());
				if (fragment != null) {
					cls = fragment;
				} else {
					cls = PlaceholderFragment.class.getName();
				}
			}

			if (tab.metaData != null) {
				for (DescriptorMetadata meta : tab.metaData) {
					if (Boolean.valueOf(meta.value)) {
						bundle.putBoolean(String.valueOf(meta.type), true);
					} else {
						bundle.putString(String.valueOf(meta.type), meta.value);
					}
				}
			}
			try {
				Fragment fragment = Fragment.instantiate(HomeTabActivity.this, cls, bundle);
				if (fragment instanceof ConfigurableTab) {
					((ConfigurableTab) fragment).configureTab(tab);
				}
				mConfigMap.put(fragment, tab);
				return fragment;
			} catch (Fragment.InstantiationException e) {
				return PlaceholderFragment.newInstance();
			}
		}

		@Override
		public int getItemPosition(Object object) {
			TabConfig tab = mConfigMap.get(object);
			if (tab != null && tab.requiresAuthentication) {
				if (mAuthenticated) {
					if (object instanceof LogInSignInLandingFragment) {
						return POSITION_NONE;
					}
				} else {
					if (!(object instanceof LogInSignInLandingFragment)) {
						return POSITION_NONE;
					}
				}
			}
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Fragment f = getFragment(position);
			CharSequence title = super.getPageTitle(position);
			if (f != null && f instanceof TabNameProvider) {
				title = ((TabNameProvider) f).getTabName();
			}
			if (TextUtils.isEmpty(title)) {
				TabConfig tab = getTab(position);
				if (tab != null) {
					title = LocalizedStringUtil.getString(tab.name);
				}
			}
			return title;
		}

		public TabConfig getTab(int position) {
			return mTabs.get(position);
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object o = super.instantiateItem(container, position);
			if (o instanceof Fragment) {
				mFragments[position] = (Fragment) o;
			}
			return o;
		}

		public Fragment getFragment(int index) {
			return mFragments[index];
		}

		public int getFragmentPosition(Fragment fragment) {
			for (int i = 0; i < mFragments.length; i++) {
				if (mFragments[i] != null && mFragments[i].equals(fragment)) {
					return i;
				}
			}
			return -1;
		}

		public void updateViewDescriptorFragment() {
			for (Fragment f : mFragments) {
				if (f instanceof ViewDescriptorRecyclerFragment) {
					((ViewDescriptorRecyclerFragment) f).updateAdapter();
				}
			}
		}

		public void propogateOnNewIntent(final Intent intent) {
			ElrenoStream.of(mFragments)
					.filter(fragment -> fragment instanceof FragmentIntentHandler)
					.map(fragment -> (FragmentIntentHandler) fragment)
					.forEach(handler -> handler.onNewIntent(intent));
		}
	}

}
