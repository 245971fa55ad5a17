/*
 * Password-change dialog with old and new password fields inflated from a layout. Each field has a
 * watcher that calls checkFieldsComplete. The new-password field also gets the shared password
 * filters and a PasswordCounter watcher. Save's handler, attached in onResume, rejects a new
 * password equal to the old one locally. Otherwise it shows progress and calls changePassword with
 * the account id and both values, passing this fragment as the callback. Of the three callback
 * methods, only onPasswordChanged dismisses the dialog and forwards the success flag. The other
 * two hide progress and show an error while the dialog stays open.
 */
package elreno.module.profile.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;

import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.module.auth.PasswordCounter;
import elreno.module.main.ElrenoLogger;
import elreno.util.ProfileValidater;
import elreno.view.Filters;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class ProfilePasswordChangeDialogFragment extends BaseElrenoDialogFragment implements
        AuthenticationManager.ChangePasswordCallback {

    private OnPasswordChangedListener mListener;
    /**
     * Only enabling and the click listener are needed, so a plain View is enough. It stays null
     * until onResume.
     */
    private View mButtonPositive;
    private TextView mOldPassword;
    private TextView mNewPassword;

    public static ProfilePasswordChangeDialogFragment newInstance() {
        return new ProfilePasswordChangeDialogFragment();
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflated with a null parent because the alert supplies the container, which is why the
        // InflateParams lint warning is suppressed.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout
                .new_password_change_form, null, false);

        mOldPassword = layout.findViewById(R.id.oldPassword);
        mOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkFieldsComplete();
            }
        });

        mNewPassword = layout.findViewById(R.id.newPassword);
        mNewPassword.setFilters(Filters.getPasswordFilters());
        mNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkFieldsComplete();
            }
        });

        // A second watcher on the same field. Both run on every edit.
        mNewPassword.addTextChangedListener(new PasswordCounter(mNewPassword));

        builder.setTitle(R.string.profile_change_password_option);
        builder.setView(layout);
        builder.setNegativeButton(R.string.profile_action_cancel, null);
        builder.setPositiveButton(R.string.profile_action_save, null);
        Dialog dialog = builder.create();
        dialog.setOnShowListener(dialog1 -> showKeyboard(mOldPassword));
        return dialog;
    }

    protected boolean validatePassword(TextView textView) {
        String password = textView.getText().toString();
        // An empty field fails before the length rule in ProfileValidater is consulted.
        return !TextUtils.isEmpty(password) && ProfileValidater.isValidPasswordLength(password);
    }

    /**
     * Both text watchers call this method. It does nothing until onResume has set
     * mButtonPositive.
     */
    protected void checkFieldsComplete() {
        if (mButtonPositive == null) {
            return;
        }
        // The old password only has to be non-empty here. Whether it is correct is reported later
        // through onPasswordInvalid.
        if (!TextUtils.isEmpty(mOldPassword.getText().toString()) &&
                validatePassword(mNewPassword)) {
            mButtonPositive.setEnabled(true);
        } else {
            mButtonPositive.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AlertDialog dialog = (AlertDialog) getDialog();
        mButtonPositive = dialog.getButton(Dialog.BUTTON_POSITIVE);
        // Save is enabled only while the old password is non-empty and the new
        // one passes validatePassword.
        checkFieldsComplete();
        // Setting the click listener replaces the alert's default handler, so a tap doesn't close
        // the dialog until onPasswordChanged dismisses it.
        mButtonPositive.setOnClickListener(v -> {
            // An exact, case-sensitive match is rejected. For example, old "abc123" and new
            // "abc123" show the same-password error and send no request, while "abc123" and
            // "Abc123" are allowed through.
            if (!TextUtils.isEmpty(mOldPassword.getText().toString()) &&
                    mOldPassword.getText().toString().equals(mNewPassword.getText().toString())) {
                ElrenoLogger.showPrettyError(getActivity(), R.string.profile_password_dialog_same);
                return;
            }
            // Show activity indicator until the password change returns
            Account account = ElrenoProxy.getInstance().getAccountManager().getAccount();
            showProgress();
            ElrenoProxy.getInstance().getAuthenticationManager().changePassword(account.id,
                    mOldPassword.getText().toString(), mNewPassword.getText().toString(),
                    ProfilePasswordChangeDialogFragment.this);
        });
    }

    @Override
    public void onPasswordChanged(boolean success) {
        hideProgress();
        // The dialog is dismissed before the listener runs, and the listener receives the flag
        // even when it is false.
        dismiss();
        if (mListener != null) {
            mListener.onPasswordChanged(success);
        }
    }

    @Override
    public void onPasswordChangedError() {
        hideProgress();
        // The dialog stays open after this error so the user can try again.
        ElrenoLogger.showPrettyError(getActivity(), R.string.profile_password_dialog_update_failed);
    }

    @Override
    public void onPasswordInvalid() {
        hideProgress();
        // The old-password field keeps its text, so the user can correct it and tap Save again.
        ElrenoLogger.showPrettyError(getActivity(), R.string.profile_password_dialog_wrong_password);
    }

    public void setOnPasswordChangeListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    public interface OnPasswordChangedListener {
        void onPasswordChanged(boolean success);
    }
}
