/*
 * Turns a Facebook, Twitter or Google sign-in result into an authentication connection request
 * tagged with its provider and sent through the authentication manager. Facebook results arrive
 * through a callback manager shared with the fragment's hidden login button, while Twitter and
 * Google results arrive in onActivityResult. The manager reports back through authenticated,
 * onAuthenticationError or onUnauthorizedError. On success, the account is initialised for the
 * session before the auth flow completes. mTwitterRequest is set on each activity result and
 * steers error handling between the Twitter and Facebook cases.
 */
package elreno.module.auth;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.melrera.fan360.error.Fan360Error;
import com.melrera.fan360.error.Fan360ErrorType;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.account.AuthenticationConnectionRequest;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;

import retrofit2.Call;
import retrofit2.Response;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.util.GoogleSignInManager;
import elreno.util.TwitterUtil;

/**
 * Activity displayed if a user is not already logged in.  Provides users a means of logging in
 * with their email, Facebook, Twitter or Google credentials.
 *
 */
public class SignInSelectionActivity extends AuthActivity implements AuthenticationManager.AuthenticationCallback, AuthenticationManager.AuthenticationListener
{

    /**
     * Extra key for an Intent that is handed to the auth flow manager as its authenticated intent.
     */
    public static final String AUTHENTICATED_INTENT = "AuthenticatedIntent";
    public static final int RESULT_LOGIN_SKIP = RESULT_FIRST_USER + 0;

    private CallbackManager     mFacebookCallbackManager;
    private FacebookCallback<LoginResult> mFacebookCallback;
    private Intent              mAuthenticatedIntent;
    /**
     * True when the latest activity result was a Twitter result with the matching result code.
     * onAuthenticationError uses it to skip the Facebook logout and to choose the Twitter-specific
     * 403 message.
     */
    private boolean             mTwitterRequest;

    private AuthenticationManager mAuthManager;

    @Override
    public int getContentResourceID()
    {
        return R.layout.new_sign_in_selection_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The same manager registers the login callback through the fragment in onPostCreate and
        // receives the results forwarded from onActivityResult.
        mFacebookCallbackManager = CallbackManager.Factory.create();
        mFacebookCallback = new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                if ( loginResult.getAccessToken() != null ) {
                    // Logs out of the Facebook SDK session right after reading the token; only the
                    // token itself goes on to authentication.
                    LoginManager.getInstance().logOut();
                    authenticateFacebook(loginResult.getAccessToken());
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                ElrenoLogger.showGenericError(SignInSelectionActivity.this, error);
            }

        };

        mAuthManager = ElrenoProxy.getInstance().getAuthenticationManager();
        // Registers for authentication events; the listener is removed on success in authenticated
        // and again in onDestroy.
        mAuthManager.addListener(this);

