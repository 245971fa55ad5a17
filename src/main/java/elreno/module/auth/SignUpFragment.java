/*
 * Holds the four sign-up fields and decides when sign-up may be submitted. One text watcher reruns
 * checkSignUpAvailable after every edit, and only changes in the result are pushed to the single
 * registered listener. Without a listener nothing is reported and the state stays false. The email
 * field shows a format error when it loses focus. While sign-up is enabled, the keyboard send
 * action on the password field calls SignUpActivity.register, which reads the raw field text
 * through the getters.
 */
package elreno.module.auth;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.melrera.elreno.core.R;

import elreno.module.BaseModuleFragment;
import elreno.util.ProfileValidater;
import elreno.view.Filters;
import elreno.view.OnActionBarActionEnabledListener;

public class SignUpFragment extends BaseModuleFragment {
    private EditText mFirstName;

    private EditText mLastName;

    private EditText mEmailAddress;

    private EditText mPassword;

    private OnActionBarActionEnabledListener mListener;

    /**
     * Holds the last state reported to the listener. It starts false, so the first fully valid
     * form fires enable once, and further valid edits fire nothing.
     */
    private boolean mSignUpEnabled;

    /**
     * Shared by all four fields; afterTextChanged reruns the whole check rather than looking only
     * at the edited field.
     */
    private TextWatcher mEmptyTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkSignUpAvailable();
        }
    };

    private View.OnFocusChangeListener mEmailAddressFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                return;
            }

            int viewId = v.getId();
            if (viewId == R.id.emailAddress) {
                boolean validEmail = ProfileValidater.isValidEmail(getEmailAddress());
                // An empty field gets no error here, though it still keeps sign-up disabled
                // through checkSignUpAvailable.
                if (!TextUtils.isEmpty(getEmailAddress()) && !validEmail) {
                    mEmailAddress.setError(getString(R.string.sign_in_email_invalid_email_format));
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the parent
        // itself.
        View fragLayout = inflater.inflate(R.layout.new_sign_up_screen, parent, false);

        mFirstName = fragLayout.findViewById(R.id.firstName);
        mLastName = fragLayout.findViewById(R.id.lastName);
        mEmailAddress = fragLayout.findViewById(R.id.emailAddress);
        mPassword = fragLayout.findViewById(R.id.password);

        // Must follow the findViewById calls, since afterViews dereferences every field.
        afterViews();

        return fragLayout;
    }


    @SuppressLint("NewApi")
    private void afterViews() {
        mFirstName.setFilters(Filters.getNameFilters());
        mLastName.setFilters(Filters.getNameFilters());
        mPassword.setFilters(Filters.getPasswordFilters());

        //Add focus changed listener to the EmailAddress field.
        mEmailAddress.setOnFocusChangeListener(mEmailAddressFocusChanged);

        mFirstName.addTextChangedListener(mEmptyTextWatcher);
        mLastName.addTextChangedListener(mEmptyTextWatcher);
        mEmailAddress.addTextChangedListener(mEmptyTextWatcher);

        mPassword.addTextChangedListener(mEmptyTextWatcher);
        // The password field carries two watchers: the shared validity check and a PasswordCounter
        // bound to the same field.
        mPassword.addTextChangedListener(new PasswordCounter(mPassword));

        // Sign up from the keyboard's send action
        mPassword.setOnEditorActionListener((v, actionId, event) -> {
            // For any other action, or while sign-up is disabled, returning false leaves the event
            // to the default editor handling.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (mSignUpEnabled) {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof SignUpActivity) {
                        ((SignUpActivity) activity).register();
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        hideProgress();
    }

    /**
     * Checks run in order, and the first failure disables. First and last name must be non-blank
     * after trimming, so "  " fails. The email is trimmed only for the blank test and passed
     * untrimmed to isValidEmail. The password is never trimmed, so "   " passes the emptiness test
     * and is judged by isValidPasswordLength alone.
     */
    private void checkSignUpAvailable() {
        if (TextUtils.isEmpty(mFirstName.getText().toString().trim())) {
            disableSignUp();
            return;
        }
        if (TextUtils.isEmpty(mLastName.getText().toString().trim())) {
            disableSignUp();
            return;
        }
        if (TextUtils.isEmpty(mEmailAddress.getText().toString().trim())
            || !ProfileValidater.isValidEmail(mEmailAddress.getText().toString())) {
            disableSignUp();
            return;
        }
        if (TextUtils.isEmpty(mPassword.getText().toString())
            || !ProfileValidater.isValidPasswordLength(mPassword.getText().toString())) {
            disableSignUp();
            return;
        }

        enableSignUp();
    }

    /**
     * Repeated valid edits call the listener only once; with no listener, the flag is left
     * untouched.
     */
    private void enableSignUp() {
        if (mListener != null && !mSignUpEnabled) {
            mListener.onActionBarActionEnabled(true);
            mSignUpEnabled = true;
        }
    }

    private void disableSignUp() {
        if (mListener != null && mSignUpEnabled) {
            mListener.onActionBarActionEnabled(false);
            mSignUpEnabled = false;
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void addOnActionBarActionEnabledListener(OnActionBarActionEnabledListener listener) {
        mListener = listener;
    }

    public String getFirstName() {
        return getFieldValue(mFirstName);
    }

    public String getLastName() {
        return getFieldValue(mLastName);
    }

    public String getEmailAddress() {
        return getFieldValue(mEmailAddress);
    }

    public String getPassword() {
        return getFieldValue(mPassword);
    }

    /**
     * Returns null before onCreateView has assigned the field, otherwise the untrimmed text, so "
     * Ann " reaches the request with its spaces.
     */
    private String getFieldValue(EditText field) {
        String val = null;

        if (field != null) {
            val = field.getText().toString();
        }

        return val;
    }

    public void setEmailError(int stringId) {
        setFieldError(mEmailAddress, stringId);
    }

    public void setEmailError(String errorString) {
        setFieldError(mEmailAddress, errorString);
    }


    private void setFieldError(EditText field, int stringId) {
        setFieldError(field, getString(stringId));
    }

    /**
     * There is no null check here, so calling setEmailError before onCreateView throws.
     */
    private void setFieldError(EditText field, String errorString) {
        field.setError(errorString);
    }

}
