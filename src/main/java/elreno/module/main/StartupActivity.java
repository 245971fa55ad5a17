/*
 * Launch screen that decides where the app starts. It first asks for fine location permission if
 * that is missing, and init then runs either at once or after the permission result, whatever the
 * answer. init saves any incoming link as the intent to open after authentication and then routes
 * the user. A signed-in user's account is loaded; on a first launch or with terms not yet
 * accepted, intro or login screens open for a result; otherwise the auth flow manager finishes
 * into the main flow. If loading the account fails, the user is either signed out or shown an
 * error dialog.
 */
package elreno.module.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.module.auth.IntroSlidesActivity;
import elreno.module.auth.LogInSignInLandingActivity;
import elreno.module.main.view.ElrenoInitializeErrorDialog;
import elreno.service.ElrenoError;
import elreno.setting.ElrenoSettings;
import elreno.util.PermissionsUtil;

/**
 * アプリ起動画面
 */
public class StartupActivity extends AppCompatActivity implements AuthenticationManager.AuthenticationListener {
	/**
	 * A VIEW intent rebuilt from the launch intent's data URI; it is null when the app starts
	 * without a link.
	 */
	private Intent mRedirectIntent;
	/**
	 * Set in init, so it stays null while the permission request is pending.
	 */
	private AuthenticationManager mAuthManager;
	private static final int LOGIN_REQUEST_CODE = 1;


	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the permission is not yet granted, init waits for onRequestPermissionsResult.
		if  (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			PermissionsUtil.showPermissionsRequestMessage(this, Manifest.permission.ACCESS_FINE_LOCATION,
					R.string.location_permission_message_proxy, PermissionsUtil.LOCATION_REQUEST_CODE);
		} else {
			init();
		}

	}

	public void init() {
        ElrenoProxy elrenoProxy = ElrenoProxy.getInstance();
        ElrenoSettings settings = elrenoProxy.getSettings();

        mAuthManager = elrenoProxy.getAuthenticationManager();

        if (getIntent() != null && getIntent().getData() != null) {
            // Clearing the first-launch flag means a launch from a link skips the login branch
            // below, unless the terms are still not accepted.
            mRedirectIntent = new Intent(Intent.ACTION_VIEW, getIntent().getData());

            // Force the startup activity if applicable.
            settings.setApplicationFirstLaunch(false);
        }

        // Set before routing so any branch that completes authentication can open the link; with
        // no link it is given null.
        mAuthManager.getAuthFlowManager().setAuthenticatedIntent(getDefaultIntent());

        // A signed-in user goes straight to account loading even on first launch; for example, a
        // user who is not signed in, has accepted the terms and is past first launch goes to the
        // main flow.
        if (mAuthManager.isAuthenticated()) {
            authenticated();
        } else if (settings.isApplicationFirstLaunch() || !settings.hasAcceptedTerms())  {
            showLoginActivity();
        } else {
            showMainActivity();
        }
    }

	@Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Location managers start only when the location request is granted, but init runs for any
		// result, so a denial still continues startup.
		if (grantResults.length > 0 && requestCode == PermissionsUtil.LOCATION_REQUEST_CODE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			ElrenoProxy.getInstance().initLocationManagers();
		}
		init();
	}

	@Override public void onPause() {
		super.onPause();
		// Null when onPause comes before init, for example while the permission dialog is showing.
		if (mAuthManager != null) {
			mAuthManager.removeListener(this);
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_FIRST_USER from the login request goes on to the main flow; a cancel or any
		// other result closes this screen.
		if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_FIRST_USER) {
			showMainActivity();
		} else {
			finish();
		}
	}

	private void showLoginActivity() {
		// Listens so that authenticated() runs if the user signs in through the screens started
		// below.
		mAuthManager.addListener(this);
		if (!ElrenoProxy.getInstance().getSettings().hasAcceptedTerms()) {
			startActivityForResult(new Intent(this, IntroSlidesActivity.class), LOGIN_REQUEST_CODE);
		} else {
			startActivityForResult(new Intent(this, LogInSignInLandingActivity.class)
					.putExtra("IsApplicationStartup", true), LOGIN_REQUEST_CODE);
		}
	}

	private void showMainActivity() {
		if (!isFinishing()) {
			mAuthManager.getAuthFlowManager().finishAuthenticationFlow(this);
		}
	}

	/**
	 * @return The default intent to restore user state to.
	 */
	private Intent getDefaultIntent() {
		if (mRedirectIntent != null) {
			return mRedirectIntent;
		}

		return null;
	}

	/************************************************************************************************************************
	 * AuthenticationListener methods
	 ************************************************************************************************************************/
	@Override public void authenticated() {
		String userId = mAuthManager.getAuthenticatedCustomerId();
		String sessionToken = mAuthManager.getSessionToken();

		ElrenoProxy.getInstance().initElrenoForAccount(userId, sessionToken, new Callback<Account>() {
			@Override public void onResponse(Call<Account> call, Response<Account> response) {
				// An unsuccessful response is logged and then handled as a failure with a null
				// throwable, which leads to the error dialog.
				if(response.isSuccessful()) {
					if (isFinishing()) return;

					// Remove login listener since we were successfully authenticated.
					mAuthManager.removeListener(StartupActivity.this);

					// Let the manager finish the authenticating process.
					mAuthManager.getAuthFlowManager().authenticationComplete(StartupActivity.this, false);
				} else {
					ElrenoLogger.showDebugMessage(StartupActivity.this, response);
					onFailure(call, null);
				}
			}

			@Override public void onFailure(Call<Account> call, Throwable t) {
				// Activity has finished.
				if (isFinishing()) return;

				// Log the user out if their session expired, otherwise show the init error dialog.
				if (t!=null && t instanceof ElrenoError && ((ElrenoError) t).isSessionExpiredError()) {
					// User session expired.
					ElrenoLogger.showPrettyError(StartupActivity.this, t, R.string.login_user_load_error);
					ElrenoProxy.getInstance().getAuthenticationManager().unauthenticate();
				} else {
					ElrenoInitializeErrorDialog.newInstance(t).show(getSupportFragmentManager(), "initErrorDialog");
				}
			}
		});
	}

	@Override public void unauthenticated() {/*EMPTY*/}
}