        // Set the authenticated intent if we were passed one
        if (mAuthenticatedIntent != null) {
            // Only reached when parseExtras has already stored an intent by this point; otherwise
            // the flow manager's authenticated intent is left as it is.
            mAuthManager.getAuthFlowManager().setAuthenticatedIntent(mAuthenticatedIntent);
        }
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);

        if ((extras != null) && (extras.containsKey(AUTHENTICATED_INTENT))) {
            // Read as a Parcelable, so the caller must have put the extra in as an Intent.
            mAuthenticatedIntent = extras.getParcelable(AUTHENTICATED_INTENT);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        SignInSelectionFragment signInSelectionFragment = (SignInSelectionFragment)
                getSupportFragmentManager().findFragmentById(R.id.signInSelectionFragment);
        if (signInSelectionFragment != null) {
            // If the fragment is not found, no Facebook callback is registered and Facebook
            // sign-in results go unhandled.
            signInSelectionFragment.setFacebookCallback(mFacebookCallbackManager, mFacebookCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cleared on every result, so a Google or Facebook result also resets the Twitter flag.
        mTwitterRequest = false;

        if ( requestCode == TwitterUtil.TWITTER_REQUEST_CODE ) {
            // The result code is compared with the Twitter request code itself; any other result
            // code ends the Twitter attempt by hiding progress.
            if ( resultCode == TwitterUtil.TWITTER_REQUEST_CODE ) {
                mTwitterRequest = true;
                if ((data != null) && (data.getExtras() != null) && data.getExtras().containsKey("access key")) {
                    showProgress();

                    String accessKey = data.getExtras().getString("access key");

                    if ( !TextUtils.isEmpty(accessKey) ) {

                        // The token exchange runs off the main thread. The access key is passed in
                        // as the OAuth verifier together with the stored request token.
                        new AsyncTask<String, Void, AccessToken>(){
                            protected AccessToken doInBackground(String... oAuthVerifiers)
                            {
                                try {
                                    return TwitterUtil.getTwitter().getOAuthAccessToken(TwitterUtil.getRequestToken(), oAuthVerifiers[0]);
                                } catch (TwitterException e) {
                                    // A Twitter failure becomes null, which onPostExecute reports
                                    // as an error.
                                    return null;
                                } catch ( NullPointerException e ) {
                                    // A NullPointerException becomes a token with empty parts,
                                    // which onPostExecute drops after hiding progress, without a
                                    // message.
                                    return new AccessToken("", "");
                                }
                            }

                            protected void onPostExecute(final AccessToken accessToken)
                            {
                                if ( accessToken == null ) {
                                    ElrenoLogger.showPrettyError(SignInSelectionActivity.this,
                                            "Token received is null",
                                            "Failed to get access token");
                                    hideProgress();
                                    return;
                                } else if ( TextUtils.isEmpty(accessToken.getToken()) || TextUtils.isEmpty(accessToken.getTokenSecret()) ) {
                                    hideProgress();
                                    return;
                                }

                                AuthenticationConnectionRequest request = new AuthenticationConnectionRequest();
                                if ( accessToken != null ) {
                                    request.token = accessToken.getToken();
                                    request.secret = accessToken.getTokenSecret();
                                }
                                request.tokenProvider = new ReferenceTerm<AccountConnectionTokenProviderTypeCode>(AccountConnectionTokenProviderTypeCode.TWITTER);

                                // The outcome comes back to this activity through the
                                // AuthenticationCallback methods.
                                mAuthManager.authenticateConnection(request, SignInSelectionActivity.this);
                            }
                        }.execute(accessKey);
                    } else {
                        hideProgress();
                    }
                }
            } else {
                hideProgress();
            }
        } else if ( requestCode == GoogleSignInManager.GOOGLE_SIGN_IN_REQUEST_CODE ) {
            // Google sign in request
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A failed Google result leaves the screen unchanged; progress is shown only once
            // authenticateGoogle runs.
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                authenticateGoogle(acct);
            }
        } else if( mFacebookCallbackManager != null ) {
            // Any other request code is treated as a Facebook result and handed to the callback
            // manager, which drives mFacebookCallback.
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (mAuthManager != null) {
            mAuthManager.removeListener(this);
        }
    }

    @Override
    public void onAuthenticationError(Throwable t) {
        hideProgress();

        // The Facebook logout runs for every error except those following a Twitter result, Google
        // errors included.
        if ( !mTwitterRequest ) {
            closeFacebookActiveSession();
        }

        if ( t != null && t instanceof ElrenoError ) {
            ElrenoError error = (ElrenoError) t;
            // A 409 with the invalid-Twitter-token error type gets its own message; a 409 without
            // that type falls through to the generic error.
            if ( error.getCode() == 409 ) {
                Fan360Error fan360Error = error.getFan360Error();
                if (fan360Error != null) {
                    if (fan360Error.type == Fan360ErrorType.INVALID_TWITTER_TOKEN) {
                        ElrenoLogger.showPrettyError(this, fan360Error, R.string.login_twitter_failed);
                        return;
                    }
                }
            } else if ( error.getCode() == 403 && mTwitterRequest ) {
                ElrenoLogger.showPrettyError(this, error, R.string.signup_twitter_not_available);
                return;
            }
        }

        ElrenoLogger.showGenericError(this, t);
    }

    @Override
    public void onUnauthorizedError(Throwable t) {
        hideProgress();
        ElrenoLogger.showGenericError(this, t);
    }

    private void closeFacebookActiveSession() {
        LoginManager.getInstance().logOut();
    }

    private void authenticateFacebook( com.facebook.AccessToken accessToken ) {
        showProgress();
        AuthenticationConnectionRequest request = new AuthenticationConnectionRequest();
        request.tokenProvider = new ReferenceTerm<AccountConnectionTokenProviderTypeCode>(AccountConnectionTokenProviderTypeCode.FACEBOOK);
        request.token = accessToken.getToken();
        mAuthManager.authenticateConnection(request, this);
    }

    private void authenticateGoogle( GoogleSignInAccount acct ) {
        showProgress();
        AuthenticationConnectionRequest request = new AuthenticationConnectionRequest();
        request.tokenProvider = new ReferenceTerm<AccountConnectionTokenProviderTypeCode>(AccountConnectionTokenProviderTypeCode.GOOGLE);
        // The server auth code is what gets sent as the Google token.
        request.token = acct.getServerAuthCode();
        mAuthManager.authenticateConnection(request, this);
    }

    @Override
    public void authenticated() {
        // The authenticated customer id is passed as the first argument of initElrenoForAccount.
        String sessionId = mAuthManager.getAuthenticatedCustomerId();
        String sessionToken = mAuthManager.getSessionToken();

        ElrenoProxy.getInstance().initElrenoForAccount(sessionId, sessionToken, new retrofit2.Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                // The listener is removed and the flow completed with true only after the account
                // loads. An unsuccessful HTTP response is routed to onFailure with a null
                // Throwable.
                if (response.isSuccessful()) {
                    mAuthManager.removeListener(SignInSelectionActivity.this);
                    mAuthManager.getAuthFlowManager().authenticationComplete(SignInSelectionActivity.this, true);
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                // The user stays on this screen with the listener still registered, so another
                // sign-in can be attempted.
                hideProgress();
                ElrenoLogger.showPrettyError(SignInSelectionActivity.this, t, R.string.login_user_load_error);
            }
        });
    }

    @Override
    public void onAuthenticated() {

    }

    @Override
    public void unauthenticated() {
    }
}
