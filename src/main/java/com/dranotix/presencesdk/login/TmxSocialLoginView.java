/*
 * Hosts the WebView where the user finishes social login. onCreate builds the toolbar and back-key
 * handling, reads the BackendName extra and hands itself to a TmxSocialLoginPresenter, which calls
 * back showLogInPage with the identity URL. showLogInPage clears cookies, cache and history,
 * installs TmxSocialLoginModel as the WebView client and registers a JavaScript bridge named
 * AndroidFunction. When the page calls that bridge with a result on a login page, the presenter
 * stores the tokens and the activity finishes.
 */
package com.dranotix.presencesdk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.login.TMLoginApi.BackendName;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;

/**
 *  Start webview to allow user to finish social login process. Extra param(key,type) info:
 *
 *  {"Backend_Name_Key", {@link BackendName}}
 */
public final class TmxSocialLoginView extends AppCompatActivity {

    private static final String TAG = "TmxSocialLoginView";
    TmxSocialLoginPresenter mPresenter;
    WebView mOAuthWebView;
    boolean mShowCountDownTimer;
    String mCountDownValue;
    /**
     * Names of the cookies blanked on each showLogInPage call, so the login page starts without
     * their earlier values.
     */
    private static final String[] SOCIAL_LOGIN_COOKIES = { "SOTC", "SORTC", "tm-id", "tm-hmacid", "IDCID2"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.changeStatusBarColor(getWindow(), this);
        setContentView(R.layout.presence_sdk_view_tmx_login_view);
        mOAuthWebView = findViewById(R.id.presence_sdk_login_webview);
        mOAuthWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back jumps to the first history entry rather than one step; with 4 entries,
                // currentIndex is 3 and backIndex is -3. When the WebView cannot go back,
                // returning false lets the activity handle the key.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && mOAuthWebView.canGoBack()) {
                    final WebBackForwardList history = mOAuthWebView.copyBackForwardList();
                    int currentIndex = history.getSize() - 1;
                    int backIndex = -currentIndex;
                    Log.d(TAG, "going back by " + backIndex);
                    if (mOAuthWebView.canGoBackOrForward(backIndex)) {
                        mOAuthWebView.goBackOrForward(backIndex);
                    }
                    return true;
                }
                return false;
            }
        });

        Toolbar toolbar = findViewById(R.id.presence_sdk_login_toolbar);
        toolbar.setBackgroundColor(PresenceSdkBrandingColor.getBrandingColor(this));
        toolbar.setTitle(R.string.presence_sdk_title_login);
        toolbar.setNavigationIcon(R.drawable.presence_sdk_ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This close path does not call onLoginCancelled, unlike the home item in
                // onOptionsItemSelected.
                TmxSocialLoginView.this.finish();
            }
        });
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // A missing extra gives null, which is passed on to the presenter as the backend name.
        BackendName backendName = (BackendName) intent.getSerializableExtra("Backend_Name_Key");

        // onTakeView can call showLogInPage right away, so mOAuthWebView must already be found
        // above.
        if (mPresenter == null) {
            mPresenter = new TmxSocialLoginPresenter(backendName);
        }
        mPresenter.onTakeView(this);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // Finishes first, then tells listeners the login was cancelled for the presenter's
        // backend.
        this.finish();
        mPresenter.onLoginCancelled();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // onTakeView with null returns at once, so the presenter keeps its last view until it
            // is dropped here.
            mPresenter.onTakeView(null);
            mPresenter = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The countdown item is added only when mShowCountDownTimer is set, and
        // onPrepareOptionsMenu then shows mCountDownValue as its title.
        if (mShowCountDownTimer) {
            getMenuInflater().inflate(R.menu.presence_sdk_menu_countdown, menu);
        }
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mShowCountDownTimer) {
            MenuItem item = menu.findItem(R.id.presence_sdk_login_countdown_item);
            item.setTitle(mCountDownValue).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    void showLogInPage(String url) {
        // Clearing cookies, cache and history before loading means the page starts without earlier
        // login state.
        clearCookies(this);
        mOAuthWebView.clearCache(true);
        mOAuthWebView.clearHistory();
        final TmxSocialLoginModel loginModel = mPresenter.getLoginModel();
        mOAuthWebView.setWebViewClient(loginModel);
        mOAuthWebView.setWebChromeClient(new ChromeClient());
        // JavaScript must be on for the function the model injects and for the bridge below.
        mOAuthWebView.getSettings().setJavaScriptEnabled(true);
        mOAuthWebView.getSettings().setDomStorageEnabled(true);
        mOAuthWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        Object callback = new Object() {

            @JavascriptInterface
            public void aIdentityLoginComplete(String responseString, String responseTmidString) {

                // A call made while the current URL is not a login URL, as judged by isLoginUrl,
                // is dropped and the activity stays open.
                if (!loginModel.isLoginPageLoaded()) {
                    Log.e(TAG, "Social login response ignored: page is not a login page");
                    return;
                }
                Log.d(TAG, "New Social login response received, code:" + responseTmidString);
                // An empty result closes the activity without telling the presenter or any
                // listener.
                if (TextUtils.isEmpty(responseString))
                {
                    Log.e(TAG, "Social login response is empty. code:" + responseTmidString);
                    TmxSocialLoginView.this.finish();
                    return;
                }
                // The presenter parses this JSON, saves the tokens and requests user info, and
                // only then does the activity finish.
                mPresenter.onSocialLoginCompleted(responseString);
                TmxSocialLoginView.this.finish();
            }
        };
        // This name must match AndroidFunction in the script that TmxSocialLoginModel injects.
        mOAuthWebView.addJavascriptInterface(callback, "AndroidFunction");
        mOAuthWebView.loadUrl(url);
    }

    /**
     * Logs dialogs, custom views and console output, then leaves each to the default
     * WebChromeClient handling.
     */
    private class ChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.d(TAG, "WebView :: onShowCustomView()");
            super.onShowCustomView(view, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d(TAG, "WebView :: onJsAlert() " + message);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Log.d(TAG, "WebView :: onJsPrompt() " + message);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Log.d(TAG, "WebView :: onJsConfirm() " + message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d(TAG, "WebView :: onConsoleMessage() " + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }
    }

    @SuppressLint("NewApi")
    private void clearCookies(Context context) {
        // From API 22, CookieManager.flush persists the change. Older versions use
        // CookieSyncManager, started before the clearing and synced after it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            clearCookieInternal();
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            clearCookieInternal();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    private void clearCookieInternal() {
        for (String domain: SOCIAL_LOGIN_COOKIES) {
            // Each listed name is set to an empty value on the .dranotix.com domain.
            CookieManager.getInstance().setCookie("https://dranotix.com", domain + "=; Domain=.dranotix.com; Path=/");
        }
    }
}
