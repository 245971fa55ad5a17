/*
 * Shows which of three social accounts (Facebook, Twitter, Google) are connected to the user's
 * account, and lets the user add or remove each one. Tapping a row opens a
 * ProfileConnectionChangeDialogFragment when that provider is connected. Otherwise it starts that
 * provider's sign-in: Facebook through a hidden LoginButton, Twitter through TwitterUtil and
 * Google through GoogleSignInManager, with the Twitter and Google results returning in
 * onActivityResult. Each successful sign-in becomes an AuthenticationConnectionRequest passed to
 * AccountManager.addConnectionToAccount, and removals go to removeConnectionByType. The outcome of
 * either comes back through onProfileUpdateSucceeded or onProfileUpdateFailed, which hide the
 * progress shown at the start and redraw the rows. Those callbacks only arrive between onResume
 * and onPause, when this activity is registered as a listener.
 */
package elreno.module.profile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.account.AccountConnection;
import com.melrera.elreno.fan360.account.AuthenticationConnectionRequest;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;

import java.util.Arrays;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.ProfileUpdateType;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.dialog.ProfileConnectionChangeDialogFragment;
import elreno.service.ElrenoError;
import elreno.util.GoogleSignInManager;
import elreno.util.TwitterUtil;

/**
 * Displays user's account connections. Use this to connect and disconnect accounts.
 */
