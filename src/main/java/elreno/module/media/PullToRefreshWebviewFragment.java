/*
 * Loads a single URL, passed in through newInstance's arguments, into a web view wrapped in a
 * swipe-to-refresh container. parseArguments stores the URL, and it must be set before
 * onCreateView calls loadUrl. The custom WebViewClient keeps only that exact URL inside the view
 * and hands every other URL to an external activity. onPageFinished clears both the progress
 * indicator and the refresh spinner, so a pull-to-refresh reload ends the same way as the first
 * load.
 */
package elreno.module.media;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrera.elreno.core.R;

import elreno.ElrenoConfig;
import elreno.module.main.ElrenoLogger;
import elreno.module.main.WebViewFragment;

public class PullToRefreshWebviewFragment extends WebViewFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String URL_ARG = "url";
    private SwipeRefreshLayout mPullRefreshView;
    private String mUrl;

    public static PullToRefreshWebviewFragment newInstance(String url) {
        PullToRefreshWebviewFragment webviewFragment = new PullToRefreshWebviewFragment();
        Bundle args = new Bundle();
        args.putString(URL_ARG, url);
        webviewFragment.setArguments(args);
        return webviewFragment;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        if (bundle != null && bundle.containsKey(URL_ARG)){
            mUrl = bundle.getString(URL_ARG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mPullRefreshView = v.findViewById(R.id.pullToRefreshContainer);
        mPullRefreshView.setColorSchemeColors(ElrenoConfig.callToActionColor());
        mPullRefreshView.setOnRefreshListener(this);
        // Posted to the current thread's looper so showProgress runs after view creation returns
        // rather than during it.
        new Handler().post(this::showProgress);
        loadUrl(mUrl);
        return v;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.web_view_fragment;
    }

    @Override
    protected WebViewClient initWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String errorMessage = getActivity().getString(R.string.web_loading_error_template, errorCode, description, failingUrl);
                // The message is built from the template with the error code, description and
                // failing URL.
                ElrenoLogger.showPrettyError(getApplicationContext(), errorMessage, description);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
                // Stops the spinner that a swipe started; otherwise it would keep spinning after
                // the reload.
                mPullRefreshView.setRefreshing(false);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Exact string equality: any other URL, even on the same site or a redirect of
                // this one, returns true, which cancels loading it in the view and opens it
                // externally.
                if (url.equals(mUrl)) {
                    return false;
                } else {
                    launchExternalUrl(url);
                    return true;
                }
            }
        };
    }

    private void launchExternalUrl(String url) {
        if (url != null) { //make sure the url is not null
            try {
                Intent intent;
                // tel: links go to the dialer, falling back to ACTION_VIEW when no app handles
                // ACTION_DIAL.
                if (url.startsWith("tel:")) {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    if (intent.resolveActivity(getApplicationContext().getPackageManager()) == null) {
                        intent.setAction(Intent.ACTION_VIEW);
                    }
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                // Unparseable URLs and URLs no installed app can open are dropped silently by the
                // catch below.
                startActivity(intent);
            } catch (IllegalArgumentException | NullPointerException | ActivityNotFoundException e) {
                //parse error or no activity.
            }
        }
    }

    @Override
    public void onRefresh() {
        // Reloads whatever page is currently shown; onPageFinished later clears the refresh
        // spinner.
        getWebView().reload();
    }
}
