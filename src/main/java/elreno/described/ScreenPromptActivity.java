/*
 * Loads a screen prompt by id from the server, shows its responses in a list fragment and lets the
 * user skip or continue through an action-bar item. The fragment edits the selection inside
 * mScreen, while mOriginalScreen holds the last loaded or successfully sent copy for comparison.
 * Selection changes arrive through onPromptCompleted, which flips mShouldSkip and rebuilds the
 * menu so only the skip or the next item shows. Pressing that item sends the screen if needed and
 * then opens the matching target; mResponded survives recreation so a skip already sent is not
 * sent again.
 */
package elreno.described;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.screen.ScreenPromptDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.OS;
import elreno.ElrenoProxy;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitOrganizationService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.ColorUtil;
import elreno.util.LocalizedStringUtil;
import elreno.util.ElrenoNavigator;
import elreno.util.ViewDescriptorUtils;

public class ScreenPromptActivity extends ModuleActivity implements SwipeRefreshLayout.OnRefreshListener, Callback<ScreenPromptDescriptor>, OnPromptCompletedListener {

	private static final String ARG_ID = "id";
	private static final String ARG_FINAL_NAV = "finalNav";
	private static final String RESPONDED = "responded";

	private SwipeRefreshLayout mErrorContainer;
	private ViewGroup mFragmentContainer;
	private TextView mQuestion;
	private boolean mShowError;
	private String mScreenId;
	/**
	 * Starts on skip; switched to next once the list reports a selection.
	 */
	private boolean mShouldSkip = true; // true == skip, false == next
	private ScreenPromptDescriptor mOriginalScreen;
	private ScreenPromptDescriptor mScreen;
	private boolean mResponded;

	@Override
	public int getContentResourceID() {
		return R.layout.described_screen_activity;
	}

	@Override
	public void parseExtras(Bundle extras) {
		super.parseExtras(extras);

		// The id is removed after reading. A non-empty finalNav extra makes load failures show the
		// retry view instead of opening the home screen.
		if (extras != null && extras.containsKey(ARG_ID)) {
			mScreenId = extras.getString(ARG_ID);
			extras.remove(ARG_ID);
			mShowError = !TextUtils.isEmpty(extras.getString(ARG_FINAL_NAV));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// Keeps a recreated activity from resending a skip it already sent.
			mResponded = savedInstanceState.getBoolean(RESPONDED, mResponded);
		}

		mFragmentContainer = findViewById(R.id.fragmentContainer);
		mErrorContainer = findViewById(R.id.errorPullToRefreshContainer);
		mErrorContainer.setOnRefreshListener(this);

		mQuestion = findViewById(R.id.screenPromptQuestion);

		showProgress();
		loadPrompt();
	}

	private void loadPrompt() {
		Call<ScreenPromptDescriptor> promptDescriptorCall = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(
				RetrofitOrganizationService.class
		).getScreenPromptById(
				ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId(),
				mScreenId,
				getArgumentMap()
		);
		promptDescriptorCall.enqueue(this);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		// When this activity is the task root, there is nothing to go up to, so home, up, logo and
		// title are turned off.
		if (actionBar != null && isTaskRoot()) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean(RESPONDED, mResponded);
	}

	@Override
	public void onResponse(Call<ScreenPromptDescriptor> call, Response<ScreenPromptDescriptor> response) {
		mErrorContainer.setRefreshing(false);
		hideProgress();
		if (response != null && response.isSuccessful()) {
			mErrorContainer.setVisibility(View.GONE);
			mFragmentContainer.setVisibility(View.VISIBLE);
			mOriginalScreen = response.body();
			// The clone is what the fragment edits, so mOriginalScreen stays as the baseline that
			// sendScreenResponse compares against.
			mScreen = mOriginalScreen.clone();
			initScreen();
		} else {
			ElrenoLogger.showDebugMessage(this, response);
			// An unsuccessful reply is handled like a network failure, with a null throwable.
			onFailure(call, null);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initScreen() {
		if (mQuestion != null && !TextUtils.isEmpty(mScreen.name)) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null && OS.hasLollipopLevel21()) {
				// Overlap the question with the ActionBar/Toolbar image
				mQuestion.setElevation(actionBar.getElevation());
				// Have to remove the ActionBar/Toolbar elevation so it doesn't get drawn over ActionBar/Toolbar items
				actionBar.setElevation(0);
			}
			mQuestion.setText(mScreen.name);
			mQuestion.setVisibility(View.VISIBLE);
		}

		// The menu can only add the skip item once mScreen is set, so it is rebuilt here.
		if (mScreen.skipTarget != null && ViewDescriptorUtils.isValidNavigation(mScreen.skipTarget)) {
			supportInvalidateOptionsMenu();
		}

		if (!TextUtils.isEmpty(mScreen.hexBackgroundColor)) {
			int bgColor = ColorUtil.getColorFromHexString(mScreen.hexBackgroundColor);
			// A result of Integer.MIN_VALUE is not applied as a color.
			if (bgColor != Integer.MIN_VALUE) {
				mFragmentContainer.setBackgroundColor(bgColor);
			}
		}

		Fragment frag = null;
		if (mScreen.type != null) {
			// Only GRID and LIST types get a fragment, and both use the list; any other type
			// leaves the container empty.
			switch (mScreen.type) {
			case GRID:
			case LIST:
				frag = FanFavoritesListFragment.newInstance(mScreen.responses, this);
				break;
			}
		}

		// Allows the replace even if the response arrives after the activity state was saved.
		if (frag != null) getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commitAllowingStateLoss();
	}

