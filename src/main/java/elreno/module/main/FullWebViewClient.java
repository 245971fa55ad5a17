/*
 * Handles a WebView's page events: it reports load start and completion to an optional listener,
 * answers HTTP authentication challenges, and sends links it should not render to other apps.
 * Credentials embedded in a page URL are captured in onPageStarted and used up by the next auth
 * challenge. After that, the WebView's saved credentials or a sign-in dialog are used. PDF links,
 * and any URL that java.net.URL rejects such as custom deep-link schemes, are opened with an
 * ACTION_VIEW intent.
 */
package elreno.module.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import java.net.MalformedURLException;
import java.net.URL;

public class FullWebViewClient extends WebViewClient {

    // HTTP Basic authentication credentials parsed from the user info of the loading URL
    private String mPassword;
    private String mUsername;

    private Context mContext;
    /**
     * May be null; every callback checks for null before using it.
     */
    private final OnPageLoadListener mListener;

    public FullWebViewClient(Context context, OnPageLoadListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String webLoadingError, String failingUrl) {
        // Fills the error template with the code, the description and the failing URL; the load is
        // still reported as complete, so the listener sees an end for failed loads as well.
        String errorMessage = mContext.getString(R.string.web_loading_error_template, errorCode, webLoadingError, failingUrl);
        ElrenoLogger.showPrettyError(mContext, errorMessage, webLoadingError);
        if (mListener != null) mListener.onPageLoadComplete();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mListener != null) mListener.onPageLoadComplete();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Cleared first, so credentials from an earlier page never carry over.
        mPassword = null;
        mUsername = null;
        URL requestUrl;
        if (mListener != null) mListener.onPageLoadStarted();
        try {
            requestUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }

        String userInfo = requestUrl.getUserInfo();

        if (!TextUtils.isEmpty(userInfo)) {
            // A limit of 2 splits only at the first colon, so "user:pa:ss" gives user "user" and
            // password "pa:ss"; user info without a colon stores nothing.
            String[] parts = requestUrl.getUserInfo().split(":", 2);
            if (parts.length > 1) {
                mPassword = parts[1];
                mUsername = parts[0];
            }
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(final WebView webView, final HttpAuthHandler handler, final String hostName, final String realm) {
        // Use the user info parsed from the URL if there is any
        if (!TextUtils.isEmpty(mPassword) && !TextUtils.isEmpty(mUsername)) {
            // Used once and then cleared, so if the server challenges again, the saved pair or the
            // dialog is tried instead of resending the same values.
            handler.proceed(mUsername, mPassword);
            mUsername = null;
            mPassword = null;
            return;
        }

        // Look for cached credentials
        String[] up = webView.getHttpAuthUsernamePassword(hostName, realm);
        // The WebView's stored pair for this host and realm, with the username at index 0 and the
        // password at index 1.
        if (up != null) {
            handler.proceed(up[0], up[1]);
            return;
        }

        // It seems we need credentials, so show a dialog
        LayoutInflater li = LayoutInflater.from(mContext);
        LinearLayout layout = (LinearLayout) li.inflate(R.layout.web_authentication_dialog, webView, false);
        final EditText usernameField = layout.findViewById(R.id.webAuthUsernameField);
        final EditText passwordField = layout.findViewById(R.id.webAuthPasswordField);
        TextView text = layout.findViewById(R.id.webAuthRealmMessage);
        text.setText(mContext.getString(R.string.web_auth_realm_message, hostName, realm));

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout);
        builder.setTitle(mContext.getString(R.string.web_auth_dialog_title, realm));

        // Cancelling stops the challenge on the handler and reports the load as complete.
        builder.setOnCancelListener(dialog -> {
            handler.cancel();
            if (mListener != null) mListener.onPageLoadComplete();
        });

        // Cancelling the dialog runs the cancel listener above.
        builder.setNegativeButton(R.string.web_auth_action_cancel, (dialog, which) -> dialog.cancel());

        builder.setPositiveButton(R.string.web_auth_action_sign_in, (dialog, which) -> {
            String username = usernameField.getText().toString();
            String password = passwordField.getText().toString();

            // The entered credentials answer this challenge only; nothing here saves them to the
            // WebView.
            handler.proceed(username,password);
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Parsing serves only as a test: schemes java.net.URL cannot handle throw and are
            // treated as deep links below.
            new URL(url);
            // A case-sensitive suffix check, so a link with a query string after .pdf stays in the
            // WebView.
            if (url.endsWith(".pdf")) {
                try {
                    openExternally(url);
                } catch (ActivityNotFoundException ignored) {
                }
                // Returning true tells the WebView not to load the URL itself, even when no app
                // could open it.
                return true;
            }
            // Returning false lets the WebView load ordinary web URLs.
            return false;
        } catch (MalformedURLException e) {
            // Handle deeplinks
            try {
                openExternally(url);
            } catch (ActivityNotFoundException ignored) {
            }
            return true;
        }
    }

    private void openExternally(String url) {
        Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW);
        deepLinkIntent.setData(Uri.parse(url));
        // Started from mContext; it throws ActivityNotFoundException when no app handles the URI,
        // and both callers ignore that exception.
        mContext.startActivity(deepLinkIntent);
    }
}
