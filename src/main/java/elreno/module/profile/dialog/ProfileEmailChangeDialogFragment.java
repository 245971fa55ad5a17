/*
 * Dialog that collects a new email address and adds it to the current account as an EMAIL-type
 * username. The field uses the email input type and the shared email filters. Save gets its click
 * handler in onResume, so an invalid address or a conflict leaves the dialog open. A valid address
 * shows progress and calls addUsernameToAccount with two lambdas: the first notifies the listener
 * with the address and dismisses, the second marks the field with the conflict message. onShow
 * focuses the field and raises the keyboard.
 */
package elreno.module.profile.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Username;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.UsernameTypeCode;

import elreno.ElrenoProxy;
import elreno.util.ProfileValidater;
import elreno.view.Filters;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class ProfileEmailChangeDialogFragment extends BaseElrenoDialogFragment implements DialogInterface.OnShowListener {

    private OnProfileEmailChangedListener mListener;
    private EditText mEmail;

    public static ProfileEmailChangeDialogFragment newInstance() {
        return new ProfileEmailChangeDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Set up email edit text
        mEmail = new EditText(getActivity());
        mEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEmail.setSingleLine();
        mEmail.setFilters(Filters.getEmailFilters());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.profile_email_dialog_title)
                .setMessage(R.string.profile_email_change_dialog_message)
                .setView(mEmail)
                .setPositiveButton(R.string.profile_action_save, null)
                .setNegativeButton(R.string.profile_action_cancel, null);
        Dialog dialog = builder.create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    public void setOnProfileEmailChangedListener(OnProfileEmailChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        AlertDialog dialog = (AlertDialog) getDialog();
        Button buttonPositive = dialog.getButton(Dialog.BUTTON_POSITIVE);
        buttonPositive.setOnClickListener(v -> {
            String email = mEmail.getText().toString();
            // Validation runs before showProgress, so an invalid address never shows the progress
            // indicator or starts the account update.
            if (!ProfileValidater.isValidEmail(email)) {
                mEmail.setError(getString(R.string.profile_invalid_email));
                mEmail.requestFocus();
                return;
            }

            // Show activity indicator until the update returns
            showProgress();

            Username username = new Username();
            // The EMAIL code is wrapped in a ReferenceTerm to form the username type.
            username.type = new ReferenceTerm<>(UsernameTypeCode.EMAIL);
            username.userName = email;

            ElrenoProxy.getInstance().getAccountManager().addUsernameToAccount(username, () -> {
                hideProgress();
                // The listener is optional. The dialog dismisses whether or not one is set.
                if (mListener != null) {
                    mListener.onProfileEmailChanged(email);
                }
                dismiss();
                return true;
            }, () -> {
                hideProgress();
                // The second lambda's outcome is shown as an email conflict on the field, with
                // focus moved back so the address can be edited.
                mEmail.setError(getString(R.string.profile_email_conflict));
                mEmail.requestFocus();
                return true;
            });
        });
    }

    @Override
    public void onShow(DialogInterface dialog) {
        mEmail.requestFocus();
        showKeyboard(mEmail);
    }

    public interface OnProfileEmailChangedListener {
        void onProfileEmailChanged(String email);
    }
}
