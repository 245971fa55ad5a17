/*
 * Wraps a WebView with JavaScript and DOM storage enabled, shows progress while pages load,
 * reports load errors through ElrenoLogger and routes the back key through the page history.
 * loadUrl only works once onCreateView has set mWebView; earlier calls are dropped.
 */
package elreno.module.main;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrera.elreno.core.R;

import elreno.module.BaseModuleFragment;

public class WebViewFragment extends BaseModuleFragment implements View.OnKeyListener
{
    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Subclasses can swap the layout through getLayoutResource, but the layout must still
        // contain a view with the id webView.
        View root = inflater.inflate(getLayoutResource(), container, false);

        mWebView = root.findViewById(R.id.webView);

        afterViews();

        return root;
    }

    @LayoutRes
    public int getLayoutResource()
    {
        return R.layout.web_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void afterViews()
    {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(initWebViewClient());
        mWebView.setOnKeyListener(this);
    }

    public WebView getWebView()
    {
        return mWebView;
    }

    public void loadUrl(String url)
    {
        if(mWebView != null)
        {
            mWebView.loadUrl(url);
        }
    }

    protected WebViewClient initWebViewClient()
    {
        return new WebViewClient()
        {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl)
            {
                // Through showPrettyError(context, prettyMessage, debugMessage), the toast shows
                // only description; the formatted template with code and URL goes into the debug
                // error.
                String message = getActivity().getString(R.string.web_loading_error_template, errorCode, description, failingUrl);
                ElrenoLogger.showPrettyError(getActivity(), message, description);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                hideProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                showProgress();
            }
        };
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // A back press goes back one page when the WebView has history; otherwise it hands control
        // to the Activity. The down event is consumed, while back key up events and all other keys
        // return false for default handling. The listener only receives keys while the WebView has
        // focus.
        if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
        {
            if(mWebView.canGoBack())
            {
                mWebView.goBack();
            }
            else
            {
                getActivity().onBackPressed();
            }

            return true;
        }

        return false;
    }
}
