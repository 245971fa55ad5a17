/*
 * Finishes a sign-in: it logs a sign-up or sign-in analytics event, then either opens the
 * partial-account screen or loads the main config and navigates to the screen the user should land
 * on. authenticationComplete picks the branch from the account's age and flags.
 * finishAuthenticationFlow requests the config, and its callback calls finishNavigation, which
 * resolves the target intent, starts it and finishes the current activity. mAuthenticatedIntent
 * carries a destination set by the caller into that last step and is cleared after each
 * navigation.
 */
package elreno.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.config.MainElrenoConfig;

import java.lang.ref.WeakReference;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.ElrenoActivity;
import elreno.module.auth.PartialAccountCreatedActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.main.view.ElrenoInitializeErrorDialog;
import elreno.service.ElrenoError;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.util.ElrenoNavigator;
import elreno.util.ViewDescriptorUtils;

public class AuthenticationFlowManager implements DialogInterface.OnDismissListener {

	/**
	 * An account registered less than this many milliseconds ago counts as a new sign-up; for
	 * example, one registered 12 s ago gives timeDiff 12000 < 30000.
	 */
	private static final int ACCOUNT_CREATE_WINDOW = 30 * 1000; // 30 sec

	/**
	 * A destination set by setAuthenticatedIntent takes priority over the config target and the
	 * home screen.
	 */
	private Intent mAuthenticatedIntent;
	/**
	 * Held weakly so this manager does not keep the activity alive; it is set only when the
	 * activity is an ElrenoActivity.
	 */
	private WeakReference<ElrenoActivity> mActivity;

	public AuthenticationFlowManager() {
	}

	public void setAuthenticatedIntent(Intent intent) {
		mAuthenticatedIntent = intent;
	}

	public void authenticationComplete(FragmentActivity activity, boolean fromDeepLink) {
		if (activity instanceof ElrenoActivity) {
			mActivity = new WeakReference<ElrenoActivity>((ElrenoActivity) activity);
		}
		ElrenoProxy manager = ElrenoProxy.getInstance();
		Account account = manager.getAccountManager().getAccount();
		Date currentTime = new Date();
		// Assumes the account manager already holds an account with a non-null
		// registrationDateTime.
		long timeDiff = currentTime.getTime() - account.registrationDateTime.getTime();
		if (timeDiff < ACCOUNT_CREATE_WINDOW) {
			int gaLabel = 0;
			ElrenoProxy.getInstance().sendGAEvent(R.string.ga_sign_up_complete, ElrenoGACategory.LOGIN, gaLabel);
		} else {
			int gaLabel = 0;
			ElrenoProxy.getInstance().sendGAEvent(R.string.ga_sign_in_complete, ElrenoGACategory.LOGIN, gaLabel);
		}
		// The partial-account screen opens only when all four hold: no fan360, started from a deep
		// link, registered within the window and no preferred email.
		if (!account.hasFan360() && fromDeepLink) {
			if (timeDiff < ACCOUNT_CREATE_WINDOW && !account.hasPreferredEmail()) {
				finishPartialAccountFlow(activity);
			} else {
				finishAuthenticationFlow(activity);
			}
		} else {
			finishAuthenticationFlow(activity);
		}
	}

	private void finishPartialAccountFlow(FragmentActivity activity) {
		Intent partialAccountIntent = new Intent(activity, PartialAccountCreatedActivity.class);
		// The current activity is finished so that pressing back does not return to the sign-in
		// screen.
		activity.startActivity(partialAccountIntent);
		activity.finish();
	}

	public void finishAuthenticationFlow(FragmentActivity activity) {
		finishAuthenticationFlow(activity, false);
	}

	public void finishAuthenticationFlow(FragmentActivity activity, boolean startNewTask) {
		// Navigation waits for the main config, because its target can decide the destination.
		final Callback<MainElrenoConfig> callback = generateConfigCallback(activity, startNewTask);
		ElrenoProxy.getInstance().initMainElrenoConfig(callback);
	}

