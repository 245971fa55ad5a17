/*
 * Password re-entry dialog that has to succeed before the email-change dialog is shown.
 * onCreateDialog builds a masked single-line field and an alert whose Confirm button has no
 * builder listener. onResume fetches the real button, enables it only for input longer than five
 * characters, and gives it its own click handler, so a tap doesn't close the dialog by itself. A
 * tap authenticates the first username of the account's user with the typed password. Errors hide
 * progress and leave the dialog open. Success shows the email-change dialog with the stored
 * listener and dismisses this one. The fragment is its own TextWatcher and keeps the button state
 * in step with the field.
 */
package elreno.module.profile.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.AuthenticationRequest;

import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.module.main.ElrenoLogger;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class ProfileEmailAuthDialogFragment extends BaseElrenoDialogFragment implements TextWatcher {

    private EditText mText;
    private Button mPositiveButton;
    /**
     * This listener isn't called here. It is passed on to the email-change dialog after a
     * successful authentication.
     */
    private ProfileEmailChangeDialogFragment.OnProfileEmailChangedListener mListener;
    /**
     * Created on the first success and reused on later ones.
     */
    private ProfileEmailChangeDialogFragment mEmailChange;

    public static ProfileEmailAuthDialogFragment newInstance() {
        return new ProfileEmailAuthDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Set up password edit text
        mText = new EditText(getActivity());
        mText.setHint(R.string.profile_password);
        mText.setSingleLine();
        mText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mText.addTextChangedListener(this);

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.profile_email_dialog_title)
                .setMessage(R.string.profile_email_dialog_message)
                .setView(mText)
                .setPositiveButton(R.string.profile_action_confirm, null)
                .setNegativeButton(R.string.profile_action_cancel, (dialog1, which) -> {
                    // Let the dialog close on its own
                }).create();

        // The keyboard is requested once the dialog is showing and the field is attached.
        dialog.setOnShowListener(di -> showKeyboard(mText));

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // If there isn't a good password entry, we do not allow a submit option
        mPositiveButton = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE);
        // The threshold is more than five characters: 5 characters leave Confirm disabled, 6
        // enable it. afterTextChanged applies the same rule.
        mPositiveButton.setEnabled(mText.getText().length() > 5);
        mPositiveButton.setOnClickListener(v -> {
            // Show activity indicator until authentication returns
            showProgress();
            String password = mText.getText().toString();
            AuthenticationRequest request = new AuthenticationRequest();
            request.secret = password;
            // Uses the first entry of the current account user's usernames as the login name.
            request.username = ElrenoProxy.getInstance().getAccountManager().getAccount().user.usernames.get(0)
                    .userName;

            ElrenoProxy.getInstance().getAuthenticationManager().authenticateAccount(request, new
                    AuthenticationManager.AuthenticationCallback() {
                        @Override
                        public void onUnauthorizedError(Throwable error) {
                            // Progress is hidden on every result. Both error paths keep this
                            // dialog open so the password can be retyped.
                            hideProgress();
                            // No permissions to access this user
                            ElrenoLogger.showPrettyError(getActivity(), error, R.string.profile_bad_login);
                        }

                        @Override
                        public void onAuthenticationError(Throwable error) {
                            hideProgress();
                            ElrenoLogger.showGenericError(getActivity(), error);
                        }

                        @Override
                        public void onAuthenticated() {
                            if (mEmailChange == null) {
                                mEmailChange = ProfileEmailChangeDialogFragment.newInstance();
                            }
                            // The listener is set on each success, so the reused instance always
                            // carries the current one.
                            mEmailChange.setOnProfileEmailChangedListener(mListener);
                            mEmailChange.show(getFragmentManager(), "emailChange");
                            // This dialog is dismissed after the email-change dialog is shown, so
                            // the second dialog replaces the first.
                            dismiss();
                        }
                    }, false);
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Must stay in step with the check in onResume, or the button state would change after the
        // first keystroke.
        if (s.length() > 5) {
            mPositiveButton.setEnabled(true);
        } else {
            mPositiveButton.setEnabled(false);
        }

    }

    public void setOnProfileEmailChangedListener(ProfileEmailChangeDialogFragment.OnProfileEmailChangedListener listener) {
        mListener = listener;
    }
}
