/*
 * Runs the Twitter sign-in page inside a WebView and returns the result to the activity that
 * started it. onCreate loads the URL taken from the extras, and finishes at once when that URL is
 * empty. Each navigation and each page start goes through handleCallback, which ends the activity
 * when the URL starts with TwitterUtil's callback URL. Back steps through the WebView's history
 * before leaving the screen.
 */
package elreno.module.auth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrera.elreno.core.R;

import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.util.TwitterUtil;

/**
 * Shows Twitter's authorisation page (the URL twitter4j gave TwitterUtil, extra "mUrl"). When the
 * page redirects to the app's callback URL, the OAuth verifier goes back to the caller under
 * TwitterUtil.TWITTER_EXTRA_VERIFIER_KEY with result code TWITTER_REQUEST_CODE; a denied
 * authorisation returns that code without the verifier.
 */
public class TwitterWebViewAuthActivity extends ElrenoActivity {

    private static final String EXTRA_URL = "mUrl";

    private String mUrl;
    private WebView mWebView;

    @Override
    public int getContentResourceID() {
        return R.layout.web_view;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // mUrl stays null when the extra is missing, and onCreate then finishes without loading
        // anything.
        if (extras != null && extras.containsKey(EXTRA_URL)) {
            mUrl = extras.getString(EXTRA_URL);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for the callback URL keeps the WebView from loading it. Any other
                // URL loads as usual.
                return handleCallback(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The callback is checked here as well, in case a load starts without passing
                // through shouldOverrideUrlLoading. The isFinishing check in handleCallback stops
                // a second hit from setting the result again.
                if (!handleCallback(url)) {
                    showProgress();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The progress indicator is hidden before the error is shown, so it does not stay
                // on screen behind the message.
                hideProgress();
                ElrenoLogger.showPrettyError(TwitterWebViewAuthActivity.this,
                        getString(R.string.web_loading_error_template, errorCode, description, failingUrl), description);
            }
        });

        if (TextUtils.isEmpty(mUrl)) {
            finish();
        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * Finishes with the verifier when the URL is the callback; any other URL keeps loading.
     */
    private boolean handleCallback(String url) {
        String callback = TwitterUtil.mTwitterCallbackUrl;
        // With no callback URL configured, nothing is intercepted. Once the activity is finishing,
        // later URLs are ignored.
        if (isFinishing() || TextUtils.isEmpty(callback) || url == null || !url.startsWith(callback)) {
            return false;
        }

        Intent result = new Intent();
        // For example, "<callback>?oauth_token=a&oauth_verifier=b" gives "b". A URL without
        // oauth_verifier leaves the extra out.
        String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
        if (!TextUtils.isEmpty(verifier)) {
            result.putExtra(TwitterUtil.TWITTER_EXTRA_VERIFIER_KEY, verifier);
        }
        // Success and denial return the same result code, so the caller tells them apart by
        // whether the verifier extra is present.
        setResult(TwitterUtil.TWITTER_REQUEST_CODE, result);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first moves through the sign-in pages already visited, and closes the screen only
        // when there is no history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
