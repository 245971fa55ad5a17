/*
 * Reads its arguments into an intent to run after authentication and an optional message. It then
 * wires two buttons that open the sign-up or log-in selection screen, each carrying that intent
 * under the "AuthenticatedIntent" key. This is how a pending destination travels from the landing
 * screen to the later authentication screens.
 */
package elreno.module.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import elreno.module.BaseModuleFragment;
import elreno.util.ElrenoNavigator;

/**
 * Fragment that displays options to either sign in or log in with an existing account.
 */
public class LogInSignInLandingFragment extends BaseModuleFragment
{
    /**
     * Taken from the LOGIN_MESSAGE argument; null when absent.
     */
    private String mLoginMessage;
    /**
     * The destination to pass on after login. It stays null when neither argument below is
     * supplied.
     */
    private Intent mAuthenticatedIntent;


    @Override
    public void parseArguments(Bundle parsedArguments)
    {
        super.parseArguments(parsedArguments);

        if(parsedArguments != null)
        {
            // An explicit intent is read first, so a deep link checked next replaces it when both
            // keys are present.
            if(parsedArguments.containsKey("AuthenticatedIntent"))
            {
                mAuthenticatedIntent = parsedArguments.getParcelable("AuthenticatedIntent");
            }

            if(parsedArguments.containsKey(LogInSignInLandingActivity.AUTHENTICATED_DEEP_LINK))
            {
                String link = parsedArguments.getString(LogInSignInLandingActivity.AUTHENTICATED_DEEP_LINK);

                // The deep-link string is turned into an intent through the shared navigator,
                // which needs getActivity() at this point.
                mAuthenticatedIntent = ElrenoNavigator.generateInternalNavigationIntent(getActivity(), link);
            }
            if(parsedArguments.containsKey(LogInSignInLandingActivity.LOGIN_MESSAGE))
            {
                mLoginMessage = parsedArguments.getString(LogInSignInLandingActivity.LOGIN_MESSAGE);
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.log_in_sign_in_landing_activity, container, false);

        Button signIn = root.findViewById(R.id.signUp);
        Button logIn = root.findViewById(R.id.logIn);
        // Launch the various signin and login screens
        signIn.setOnClickListener((v) -> startActivity(new Intent(getActivity(), SignInSelectionActivity.class).putExtra("AuthenticatedIntent", mAuthenticatedIntent)));
        // When no intent was supplied, the extra is still added with a null value, so the key
        // exists on the receiving side.
        logIn.setOnClickListener((v) -> startActivity(new Intent(getActivity(), LogInSelectionActivity.class).putExtra("AuthenticatedIntent", mAuthenticatedIntent)));

        // Show the optional login message, if one was provided.
        TextView optionalLoginMessage = root.findViewById(R.id.optionalLoginMessage);

        // A null or empty message leaves the view's visibility as the layout declares it.
        if(!TextUtils.isEmpty(mLoginMessage))
        {
            optionalLoginMessage.setVisibility(View.VISIBLE);
            optionalLoginMessage.setText(mLoginMessage);
        }

        return root;
    }
}
