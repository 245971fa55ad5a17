/*
 * Asks a user with no email on file to enter one, checks the format, and saves it through the
 * shared account manager as the account's preferred personal email. As with the resend dialog, the
 * add button gets its handler after show, so a tap never closes the dialog by itself. The result
 * does not come back through a per-request callback. It arrives through this fragment's
 * OnProfileUpdatedListener methods: the fragment registers itself just before each update. Success
 * shows a message, cancels and unregisters. Failure hides the progress and shows the error, and
 * the listener stays registered until onDestroy.
 */
package elreno.module.dimension.card;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.common.Email;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.EmailTypeCode;

import elreno.ElrenoProxy;
import elreno.manager.AccountManager;
import elreno.manager.ProfileUpdateType;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.OnProfileUpdatedListener;
import elreno.util.ProfileValidater;
import elreno.util.ResourceUtil;
import elreno.view.Filters;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class VerificationNeedEmailDialog extends BaseElrenoDialogFragment implements OnProfileUpdatedListener
{
    public static VerificationNeedEmailDialog newInstance()
    {
        return new VerificationNeedEmailDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        // The input field is created in code and set as the dialog's custom view; the click
        // handler reads it directly, so it is captured as a final local.
        final EditText emailEditText = new EditText(getActivity());
        emailEditText.setFilters(Filters.getEmailFilters());
        // The combined input type asks the keyboard for its email-address layout while keeping
        // single-line plain text.
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEditText.setSingleLine();

        dialogBuilder.setView(emailEditText);
        dialogBuilder.setTitle(R.string.user_verification_dialog_title);
        String appName = ResourceUtil.getBrandedStringByName("team_app_string");
        dialogBuilder.setMessage(getString(R.string.user_needs_email_dialog, appName));

        // With a null listener the default dismiss-on-tap still applies; the handler attached in
        // the show listener overrides it so invalid input can be corrected in place.
        dialogBuilder.setPositiveButton(R.string.user_add_email_positive, null);
        dialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {});

        final AlertDialog dialog = dialogBuilder.create();

        dialog.setOnShowListener((dialogInterface) ->
        {
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

            // Set up the listener for the positive button state.
            positiveButton.setOnClickListener((v) ->
            {
                // inform the user we are working. Once the operation fails or succeeds, we will call hide progress
                showProgress();
                String emailAddress = emailEditText.getText().toString();
                // An invalid address ends the tap right away, undoing the progress just shown; no
                // update is sent and the dialog stays open.
                if (!ProfileValidater.isValidEmail(emailAddress))
                {
                    hideProgress();
                    ElrenoLogger.showPrettyError(getActivity(), R.string.sign_in_email_invalid_email_format);
                    return;
                }
                // The new email is marked personal and preferred so it becomes the address later
                // verification emails use.
                Email email = new Email();
                email.type = new ReferenceTerm<>(EmailTypeCode.PERSONAL);
                email.preferred = true;
                email.email = emailAddress;
                AccountManager accountManager = ElrenoProxy.getInstance().getAccountManager();
                // Registered before the update starts so its callback reaches this dialog, once
                // however often it is tapped; onDestroy removes it.
                accountManager.removeListener(this);
                accountManager.addListener(this);
                // The outcome is delivered asynchronously to onProfileUpdateSucceeded or
                // onProfileUpdateFailed below.
                accountManager.updateEmail(email);
            });
        });

        return dialog;
    }

    @Override
    public void onProfileUpdateSucceeded(Account account)
    {
        ElrenoLogger.showSuccess(getActivity(), R.string.user_add_email_success);
        cancel();
        AccountManager accountManager = ElrenoProxy.getInstance().getAccountManager();
        // Unregisters after success so later profile updates made elsewhere no longer reach this
        // closed dialog.
        accountManager.removeListener(this);
    }

    @Override
    public void onProfileUpdateFailed(ProfileUpdateType updateType, Throwable error)
    {
        // The dialog stays open and registered, so the user can fix the address and try again.
        hideProgress();
        ElrenoLogger.showGenericError(getActivity(), error);
    }

    @Override
    public void onDestroy()
    {
        // Not removed in onProfileUpdateFailed: that runs inside the manager's loop over its
        // listeners, and removing there throws ConcurrentModificationException.
        ElrenoProxy.getInstance().getAccountManager().removeListener(this);
        super.onDestroy();
    }
}
