/*
 * Hosts the sign-up form fragment and links its validation state to the action bar's sign-up menu
 * item, then turns the form's values into an account-creation request. The fragment reports
 * enable/disable changes through onActionBarActionEnabled. These can arrive before the options
 * menu exists, so the state is held and applied when the menu is inflated. Submitting, from the
 * menu item or the fragment's keyboard action, calls register, which shows progress and passes the
 * Account to the authentication manager with this activity as the callback.
 */
package elreno.module.auth;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.account.User;
import com.melrera.elreno.fan360.account.Username;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.UsernameTypeCode;

import java.util.ArrayList;

import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.view.OnActionBarActionEnabledListener;

/**
 * Simple activity that holds the account creation fragment.
 */
public class SignUpActivity extends AuthActivity
    implements AuthenticationManager.AuthenticationCallback, OnActionBarActionEnabledListener {
    private SignUpFragment mNewSignUpFragment;

    private MenuItem mSignUp;

    private boolean mPendingEnable; // Pending option to disable or enable in case the options menu has not been created yet

    @Override
    public int getContentResourceID() {
        return R.layout.new_sign_up_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Requires the layout set up by the superclass to contain a SignUpFragment with this id;
        // without one the next line throws.
        mNewSignUpFragment = (SignUpFragment) fragmentManager.findFragmentById(R.id.newSignUpFragment);
        // From here on, the fragment's enable/disable transitions reach onActionBarActionEnabled.
        mNewSignUpFragment.addOnActionBarActionEnabledListener(this);
    }

    @Override
    public String getGAScreenName() {
        return getString(R.string.ga_screen_sign_up);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.sign_up_menu, menu);

        mSignUp = menu.findItem(R.id.signUp);

        // Only a stored true is replayed; a stored false leaves the item as it was inflated from
        // the menu resource.
        if (mPendingEnable) {
            mSignUp.setEnabled(true);
            mPendingEnable = false;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.signUp) {
            register();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActionBarActionEnabled(boolean isEnabled) {
        // Before onCreateOptionsMenu runs, mSignUp is null, so the latest state is kept for that
        // method to apply.
        if (mSignUp == null) {
            mPendingEnable = isEnabled;
        } else {
            mSignUp.setEnabled(isEnabled);
            mPendingEnable = false;
        }
    }

    /**
     * Builds the request from the fragment's raw field text: the names go on the Account, and a
     * User holds a single EMAIL-typed username plus the password as its secret. SignUpFragment
     * also calls this on the keyboard send action, which is why it is not private.
     */
    protected void register() {
        hideKeyboard();

        showProgress();

        Account account = new Account();
        account.givenName = mNewSignUpFragment.getFirstName();
        account.surname = mNewSignUpFragment.getLastName();

        User user = new User();
        user.usernames = new ArrayList<>();

        Username emailAddress = new Username();
        emailAddress.userName = mNewSignUpFragment.getEmailAddress();
        ReferenceTerm<UsernameTypeCode> type = new ReferenceTerm<>();
        type.key = UsernameTypeCode.EMAIL;
        emailAddress.type = type;

        user.usernames.add(emailAddress);
        user.secret = mNewSignUpFragment.getPassword();

        account.user = user;
        // Always true; no form field feeds this value.
        account.optedIn = true;

        ElrenoProxy ctx = ElrenoProxy.getInstance();

        ctx.getAuthenticationManager().createAccount(account, this);
    }

    //
    // AuthenticationCallback
    //

    @Override
    public void onAuthenticationError(Throwable error) {
        hideProgress();
        // Only a 409 ElrenoError is shown with its server-supplied error. Everything else,
        // including a null error, gets the generic message.
        if (error == null || !(error instanceof ElrenoError)
            || ((ElrenoError) error).getCode() != 409) {
            ElrenoLogger.showGenericError(this, error);
            return;
        }

        // Reaching this line means error is an ElrenoError whose code is 409, so the cast holds.
        ElrenoError elrenoError = (ElrenoError) error;
        ElrenoLogger.showPrettyError(this, elrenoError.getFan360Error());
    }

    @Override
    public void onUnauthorizedError(Throwable error) {
        ElrenoLogger.showDebugMessage(this, error);
    }

    /**
     * Nothing happens here when account creation succeeds.
     */
    @Override
    public void onAuthenticated() {
    }
}
