/*
 * Lets an existing user log in with email and password taken from the LoginFragment in its layout.
 * The sign-in menu item and the keyboard send action both call login(). login() validates the
 * email, then submits an AuthenticationRequest to the shared AuthenticationManager with this
 * activity as the callback. The fragment reports through OnActionBarActionEnabledListener whether
 * sign-in is allowed. That state is buffered when it arrives before the menu exists.
 */
package elreno.module.auth;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.AuthenticationRequest;

import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.module.main.ElrenoLogger;
import elreno.util.ProfileValidater;
import elreno.view.OnActionBarActionEnabledListener;

/**
 * Allows existing users to log in.
 */
public class LoginActivity extends AuthActivity implements AuthenticationManager.AuthenticationCallback, OnActionBarActionEnabledListener
{

    /**
     * Looked up in onPostCreate, so it is null before then; login() depends on it.
     */
    private LoginFragment mLoginFragment;
    private MenuItem mSignIn;
    /**
     * Boxed so that null means nothing is pending. It holds an enable/disable request that arrived
     * while mSignIn was still null.
     */
    private Boolean mPendingActionEnabled;

    @Override
    public int getContentResourceID()
    {
        return R.layout.new_login_activity;
    }

    @Override
    public String getGAScreenName()
    {
        return getString(R.string.ga_screen_login);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // The layout must declare a LoginFragment with this id, or the cast fails.
        mLoginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.newLoginFragment);
        mLoginFragment.setOnActionBarActionEnabledListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.sign_in_menu, menu);
        mSignIn = menu.findItem(R.id.signIn);
        // Replays a buffered state. For example, if the fragment reported false before the menu
        // was inflated, the new item is disabled here.
        if(mPendingActionEnabled != null)
        {
            onActionBarActionEnabled(mPendingActionEnabled);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.signIn)
        {
            login();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Protected so LoginFragment's IME send action can trigger the same path.
     */
    protected void login()
    {
        String userName = mLoginFragment.getUserName();

        // An email that fails ProfileValidater produces a format error, and no request is sent.
        if(ProfileValidater.isValidEmail(userName))
        {
            authenticate(userName, mLoginFragment.getPassword());
        }
        else
        {
            ElrenoLogger.showPrettyError(this, R.string.sign_in_email_invalid_email_format);
        }
    }

    @Override
    public void onAuthenticated()
    {
    }

    @Override
    public void onActionBarActionEnabled(boolean enabled)
    {
        // Once the item exists, the state is applied directly and any buffered value is cleared.
        // Until then, the latest call overwrites the buffer.
        if(mSignIn != null)
        {
            mPendingActionEnabled = null;
            mSignIn.setEnabled(enabled);
        }
        else
        {
            mPendingActionEnabled = enabled;
        }
    }

    private void authenticate(final String loginEmail, final String loginPassword)
    {
        hideKeyboard();
        // Progress is shown before the asynchronous call; both error callbacks below hide it
        // again.
        showProgress();
        AuthenticationRequest mLogIn = new AuthenticationRequest();
        mLogIn.username = loginEmail;
        mLogIn.secret = loginPassword;
        ElrenoProxy.getInstance().getAuthenticationManager().authenticateAccount(mLogIn, this);
    }

    @Override
    public void onAuthenticationError(Throwable e)
    {
        hideProgress();
        ElrenoLogger.showGenericError(this, e);
    }

    @Override
    public void onUnauthorizedError(Throwable e)
    {
        hideProgress();
        // A rejected login shows the invalid-credentials message. Other failures, in
        // onAuthenticationError, get the generic error.
        ElrenoLogger.showPrettyError(this, e, R.string.sign_in_email_invalid_credentials);
    }
}