	@Override
	public void onFailure(Call<ScreenPromptDescriptor> call, Throwable t) {
		mErrorContainer.setRefreshing(false);
		hideProgress();
		// With no finalNav extra, a failed load opens the home screen instead of showing the
		// pull-to-refresh error view.
		if (mShowError) {
			mErrorContainer.setVisibility(View.VISIBLE);
			mFragmentContainer.setVisibility(View.GONE);
		} else {
			startActivity(ElrenoNavigator.getHomeIntent(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each item is added once, only while its mode is active; later calls just toggle
		// visibility. Example: first pass with mShouldSkip true adds skip; after a selection, the
		// next pass adds next and hides skip.
		MenuItem skipItem = menu.findItem(R.id.screenSkipTarget);
		if (mScreen != null && mScreen.skipTarget != null && skipItem == null && mShouldSkip) {
			skipItem = menu.add(
					Menu.NONE,
					R.id.screenSkipTarget,
					Menu.NONE,
					LocalizedStringUtil.getString(mScreen.skipTarget.name)
			);
			skipItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		MenuItem nextItem = menu.findItem(R.id.screenNextTarget);
		if (mScreen != null && mScreen.nextTarget != null && nextItem == null && !mShouldSkip) {
			nextItem = menu.add(
					Menu.NONE,
					R.id.screenNextTarget,
					Menu.NONE,
					LocalizedStringUtil.getString(mScreen.nextTarget.name)
			);
			nextItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		if (skipItem != null) skipItem.setVisible(mShouldSkip);
		if (nextItem != null) nextItem.setVisible(!mShouldSkip);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItem = item.getItemId();
		// Both items go through one path; navigateAway picks the target from mShouldSkip.
		if (R.id.screenNextTarget == menuItem || R.id.screenSkipTarget == menuItem) {
			sendScreenResponse();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void sendScreenResponse() {
		// Example: the user selects an item and presses next, so mScreen differs from
		// mOriginalScreen and is sent. Pressing next again unchanged just navigates. Skipping
		// sends once, and then only if mResponded is still false.
		if ((mShouldSkip && !mResponded) || !mScreen.equals(mOriginalScreen)) {
			// Nothing sent yet or the selection changed since the last send
			showProgress();
			Call<ResponseBody> updateCall = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(
					RetrofitOrganizationService.class
			).updateScreenPrompt(
					ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId(),
					mScreenId,
					mScreen
			);
			updateCall.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					if (response.isSuccessful()) {
						mResponded = true;
						// The baseline now matches what was sent, so an unchanged retry navigates
						// without another request.
						mOriginalScreen = mScreen.clone();
						hideProgress();
						navigateAway();
					} else {
						ElrenoLogger.showDebugMessage(ScreenPromptActivity.this, response);
						// Routes to this callback's onFailure, which shows an error and leaves the
						// user on the screen.
						onFailure(call, null);
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					hideProgress();
					ElrenoLogger.showGenericError(ScreenPromptActivity.this, t);
				}
			});
		} else {
			// User completed the screen, so keep him traveling
			navigateAway();
		}
	}

	private void navigateAway() {
		NavigableDescriptor navTarget = null;
		if (mScreen != null && mScreen.skipTarget != null && mShouldSkip) navTarget = mScreen.skipTarget;
		if (mScreen != null && mScreen.nextTarget != null && !mShouldSkip) navTarget = mScreen.nextTarget;

		if (navTarget != null) {
			Intent navIntent = ElrenoNavigator.generateAuthenticatedIntent(this, navTarget);
			// No intent means no navigation and no analytics call.
			if (navIntent == null) return;
			ElrenoNavigator.handleGA(navTarget);
			// On the last screen, the new activity starts a fresh task, clearing this prompt from
			// the back stack.
			if (mScreen.last) navIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(navIntent);
		}
	}

	@Override
	public void onPromptCompleted(boolean hasSelection) {
		// Acts only when the reported state disagrees with the current mode. Example: skip is
		// showing (true) and a selection arrives (true), so mShouldSkip becomes false and next is
		// shown.
		if (hasSelection == mShouldSkip) {
			// Switch between the skip and next options
			mShouldSkip = !hasSelection;
			supportInvalidateOptionsMenu();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh on the error view retries the load; both callbacks stop the refresh
		// spinner.
		loadPrompt();
	}
}
