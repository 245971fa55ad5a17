/*
 * Provides the email and password form for LoginActivity. One TextWatcher on both fields
 * recomputes whether sign-in is allowed and reports the result to the host through the listener.
 * The keyboard's send action calls the host's login() when sign-in is enabled. A forgot-password
 * dialog is built once per view creation and pre-filled from the email field. It validates the
 * address and asks the AuthenticationManager for a reset, with this fragment as the callback.
 */
package elreno.module.auth;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.melrera.elreno.core.R;

import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.util.ProfileValidater;
import elreno.view.OnActionBarActionEnabledListener;

/**
 * Fragment that contains log in functionality.
 */
public class LoginFragment extends BaseModuleFragment implements AuthenticationManager.ResetPasswordCallback
{
    /**
     * Mirrors the last state reported. It is only updated while a listener is set, so edits made
     * before setOnActionBarActionEnabledListener leave it false.
     */
    private boolean mSignInEnabled;
    /**
     * Set by LoginActivity in onPostCreate.
     */
    private OnActionBarActionEnabledListener mListener;

    private EditText mSigninEmail;
    private EditText mSigninPassword;
    private AlertDialog mForgotPasswordDialog;

    /**
     * Shared by both fields, so an edit to either one reruns checkSignInAvailable.
     */
    private TextWatcher mEmptyTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            // nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // nothing
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            checkSignInAvailable();
        }
    };

    /**
     * mForgotPasswordDialog is created in onCreateView before this listener is attached, so it
     * exists by the time a click arrives.
     */
    private View.OnClickListener mForgotPasswordClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mForgotPasswordDialog.show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.new_login_fragment, container, false);

        mSigninEmail = root.findViewById(R.id.signinEmail);
        mSigninPassword = root.findViewById(R.id.signinPassword);
        mSigninEmail.addTextChangedListener(mEmptyTextWatcher);
        mSigninPassword.addTextChangedListener(mEmptyTextWatcher);

        mSigninPassword.setOnEditorActionListener((textView, id, keyEvent) ->
        {
            // Only the send action counts, and only while both fields pass checkSignInAvailable.
            if(id == EditorInfo.IME_ACTION_SEND && mSignInEnabled)
            {
                // The host must be a LoginActivity; otherwise the event returns false and is not
                // consumed.
                FragmentActivity activity = getActivity();

                //activity may be null if we're processing this after a rotation
                // (and not currently attached to an activity)
                if(activity != null && activity instanceof LoginActivity)
                {
                    ((LoginActivity) activity).login();
                    return true;
                }
            }

            return false;
        });

        // Builds the dialog before the click listener that shows it is wired.
        initForgotPassword();
        root.findViewById(R.id.forgotPassword).setOnClickListener(mForgotPasswordClicked);

        return root;
    }

    public String getUserName()
    {
        // Returns the raw text without trimming; LoginActivity validates it as an email.
        return mSigninEmail.getText().toString();
    }

    public String getPassword()
    {
        return mSigninPassword.getText().toString();
    }

    public void setOnActionBarActionEnabledListener(OnActionBarActionEnabledListener listener)
    {
        mListener = listener;
    }

    private void initForgotPassword()
    {
        // getActivity() must be non-null here, which holds while onCreateView runs.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.sign_in_reset_password_title).setMessage(R.string.sign_in_reset_password_instruction);

        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        builder.setView(input);
        input.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The reset button is enabled only when the trimmed input is non-empty. For
                // example, "  " disables it. The setText in the show listener also fires this
                // watcher.
                if(TextUtils.isEmpty(input.getText().toString().trim()))
                    mForgotPasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                else
                    mForgotPasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);

            }
        });

        // A null listener here, replaced after show, stops a tap with an invalid address from
        // dismissing the dialog automatically.
        builder.setPositiveButton(R.string.sign_in_reset_password_action_reset, null);
        builder.setNegativeButton(R.string.sign_in_reset_password_action_cancel, (dialog, which) -> dialog.cancel());
        mForgotPasswordDialog = builder.create();

        mForgotPasswordDialog.setOnShowListener((dialog) ->
        {
            final String email = mSigninEmail.getText().toString();
            // A blank email field leaves the input as it was, since the same EditText is reused
            // each time the dialog is shown.
            if(!TextUtils.isEmpty(email.trim()))
            {
                input.setText(email);
            }

            mForgotPasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((i)
                    ->
            {
                // Progress is hidden in the invalid branch. Otherwise it is hidden in
                // onPasswordReset or onPasswordResetError.
                showProgress();
                String sendTo = input.getText().toString();
                if(ProfileValidater.isValidEmail(sendTo))
                {
                    ElrenoProxy.getInstance().getAuthenticationManager().createPasswordResetRequest(sendTo, this);
                    // The dialog closes as soon as the request is sent, without waiting for its
                    // result.
                    mForgotPasswordDialog.cancel();
                }
                else
                {
                    hideProgress();
                    ElrenoLogger.showPrettyError(getApplicationContext(), R.string.sign_in_email_invalid_email_format);
                }
            });
        });
    }

    private void checkSignInAvailable()
    {
        // The email is trimmed but the password is not. So a password of "   " counts as present,
        // while an email of "   " disables sign-in.
        if(TextUtils.isEmpty(mSigninEmail.getText().toString().trim()))
        {
            disableSignIn();
        }
        else if(TextUtils.isEmpty(mSigninPassword.getText().toString()))
        {
            disableSignIn();
        }
        else
        {
            enableSignIn();
        }
    }

    private void enableSignIn()
    {
        if(mListener != null)
        {
            mListener.onActionBarActionEnabled(true);
            mSignInEnabled = true;
        }
    }

    private void disableSignIn()
    {
        if(mListener != null)
        {
            mListener.onActionBarActionEnabled(false);
            mSignInEnabled = false;
        }
    }

    @Override
    public void onPasswordReset(boolean success, Throwable e)
    {
        hideProgress();
        ElrenoLogger.showSuccess(getActivity(), "Password reset request sent!");

        // A failure that carries a throwable also shows a debug message.
        if(!success && e != null)
        {
            ElrenoLogger.showDebugMessage(getActivity(), e);
        }
    }

    @Override
    public void onPasswordResetError(Throwable e)
    {
        hideProgress();
        ElrenoLogger.showGenericError(getActivity(), e);
    }
}
