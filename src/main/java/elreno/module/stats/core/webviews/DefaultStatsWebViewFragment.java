/*
 * A web view fragment for stats pages that keeps stats team links inside the app and hands other
 * links to outside apps. Its client shows progress while a page loads, reports load errors, and
 * decides for each link whether the web view, a new DefaultStatsWebViewActivity or an external
 * viewer opens it. A key listener sends the back key through web history before leaving the
 * screen, and the web view is destroyed when the fragment detaches.
 */
package elreno.module.stats.core.webviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrera.elreno.core.R;

import elreno.ElrenoConfig;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;

public class DefaultStatsWebViewFragment extends BaseModuleFragment implements View.OnKeyListener
{
    protected WebView webView;
    private Activity mActivity;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.web_view, container, false);

        webView = rootView.findViewById(R.id.webView);

        // set up web view here
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage lets the page's scripts use web storage.
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(initWebViewClient());
        // Key events reach onKey only while the web view has focus.
        webView.setOnKeyListener(this);

        return rootView;
    }

    /**
     * Loads the given url into the web view, if it has been created.
     */
    public void loadUrl(String url)
    {
        if (webView != null)
        {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        // Kept so that link handling still has a context to start activities with when getActivity
        // returns null.
        mActivity = activity;
        super.onAttach(activity);
    }

    protected WebViewClient initWebViewClient()
    {
        return new WebViewClient()
        {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // This is the older per-page error callback; its error code, description and
                // failing URL fill the message template.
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // An empty URL, or a fragment that is not valid, falls through to false so the web
                // view loads the link itself.
                if (!TextUtils.isEmpty(url) && isValid())
                {
                    // let the web view handle the current url itself
                    if (!TextUtils.isEmpty(webView.getUrl()) && url.equals(webView.getUrl()))
                    {
                        return false;
                    }

                    // Links under this configured prefix open in a new instance of the stats web
                    // screen, so each team page gets its own activity.
                    final String statsTeamUrl = ElrenoConfig.fan360NHLWebStatsUrl();

                    Intent navigationIntent;
                    Context activityContext = mActivity != null ? mActivity : getActivity();

                    // if this is an nhl stats team url
                    if (!TextUtils.isEmpty(statsTeamUrl) && url.startsWith(statsTeamUrl) && activityContext != null)
                    {
                        navigationIntent = new Intent(activityContext, DefaultStatsWebViewActivity.class).putExtra(DefaultStatsWebViewActivity.URL, url);
                    }
                    else
                    {
                        // unknown url -- pass it off to an external application for navigation
                        navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }

                    if (activityContext != null)
                    {
                        try
                        {
                            activityContext.startActivity(navigationIntent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            // no installed application handles this link; it is ignored
                        }

                        // Returning true even when no app could open the link stops the web view
                        // from loading it in place.
                        return true;
                    }
                }

                // This is also reached when no context is available, which lets the web view load
                // the link.
                return false;
            }
        };
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
    {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                // Back first steps through the page history, and the activity handles back only
                // when no history is left. The key is consumed in both cases and acted on only for
                // ACTION_DOWN, so one press acts once.
                if (webView.canGoBack())
                {
                    webView.goBack();
                }
                else
                {
                    getActivity().onBackPressed();
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Child views are removed before destroy, and the web view cannot be used after this.
        webView.removeAllViews();
        webView.destroy();
    }
}
