/*
 * Acts as the WebView client for social login. It sends certain site redirects to the identity
 * logout page and tracks the URL being loaded. On pages it counts as login pages, it defines a
 * JavaScript function that passes the login result to the native AndroidFunction bridge. The
 * presenter's configuration supplies the redirect URL at construction, which widens what counts as
 * a login page. TmxSocialLoginView checks isLoginPageLoaded from its bridge to ignore results
 * coming from other pages.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranotix.presencesdk.login.TMLoginApi.BackendName;
import com.dranotix.presencesdk.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * WebViewClient for social login, which handles redirects to the Ticketmaster site
 * and injects the login completion callback into loaded pages.
 */
class TmxSocialLoginModel extends WebViewClient {

    private static final String TAG = TmxSocialLoginModel.class.getSimpleName();

    TmxSocialLoginPresenter mPresenter;
    Context mContext;
    BackendName mBackendName;
    List<WeakReference<TMLoginListener>> mListenersWeakRefs = new ArrayList<>();
    /**
     * Stays empty when there is no configuration, and then only the identity host counts as a
     * login URL.
     */
    String mRedirectUrl = "";
    /**
     * Volatile because the page callbacks write it, while isLoginPageLoaded reads it from the
     * JavaScript bridge, which WebView calls on another thread.
     */
    private volatile String mCurrentUrl;

    public TmxSocialLoginModel(Context context, BackendName backendName, TmxSocialLoginPresenter presenter, List<WeakReference<TMLoginListener>> listeners) {
        mContext = context;
        mBackendName = backendName;
        mPresenter = presenter;
        mListenersWeakRefs = listeners;
        // The presenter's mLogin must already be set; onTakeView sets it before the model is
        // built.
        TMLoginConfiguration config = mPresenter.mLogin.getCurrentLoginConfiguration(mBackendName);
        if (config != null) {
            mRedirectUrl = config.getCompleteRedirectUrl();
        }
        else{
            Log.e(TAG, "configuration is null");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url){

        if(TextUtils.isEmpty(url)){
            Log.e(TAG, "shouldOverrideUrlLoading: url is empty");
            return super.shouldOverrideUrlLoading(view, url);
        }
        // handling safenut redirect.
        if (url.startsWith("http://dranotix.com")||
                url.startsWith("https://www.dranotix.com/") ||
                url.startsWith("http://m.dranotix.com/") ||
                url.startsWith("https://m.dranotix.com/")){

            // Matched URLs are not loaded. Returning true tells the WebView the app handled them,
            // and the logout page is loaded later in a task posted after stopLoading.
            view.stopLoading();
            view.post(new Runnable() {
                @Override
                public void run() {
                    String baseUrl = "https://identity.dranotix.com/";
                    int index = -1;
                    if ((index = baseUrl.indexOf("?")) != -1) {
                        baseUrl = baseUrl.substring(0, index-1);
                    }

                    Log.e(TAG, "Safenut! redirect detected! to LOAD: " + baseUrl +
                            "/logout?" + "redirect=" + "https://identity.dranotix.com/");
                    // Loads the identity logout path with redirect set to the identity site URL.
                    view.loadUrl(baseUrl +
                            "/logout?" + "redirect=" + "https://identity.dranotix.com/");
                }
            });

            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Recorded at start so that isLoginPageLoaded reflects a page while it is still loading.
        mCurrentUrl = url;
        super.onPageStarted(view, url, favicon);
    }

    boolean isLoginPageLoaded() {
        return isLoginUrl(mCurrentUrl);
    }

    private boolean isLoginUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
            return false;
        }
        if ("identity.dranotix.com".equalsIgnoreCase(uri.getHost())) {
            return true;
        }
        if (!TextUtils.isEmpty(mRedirectUrl)) {
            Uri redirect = Uri.parse(mRedirectUrl);
            // Only scheme and host are compared; the redirect URL's path plays no part.
            return uri.getScheme().equalsIgnoreCase(redirect.getScheme())
                    && uri.getHost().equalsIgnoreCase(redirect.getHost());
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url){
        super.onPageFinished(view, url);
        // Updated again so the check below and later bridge calls see the URL that actually
        // finished loading.
        mCurrentUrl = url;
        if (!isLoginUrl(url)) {
            return;
        }
        // The injected function stringifies both arguments, so aIdentityLoginComplete in
        // TmxSocialLoginView receives JSON text; for example, a string argument arrives wrapped in
        // quotes.
        final String callbackMethod = "window.identityLoginComplete=function(a,b)";

        final String callbackLoginComplete =
                callbackMethod + "{"
                    + "AndroidFunction.aIdentityLoginComplete("
                        + "JSON.stringify(a),"
                        + "JSON.stringify(b)"
                    + ");"
                + "};"
                ;

        // The result passed to the evaluateJavascript callback is not used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // evaluateJavascript is available from API 19
            view.evaluateJavascript(callbackLoginComplete, new ValueCallback<String>(){
                @Override
                public void onReceiveValue(String s) {

                }
            });
        } else{
            // older Android version, use loadurl
            view.loadUrl("javascript:" + callbackLoginComplete);
        }

    }
}
