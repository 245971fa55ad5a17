/*
 * Shows the email entry screen for a partially created account and tells a registered listener
 * whether the sign-up action should be enabled. After the views are inflated, a text watcher
 * re-checks the full field contents after every edit and calls enableSignIn or disableSignIn.
 * Those two methods forward true or false to the listener if one has been set. The host activity
 * reads the entered address through getEmail, and the skip text hands off to the activity's back
 * handling.
 */
package elreno.module.auth;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import elreno.module.BaseModuleFragment;
import elreno.util.ProfileValidater;
import elreno.util.ResourceUtil;
import elreno.view.OnActionBarActionEnabledListener;

public class PartialAccountCreatedFragment extends BaseModuleFragment {
    private EditText mEmailAddress;
    private TextView mEmailDescription;
    /**
     * Set by the host activity; while it is null, validation still runs but its result is not
     * reported.
     */
    private OnActionBarActionEnabledListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.partial_account_created_fragment, container, false);
        mEmailAddress = rootView.findViewById(R.id.emailAddress);
        mEmailDescription = rootView.findViewById(R.id.emailDescription);
        View skipText = rootView.findViewById(R.id.skipText);
        skipText.setOnClickListener(mSkipTextClicked);
        // Runs after both fields are assigned, since afterViews dereferences each of them.
        afterViews();
        return rootView;
    }

    /**
     * Skipping goes through the activity's onBackPressed, so the skip text and the back key share
     * one path. For PartialAccountCreatedActivity, that path completes the authentication flow
     * without saving an email.
     */
    private View.OnClickListener mSkipTextClicked = view -> getActivity().onBackPressed();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void afterViews() {
        // Fills the explanation text, using the branded team name resource as its format argument.
        mEmailDescription.setText(getString(R.string.sign_up_partial_account_email_header_explanation, ResourceUtil.getBrandedStringByName("team_name")));
        mEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = mEmailAddress.getText().toString();

                // Whitespace-only input is rejected before the validator runs, and the validator
                // sees the untrimmed text. Text that passes both checks enables the action;
                // anything else, including empty text, disables it.
                if (!TextUtils.isEmpty(email.trim()) && ProfileValidater.isValidEmail(email)) {
                    enableSignIn();
                } else {
                    disableSignIn();
                }
            }
        });
    }

    public String getEmail() {
        // Returns the raw, untrimmed field text, which is the same string the validator checked.
        return mEmailAddress.getText().toString();
    }

    public void setOnActionBarActionEnabledListener(OnActionBarActionEnabledListener listener) {
        mListener = listener;
    }

    protected void enableSignIn() {
        if (mListener != null) {
            mListener.onActionBarActionEnabled(true);
        }
    }

    protected void disableSignIn() {
        if (mListener != null) {
            mListener.onActionBarActionEnabled(false);
        }
    }

}
