package elreno.util;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import elreno.ElrenoConfig;

/**
 * Utility class to deal with some of the leg work from the Google API.
 */
public class GoogleSignInManager implements GoogleApiClient.OnConnectionFailedListener
{
    private final GoogleApiClient.OnConnectionFailedListener mListener;
    private GoogleApiClient mGoogleClient;
    private FragmentActivity mContext;

    /**
     * The caller's onActivityResult must match this code to receive the sign-in result.
     */
    public static final int GOOGLE_SIGN_IN_REQUEST_CODE = 101;

    /**
     * enableAutoManage ties connect and disconnect to the activity's lifecycle and sends failures
     * to onConnectionFailed. Only one client can be auto-managed per activity this way. The server
     * auth code requested lets the backend exchange the sign-in for its own tokens.
     */
    public GoogleSignInManager(FragmentActivity context,
        GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener)
    {
        mContext = context;
        mListener = onConnectionFailedListener;

        // Create Google Account Configuration
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"),
                           new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestServerAuthCode(ElrenoConfig.googleServerClientId())
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleClient = new GoogleApiClient.Builder(context).enableAutoManage(context, this)
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    /**
     * Starts the Activity for Google's sign-in flows.
     */
    public void signInClicked()
    {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleClient);
        // Started from the activity so the result arrives in that activity's onActivityResult.
        mContext.startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE);
    }

    /**
     * When connection to Google API fails call the listener that was set.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        // The listener is optional, so a failure with no listener is dropped.
        if (mListener != null)
            mListener.onConnectionFailed(connectionResult);
    }
}
