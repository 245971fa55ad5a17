/*
 * Shows the sign-in choices, sends an analytics event for each button, and starts the chosen
 * provider's flow. Facebook clicks are passed to a hidden LoginButton, whose callback the host
 * activity registers later through setFacebookCallback. Twitter and Google start flows whose
 * results return to the activity's onActivityResult. Email sign-up opens SignUpActivity, and
 * Google connection failures come back here to be shown as a generic error.
 */
package elreno.module.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.melrera.elreno.core.R;

import java.util.Arrays;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.util.GoogleSignInManager;
import elreno.util.TwitterUtil;

public class SignInSelectionFragment extends BaseModuleFragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    private LoginButton         mFacebookLoginButton;
    private GoogleSignInManager mGoogleSignInManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Initialize Facebook sdk
        FacebookSdk.sdkInitialize(getApplicationContext());
        View rootView = inflater.inflate(R.layout.new_sign_in_selection_fragment, container, false);
        rootView.findViewById(R.id.signUpEmailButton).setOnClickListener(this);
        rootView.findViewById(R.id.signInFacebookButton).setOnClickListener(this);

        View twitter = rootView.findViewById(R.id.signInTwitterButton);
        twitter.setOnClickListener(this);
        // showTwitter returns false here, so the Twitter button is hidden unless a subclass
        // overrides it; its click listener is attached either way.
        if ( ! showTwitter() ) {
            twitter.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.signInGoogleButton).setOnClickListener(this);

        //Initialize the Google sign in manager
        mGoogleSignInManager = new GoogleSignInManager(getAppCompatActivity(), this);

        // Create a hidden Facebook login button and delegate the Facebook sign in clicks to it
        mFacebookLoginButton = new LoginButton(getActivity());
        // The button is not added to any layout here; it only runs the Facebook login flow when
        // performClick is called on it.
        mFacebookLoginButton.setVisibility(View.GONE);
        // Read permissions come from ElrenoConfig.
        mFacebookLoginButton.setReadPermissions(Arrays.asList(ElrenoConfig.facebookPermissions()));


        return rootView;
    }

    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.signInFacebookButton ) {
            // Sign in Facebook
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_sign_in, ElrenoGACategory.LOGIN, R.string.sign_in_type_facebook);
            if ( mFacebookLoginButton != null ) {
                // Null only before onCreateView has run, in which case the click is ignored.
                mFacebookLoginButton.performClick();
            }
        } else if ( v.getId() == R.id.signInTwitterButton ) {
            // Sign in Twitter
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_sign_in, ElrenoGACategory.LOGIN, R.string.sign_in_type_twitter);
            // The activity hides this progress once the Twitter result returns with another code than
            // TwitterUtil.TWITTER_REQUEST_CODE or an empty key.
            showProgress();
            TwitterUtil.signInTwitter(getActivity());
        } else if ( v.getId() == R.id.signUpEmailButton ) {
            // Sign up with email
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_sign_up, ElrenoGACategory.LOGIN, 0);
            // Email sign-up opens SignUpActivity directly instead of sending a request through the
            // authentication manager.
            startActivity(new Intent(getActivity(), SignUpActivity.class));
        } else if (v.getId() == R.id.signInGoogleButton) {
            // Sign in with Google
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_sign_in, ElrenoGACategory.LOGIN, R.string.sign_in_type_google);
            // The activity handles the returning result under
            // GoogleSignInManager.GOOGLE_SIGN_IN_REQUEST_CODE.
            mGoogleSignInManager.signInClicked();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        hideProgress();
        // The int error code and the message are joined by string concatenation into one text,
        // with the code first.
        ElrenoLogger.showGenericError(getActivity(), connectionResult.getErrorCode() + connectionResult.getErrorMessage());
    }

    public void setFacebookCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> facebookCallback) {
        // Must be called after onCreateView has created the button, otherwise no callback is
        // registered; the activity calls it from onPostCreate.
        if ( mFacebookLoginButton != null ) {
            mFacebookLoginButton.registerCallback(callbackManager, facebookCallback);
        }
    }

    public boolean showTwitter() {
        // Fixed to false here; a subclass can override it to show the Twitter button.
        return false;
    }
}