	private Callback<MainElrenoConfig> generateConfigCallback(FragmentActivity activity, boolean startNewTask) {
		return new ElrenoRetrofitErrorCallback<MainElrenoConfig>(activity) {
			@Override
			protected void onSuccess(Call<MainElrenoConfig> call, Response<MainElrenoConfig> response) {
				MainElrenoConfig mainElrenoConfig = response.body();
				finishNavigation(mainElrenoConfig, activity, startNewTask);
			}

			@Override
			public void onFailure(Call<MainElrenoConfig> call, Throwable t) {
				// Once the activity is finishing, errors are ignored, since no UI can be shown on
				// it.
				if (activity.isFinishing()) {
					return;
				}
				// An expired session signs the user out instead of showing an error.
				if (t != null && t instanceof ElrenoError && ((ElrenoError) t).isSessionExpiredError()) {
					ElrenoProxy.getInstance().getAuthenticationManager().unauthenticate();
					return;
				}

				ElrenoLogger.showGenericError(activity, t);
				// The init error dialog appears only when the user is not authenticated; the
				// generic error above is shown in either case.
				if (!ElrenoProxy.getInstance().getAuthenticationManager().isAuthenticated()) {
					ElrenoInitializeErrorDialog.newInstance(t).show(activity.getSupportFragmentManager(), "initErrorDialog");
				}
			}
		};
	}

	private void finishNavigation(MainElrenoConfig mainElrenoConfig, Activity activity, boolean startNewTask) {
		// Priority of the destination: a caller-set intent first, then a valid config target, then
		// the home intent.
		if (mAuthenticatedIntent == null && mainElrenoConfig != null && mainElrenoConfig.target != null && ViewDescriptorUtils.isValidNavigation(mainElrenoConfig.target)) {
			mAuthenticatedIntent = ElrenoNavigator.generateIntent(activity, mainElrenoConfig.target);
		}

		if (mAuthenticatedIntent == null) {
			mAuthenticatedIntent = ElrenoNavigator.getHomeIntent(activity);
		}

		String authenticatedAction = ElrenoProxy.getInstance().getAuthenticatedAction();
		// Other components are told about the sign-in only when an authenticated action is
		// configured.
		if (!TextUtils.isEmpty(authenticatedAction)) {
			Intent authenticationIntent = new Intent(authenticatedAction);
			activity.sendBroadcast(authenticationIntent);
		}

		// An intent that carries data with the base deep-link scheme is converted by
		// getAuthenticatedIntent; any other intent is pointed at the current app.
		if (mAuthenticatedIntent.getData() != null && mAuthenticatedIntent.getScheme().equals(ElrenoConfig.getBaseDeepLinkScheme())) {
			mAuthenticatedIntent = ElrenoNavigator.getAuthenticatedIntent(activity, mAuthenticatedIntent);
		} else {
			mAuthenticatedIntent = ElrenoNavigator.updateIntentTargetToCurrentApp(activity, mAuthenticatedIntent);
		}

		// These flags reuse an existing instance of the target and clear the activities above it
		// in the stack.
		mAuthenticatedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (startNewTask) {
			// Start in a fresh task, clearing the existing one
			mAuthenticatedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}

		try {
			activity.startActivity(mAuthenticatedIntent);
		} catch (ActivityNotFoundException exception) {
			activity.startActivity(ElrenoNavigator.getHomeIntent(activity));
		}
		// Cleared so that a later sign-in does not reuse this destination.
		mAuthenticatedIntent = null;
		activity.finish();
		if (mActivity != null) {
			mActivity = null;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// The weak reference may already be cleared; rerunning with fromDeepLink false skips the
		// partial-account branch.
		ElrenoActivity activity = mActivity != null ? mActivity.get() : null;
		if (activity != null) {
			authenticationComplete(activity, false);
		}
	}
}
