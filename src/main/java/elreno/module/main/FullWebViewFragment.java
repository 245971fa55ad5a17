/*
 * Shows a full-screen WebView that loads an external URL read from the fragment arguments, with an
 * optional single request header. When a customer is authenticated, the customer placeholder
 * string in both the URL and the header is replaced by the customer id. parseArguments prepares
 * mExternalUrl and mRequestMap, onCreateView inflates and configures the WebView, and
 * onActivityCreated then loads the page. Pages that open new windows get a child WebView in a
 * separate container, and navigateBack walks main history, then child history, then closes the
 * child.
 */
package elreno.module.main;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;

import java.util.HashMap;
import java.util.Map;

import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.module.BaseModuleFragment;

public class FullWebViewFragment extends BaseModuleFragment implements OnPageLoadListener {

    /**
     * URI-decoded URL from the arguments; if the argument is absent it stays null and
     * onActivityCreated loads nothing.
     */
    protected String mExternalUrl;
    private WebView mFullWebView;
    private FrameLayout mWebViewChildContainer;

    /**
     * Holds one header entry, or stays null; for example "Name:value" gives {Name=value}, but
     * "Name:a:b" splits into three parts and no map is made.
     */
    protected HashMap<String, String> mRequestMap;

    public WebView getWebView() {
        return mFullWebView;
    }

    public FrameLayout getWebViewContainer() {
        return mWebViewChildContainer;
    }

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        String requestHeader = null;
        if (args != null) {
            if (args.containsKey(DescriptorMetadataType.EXTERNAL_URL.toString())) {
                mExternalUrl = Uri.decode(args.getString(DescriptorMetadataType.EXTERNAL_URL.toString()));
            }

            if (args.containsKey(DescriptorMetadataType.REQUEST_HEADER.toString())) {
                requestHeader = args.getString(DescriptorMetadataType.REQUEST_HEADER.toString());
            }
        }

        // process metadata

        final AuthenticationManager authenticationManager = ElrenoProxy.getInstance().getAuthenticationManager();
        // Placeholder substitution happens only for an authenticated customer; otherwise the URL
        // and header keep the text they were given.
        if (authenticationManager != null && authenticationManager.isAuthenticated()) {
            String accountId = authenticationManager.getAuthenticatedCustomerId();

            // update request header
            if (!TextUtils.isEmpty(requestHeader)) {
                requestHeader = requestHeader.replace(getString(R.string.url_customer_placeholder), accountId);

                // The replacement runs before the split, so the customer id ends up inside the
                // header value or name.
                final String[] headerParts = requestHeader.split(":");
                if (headerParts.length == 2) {
                    mRequestMap = new HashMap<>();
                    mRequestMap.put(headerParts[0], headerParts[1]);
                }
            }

            // update external url
            if (!TextUtils.isEmpty(mExternalUrl)) {
                mExternalUrl = mExternalUrl.replace(getString(R.string.url_customer_placeholder), accountId);
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.full_web_view_fragment, container, false);
        mWebViewChildContainer = v.findViewById(R.id.webViewChildContainer);
        mFullWebView = v.findViewById(R.id.fullWebView);

        // Settings and clients are applied here, before onActivityCreated loads the URL, so the
        // first load already uses them.
        afterViews();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!TextUtils.isEmpty(mExternalUrl)) {
            // The header overload is chosen only when parseArguments built a non-empty map.
            if(mRequestMap != null && !mRequestMap.isEmpty())
                loadUrl(mExternalUrl, mRequestMap);
            else
                loadUrl(mExternalUrl);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void afterViews(){
        mFullWebView.getSettings().setJavaScriptEnabled(true);

        // This enables DOM (local) storage.
        mFullWebView.getSettings().setDomStorageEnabled(true);

        // This enables opening new windows.
        mFullWebView.getSettings().setSupportMultipleWindows(true);

        // Passing true also clears cached disk files, not just memory.
        mFullWebView.clearCache(true);

        mFullWebView.requestFocus();

        mFullWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow (WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg){
                // Earlier popups are removed and destroyed first, so the container holds at most
                // one child WebView.
                while (mWebViewChildContainer.getChildCount() > 0) {
                    final View oldChild = mWebViewChildContainer.getChildAt(0);
                    mWebViewChildContainer.removeViewAt(0);
                    if (oldChild instanceof WebView) {
                        ((WebView) oldChild).destroy();
                    }
                }
                final WebView childWebView = new WebView(view.getContext());
                childWebView.getSettings().setJavaScriptEnabled(true);
                childWebView.getSettings().setDomStorageEnabled(true);
                childWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onCloseWindow(WebView window) {
                        // to handle javascript window closing
                        mWebViewChildContainer.removeView(window);
                        window.destroy();
                    }
                });

                childWebView.setWebViewClient(new WebViewClient());

                childWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                mWebViewChildContainer.addView(childWebView);

                ((WebView.WebViewTransport) resultMsg.obj).setWebView(childWebView);
                resultMsg.sendToTarget();

                childWebView.requestFocus();

                // Returning true reports that a window was created for the request.
                return true;
            }
        });

        mFullWebView.setWebViewClient(getWebViewClient());
    }

    /**
     * Passes this fragment as the OnPageLoadListener, which drives the progress callbacks at the
     * end of the class.
     */
    protected WebViewClient getWebViewClient() {
        return new FullWebViewClient(getActivity(), this);
    }

    public void loadUrl(String url) {
        if (mFullWebView != null) {
            mFullWebView.loadUrl(url);
        }
    }

    /**
     * Unlike the one-argument overload there is no null check, so this must not run before
     * onCreateView.
     */
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        mFullWebView.loadUrl(url, extraHeaders);
    }

    public boolean navigateBack() {
        // Main history is used only while the main view has focus; with a child focused, control
        // falls to the child branch.
        if (getWebView().canGoBack() && getWebView().isFocused()) {
            // The Back button was pressed while the module's WebView was in focus
            // and it can go back.
            getWebView().goBack();
            return true;
        } else if (getWebViewContainer().getChildCount() > 0) {
            // The Back button was pressed while a child webView was in focus.
            final WebView childWebView = (WebView) getWebViewContainer().getChildAt(0);
            if (childWebView.canGoBack()) {
                // The child webView's history can go back.
                childWebView.goBack();
            } else {
                // The child webView's history can't go back, so hide the child webView,
                // essentially "closing" it.
                // Allow the module to regain focus.
                childWebView.setVisibility(View.GONE);
                getWebViewContainer().removeView(childWebView);
                childWebView.destroy();
                getWebView().requestFocus();
            }
            // The back press is consumed whenever a child view exists; a closed child is removed,
            // so later presses reach the caller.
            return true;
        }
        // False means neither view consumed the back press, so the caller should handle it.
        return false;
    }

    @Override
    public void onPageLoadStarted() {
        // Called through the listener passed in getWebViewClient when a page starts loading.
        showProgress();
    }

    @Override
    public void onPageLoadComplete() {
        hideProgress();
    }
}
