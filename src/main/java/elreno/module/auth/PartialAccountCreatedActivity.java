/*
 * Collects an email for an account created without one and submits it with an opt-in flag before
 * finishing the authentication flow. The hosted fragment reports whether the typed text is a valid
 * email, and the activity enables or disables the sign-up menu item to match. Choosing sign-up
 * registers this activity as a profile listener and sends two separate updates through the account
 * manager: an email update, and an account update on a cloned copy of the current account. A
 * countdown starting at two lets the flow finish only once two success callbacks have arrived.
 * Back press ends the flow without submitting anything.
 */
package elreno.module.auth;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.common.Email;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.EmailTypeCode;

import java.util.concurrent.atomic.AtomicInteger;

import elreno.ElrenoProxy;
import elreno.manager.AccountManager;
import elreno.manager.ProfileUpdateType;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.OnProfileUpdatedListener;
import elreno.view.OnActionBarActionEnabledListener;

public class PartialAccountCreatedActivity extends ModuleActivity implements OnProfileUpdatedListener, OnActionBarActionEnabledListener {

    private PartialAccountCreatedFragment mPartialAccountCreatedFragment;
    /**
     * Working copy cloned in onPostCreate, so setting optedIn changes this copy rather than the
     * account object the manager returned.
     */
    private Account mMutableAccount;
    private MenuItem mSignUp;
    /**
     * Counts outstanding updates for the current sign-up attempt; each success callback decrements
     * it, and reaching zero completes the flow.
     */
    private AtomicInteger count;

    @Override
    public int getContentResourceID() {
        return R.layout.partial_account_created_activity;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Looked up in onPostCreate, after the content layout is in place; signUpSelected and the
        // listener registration below depend on it being found.
        mPartialAccountCreatedFragment = (PartialAccountCreatedFragment) getSupportFragmentManager().findFragmentById(R.id.partialAccountCreatedFragment);
        mMutableAccount = ElrenoProxy.getInstance().getAccountManager().getAccount().clone();
        // Lets the fragment's email validation switch the sign-up menu item through
        // onActionBarActionEnabled.
        mPartialAccountCreatedFragment.setOnActionBarActionEnabledListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sign_up_menu, menu);
        mSignUp = menu.findItem(R.id.signUp);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActionBarActionEnabled(boolean isEnabled) {
        // Relies on onCreateOptionsMenu having run, since that is where mSignUp is assigned.
        mSignUp.setEnabled(isEnabled);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.signUp) {
            signUpSelected();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void signUpSelected() {
        showProgress();
        // Two updates follow, email and account, so the countdown starts at two.
        count = new AtomicInteger(2);
        AccountManager accountManager = ElrenoProxy.getInstance().getAccountManager();
        // Registered before either update is sent so that both result callbacks reach this
        // activity; it is removed again once the countdown reaches zero.
        accountManager.addListener(this);
        Email newEmail = new Email();
        newEmail.email = mPartialAccountCreatedFragment.getEmail();
        newEmail.type = new ReferenceTerm<EmailTypeCode>(EmailTypeCode.PERSONAL);
        accountManager.updateEmail(newEmail);
        // The opt-in change is submitted only through the updateAccount call below.
        mMutableAccount.optedIn = true;
        accountManager.updateAccount(mMutableAccount);
    }

    @Override
    public void onBackPressed() {
        // Skip the email step and finish the authentication flow
        ElrenoProxy.getInstance().getAuthenticationManager().getAuthFlowManager().authenticationComplete(this, false);
    }

    @Override
    public void onProfileUpdateSucceeded(Account PartialAccount) {
        // Example: the email update succeeds (2 to 1, nothing happens), then the account update
        // succeeds (1 to 0), and only then is the listener removed and the flow completed. The
        // account parameter is not used.
        if (count.decrementAndGet() == 0) {
            // Both the email and the account updates have succeeded
            AccountManager accountManager = ElrenoProxy.getInstance().getAccountManager();
            if (accountManager != null) {
                accountManager.removeListener(this);
            }

            // Passes false, as onBackPressed does, whereas the social sign-in path in
            // SignInSelectionActivity passes true.
            ElrenoProxy.getInstance().getAuthenticationManager().getAuthFlowManager().authenticationComplete(this, false);
        }
    }

    @Override
    public void onProfileUpdateFailed(ProfileUpdateType profileUpdateType, Throwable t) {
        hideProgress();
        ElrenoLogger.showGenericError(this, t);
        // Resets the countdown after hiding progress and showing the error; the listener is not
        // removed here.
        count = new AtomicInteger(2);
    }
}