public class ConnectedAccountsActivity extends ElrenoActivity implements View.OnClickListener,
                                                                          GoogleApiClient.OnConnectionFailedListener,
                                                                          OnProfileUpdatedListener,

                                                                          ProfileConnectionChangeDialogFragment.OnConnectionRemovedListener {

    /**
     * Tag under which each provider's dialog is shown in the support fragment manager; every
     * provider has its own tag.
     */
    private static final String FACEBOOK_DIALOG_TAG = "facebookDialog";
    private static final String TWITTER_DIALOG_TAG  = "twitterDialog";
    private static final String GOOGLE_DIALOG_TAG   = "googleDialog";

    private TextView mProfileFacebook;
    private TextView mProfileTwitter;
    private TextView mProfileGoogle;

    /**
     * Account that updateViews and the click handlers read. It is set from the manager's account
     * clone() in onResume and replaced by the account passed to onProfileUpdateSucceeded.
     */
    private Account mMutableAccount;

    /**
     * Receives the activity results that onActivityResult does not claim for Twitter or Google,
     * and hands them to the login button's callback.
     */
    private CallbackManager         mFacebookCallbackManager;
    /**
     * Created in code and never added to the layout; profileFacebookClicked calls performClick on
     * it to start the Facebook login flow.
     */
    private LoginButton             mFacebookLoginButton;
    /**
     * The three dialogs are created on first use and reused after that; each has this activity as
     * its removal listener.
     */
    private ProfileConnectionChangeDialogFragment mFacebookDialog;
    private ProfileConnectionChangeDialogFragment mTwitterDialog;
    private ProfileConnectionChangeDialogFragment mGoogleDialog;
    /**
     * Created on the first Google connect attempt and kept. This activity serves as both its
     * context and its connection-failure listener.
     */
    private GoogleSignInManager     mGoogleManager;

    @Override
    public int getContentResourceID() {
        return R.layout.profile_connected_accounts_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.profile_connected_accounts_title);
        }

        mProfileFacebook = findViewById(R.id.profileFacebook);
        mProfileTwitter = findViewById(R.id.profileTwitter);
        mProfileGoogle = findViewById(R.id.profileGoogle);

        mProfileFacebook.setOnClickListener(this);
        mProfileTwitter.setOnClickListener(this);
        mProfileGoogle.setOnClickListener(this);

        // The SDK must be initialized before the CallbackManager and LoginButton below are
        // created.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
        mFacebookCallbackManager = CallbackManager.Factory.create();

		/* setup callback for when the user connects their facebook account */
        FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
				/* work is not finished, still waiting on profile updated callback */
                LoginManager.getInstance().logOut();
                // The progress stays up until one of the profile update callbacks hides it.
                showProgress();

                AuthenticationConnectionRequest request = new AuthenticationConnectionRequest();
                request.token = loginResult.getAccessToken().getToken();
                request.tokenProvider = new ReferenceTerm<>(AccountConnectionTokenProviderTypeCode.FACEBOOK);
                // The result arrives asynchronously through onProfileUpdateSucceeded or
                // onProfileUpdateFailed.
                ElrenoProxy.getInstance().getAccountManager().addConnectionToAccount(request);
            }

            @Override
            public void onCancel() {
                // The user doesn't need to be alerted of cancel operations
            }

            @Override
            public void onError(FacebookException exception) {
                ElrenoLogger.showGenericError(ConnectedAccountsActivity.this, exception);
            }
        };

        /* prepare the login button */
        mFacebookLoginButton = new LoginButton(this);
        mFacebookLoginButton.setVisibility(View.GONE);
        mFacebookLoginButton.registerCallback(mFacebookCallbackManager, facebookCallback);
        // The read permissions asked for at login come from ElrenoConfig.
        mFacebookLoginButton.setReadPermissions(Arrays.asList(ElrenoConfig.facebookPermissions()));
    }

    @Override
    public void onResume() {
        super.onResume();

        AccountManager accountManager = ElrenoProxy.getInstance().getAccountManager();

        if (accountManager != null) {
            // The rows are redrawn from a fresh copy of the manager's account each time the screen
            // returns to the foreground. The listener is registered after that copy is taken.
            mMutableAccount = accountManager.getAccount().clone();
            updateViews();
            accountManager.addListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        AccountManager accountManager = ElrenoProxy.getInstance().getAccountManager();

        if (accountManager != null) {
            // Paired with addListener in onResume, so profile update results reach this screen
            // only while it is resumed.
            accountManager.removeListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.profileLogout) {
            ElrenoProxy instance = ElrenoProxy.getInstance();

            // The sign-out GA event is sent before unauthenticate runs, with 0 as its last
            // argument.
            instance.sendGAEvent(R.string.ga_sign_out, ElrenoGACategory.LOGIN, 0);

            instance.getAuthenticationManager().unauthenticate();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each provider row gets an active or inactive icon on the left, the forward icon on the
     * right, and the connection's sourceUserName as text. When the provider is not connected, the
     * text is cleared.
     */
    private void updateViews() {
        if (mMutableAccount.hasFacebook()) {
            mProfileFacebook.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.settings_facebook_active_icon, 0, R.drawable.forward_icon, 0);
            mProfileFacebook.setText(mMutableAccount.getFacebook().sourceUserName);
        } else {
            mProfileFacebook.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.settings_facebook_inactive_icon, 0, R.drawable.forward_icon, 0);
            mProfileFacebook.setText(null);
        }

        if (mMutableAccount.hasTwitter()) {
            mProfileTwitter.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.settings_twitter_active_icon, 0, R.drawable.forward_icon, 0);
            mProfileTwitter.setText(mMutableAccount.getTwitter().sourceUserName);
        } else {
            mProfileTwitter.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.settings_twitter_inactive_icon, 0, R.drawable.forward_icon, 0);
            mProfileTwitter.setText(null);
        }

        if (mMutableAccount.hasGoogle()) {
            mProfileGoogle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.settings_google_active,
                    0, R.drawable.forward_icon, 0);
            mProfileGoogle.setText(mMutableAccount.getGoogle().sourceUserName);
        } else {
            mProfileGoogle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.settings_google_inactive,
                    0, R.drawable.forward_icon, 0);
            mProfileGoogle.setText(null);
        }
    }


    /* OnProfileUpdatedListener */

    @Override
    public void onProfileUpdateSucceeded(Account account) {
        hideProgress();

        // The local account is replaced by the one the manager reports, so later clicks see the
        // new connection state.
        mMutableAccount = account;

        updateViews();
        ElrenoLogger.showSuccess(this, R.string.profile_update_success);
    }


    @Override
    public void onProfileUpdateFailed(ProfileUpdateType profileUpdateType, Throwable throwable) {
        hideProgress();

        // Only an ACCOUNT_CONNECTION update that fails with an ElrenoError of code 409 gets the
        // conflict message. For example, a 409 ElrenoError while connecting Twitter shows
        // profile_connection_conflict. A 409 on another update type, or any error that is not an
        // ElrenoError, gets the generic error.
        if (profileUpdateType != null && profileUpdateType == ProfileUpdateType.ACCOUNT_CONNECTION
            && throwable != null
            && throwable instanceof ElrenoError
            && ((ElrenoError) throwable).getCode() == 409) {
            ElrenoLogger.showPrettyError(this, throwable, R.string.profile_connection_conflict);
        } else {
            ElrenoLogger.showGenericError(this, throwable);
        }
    }


    @Override
    public void onClick(View v) {
        // Routes the tap by view id to the matching provider handler; clicks from other views are
        // ignored.
        int nViewId = v.getId();
        if (nViewId == R.id.profileFacebook) {
            profileFacebookClicked();
        } else if (nViewId == R.id.profileTwitter) {
            profileTwitterClicked();
        } else if (nViewId == R.id.profileGoogle) {
            profileGoogleClicked();
        }
    }

    private void profileFacebookClicked() {
        // A connected provider opens the change dialog. Otherwise a GA add-connection event is
        // sent and the hidden login button is clicked, and its callback takes over.
        if (mMutableAccount.hasFacebook()) {
            showFacebookDialog();
        } else {
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_add_connection, ElrenoGACategory.PROFILE, R.string.sign_in_type_facebook);
            mFacebookLoginButton.performClick();
        }
    }

    private void showFacebookDialog() {

        if (mFacebookDialog == null) {
            mFacebookDialog = ProfileConnectionChangeDialogFragment.newInstance(AccountConnectionTokenProviderTypeCode.FACEBOOK,
                                                                                R.string.profile_connect_facebook,
                                                                                R.string.sign_in_type_facebook);
            mFacebookDialog.setOnConnectionRemovedListener(this);
        }

        mFacebookDialog.show(getSupportFragmentManager(), FACEBOOK_DIALOG_TAG);
    }

    private void profileTwitterClicked() {
        if (mMutableAccount.hasTwitter()) {
            showTwitterDialog();
        } else {
            // Progress is shown before leaving for Twitter sign-in. It is hidden again in
            // onActivityResult when the result has no access key or yields an empty or null token,
            // or else by the profile update callbacks.
            showProgress();
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_add_connection, ElrenoGACategory.PROFILE, R.string.sign_in_type_twitter);
            TwitterUtil.signInTwitter(this);
        }
    }

    private void showTwitterDialog() {

        if (mTwitterDialog == null) {
            mTwitterDialog = ProfileConnectionChangeDialogFragment.newInstance(AccountConnectionTokenProviderTypeCode.TWITTER,
                                                                               R.string.profile_connect_twitter,
                                                                               R.string.sign_in_type_twitter);
            mTwitterDialog.setOnConnectionRemovedListener(this);
        }

        mTwitterDialog.show(getSupportFragmentManager(), TWITTER_DIALOG_TAG);
    }

    private void profileGoogleClicked() {
        if (mMutableAccount.hasGoogle()) {
            showGoogleDialog();
        } else {
            // Google sign-in shows no progress here; it is shown only once a successful result
            // comes back in onActivityResult.
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_add_connection, ElrenoGACategory.PROFILE, R.string.sign_in_type_google);
            if (mGoogleManager == null) {
                mGoogleManager = new GoogleSignInManager(this, this);
            }
            mGoogleManager.signInClicked();
        }
    }

    private void showGoogleDialog() {

        if (mGoogleDialog == null) {
            mGoogleDialog = ProfileConnectionChangeDialogFragment.newInstance(AccountConnectionTokenProviderTypeCode.GOOGLE,
                                                                              R.string.profile_connect_google,
                                                                              R.string.sign_in_type_google);
            mGoogleDialog.setOnConnectionRemovedListener(this);
        }

        mGoogleDialog.show(getSupportFragmentManager(), GOOGLE_DIALOG_TAG);
    }


    /* Activity result handling */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are matched on the Twitter request code, then the Google request code; any other
        // code falls through to the Facebook callback manager.
        if (requestCode == TwitterUtil.TWITTER_REQUEST_CODE) {

            // A Twitter result counts only when it carries an "access key" extra; any other result
            // just hides the progress.
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("access key")) {
                final String accessKey = data.getExtras().getString("access key");

                AsyncTask<String, Void, AccessToken> asyncTask = new AsyncTask<String, Void, AccessToken>() {
                    @Override
                    protected AccessToken doInBackground(String... accesskey) {
                        AccessToken accessToken;
                        try {
                            Twitter twitter = TwitterUtil.getTwitter();
                            RequestToken requestToken = TwitterUtil.getRequestToken();
                            accessToken = twitter.getOAuthAccessToken(requestToken, accesskey[0]);
                        } catch (TwitterException twe) {
                            // A TwitterException yields null, which onPostExecute reports with the
                            // access-token error message.
                            accessToken = null;
                        } catch (NullPointerException npe) {
                            // A NullPointerException yields an empty token pair, which
                            // onPostExecute ends silently: it hides the progress and shows no
                            // message.
                            accessToken = new AccessToken("", "");
                        }

                        return accessToken;
                    }

                    @Override
                    protected void onPostExecute(AccessToken accessToken) {
                        if (accessToken == null) {
                            hideProgress();
                            ElrenoLogger.showPrettyError(ConnectedAccountsActivity.this,
                                                          "Access token received is null",
                                                          R.string.profile_twitter_access_token_error);
                            return;
                        }

                        // A request is sent only when both the token and the secret are non-empty.
                        // Twitter requests carry a secret as well as a token, unlike the Facebook
                        // and Google ones.
                        if (TextUtils.isEmpty(accessToken.getToken()) || TextUtils.isEmpty(accessToken.getTokenSecret())) {
                            hideProgress();
                        } else {
                            showProgress();
                            AuthenticationConnectionRequest request = new AuthenticationConnectionRequest();
                            request.tokenProvider = new ReferenceTerm<>(AccountConnectionTokenProviderTypeCode.TWITTER);
                            request.token = accessToken.getToken();
                            request.secret = accessToken.getTokenSecret();
                            ElrenoProxy.getInstance().getAccountManager().addConnectionToAccount(request);
                        }
                    }
                };

                asyncTask.execute(accessKey);
            } else {
                // Without an access key, hiding the progress shown in profileTwitterClicked is
                // posted to the main thread's queue rather than done inline.
                new Handler().post(this::hideProgress);
            }

        } else if (requestCode == GoogleSignInManager.GOOGLE_SIGN_IN_REQUEST_CODE) {
            // Only a successful sign-in is acted on, and its server auth code is sent as the
            // token. A failed result does nothing here.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acc = result.getSignInAccount();
                showProgress();
                AuthenticationConnectionRequest request = new AuthenticationConnectionRequest();
                request.tokenProvider = new ReferenceTerm<>(AccountConnectionTokenProviderTypeCode.GOOGLE);
                request.token = acc.getServerAuthCode();
                ElrenoProxy.getInstance().getAccountManager().addConnectionToAccount(request);
            }
        } else if (mFacebookCallbackManager != null) {
            /* if none of those work, fall back to Facebook */
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // GoogleApiClient calls this when its connection fails; the progress is hidden and the
        // client's error message is shown.
        hideProgress();
        ElrenoLogger.showGenericError(this, connectionResult.getErrorMessage());
    }


    /* ProfileConnectionChangeDialogFragment.OnConnectionRemovedListener */

    @Override
    public void onConnectionRemoved(AccountConnection accountConnection) {
        // A connection with no provider or no provider key is ignored: no progress is shown and
        // nothing is removed.
        if (accountConnection.tokenProvider != null && accountConnection.tokenProvider.key != null) {
            ElrenoProxy elrenoProxy = ElrenoProxy.getInstance();
            // 0 means no GA event. A provider outside the three cases is still removed but is not
            // reported.
            int analyticsTypeResId = 0;

            showProgress();

            switch (accountConnection.tokenProvider.key) {
                case FACEBOOK:
                    analyticsTypeResId = R.string.sign_in_type_facebook;
                    break;
                case TWITTER:
                    analyticsTypeResId = R.string.sign_in_type_twitter;
                    break;
                case GOOGLE:
                    analyticsTypeResId = R.string.sign_in_type_google;
                    break;
                default:
                    break;
            }

            // Removal is asynchronous. The progress shown above is hidden by the profile update
            // callbacks.
            elrenoProxy.getAccountManager().removeConnectionByType(accountConnection.tokenProvider.key);

            if (analyticsTypeResId != 0) {
                elrenoProxy.sendGAEvent(R.string.ga_remove_connection, ElrenoGACategory.PROFILE, analyticsTypeResId);
            }
        }
    }

}
