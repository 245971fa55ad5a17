/*
 * A screen that hands a URL from its extras to a web view fragment declared in its layout.
 */
package elreno.module.stats.core.webviews;

import android.os.Bundle;

import com.melrera.elreno.core.R;

import elreno.module.ModuleActivity;

/**
 * Displays the stats page at the url passed in the {@link #URL} extra.
 */
public class DefaultStatsWebViewActivity extends ModuleActivity
{
    public final static String URL = "mUrl";

    private String mUrl;

    @Override
    public void parseExtras(Bundle extras)
    {
        super.parseExtras(extras);
        if (extras != null && extras.containsKey(URL))
        {
            mUrl = extras.getString(URL);
        }
    }

    @Override
    public int getContentResourceID()
    {
        return R.layout.default_stats_web_view_activity;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        DefaultStatsWebViewFragment defaultStatsWebViewFragment = (DefaultStatsWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
        // By onPostCreate the layout's fragment has created its view; loadUrl does nothing if its
        // web view is still null, and a missing extra passes a null URL.
        defaultStatsWebViewFragment.loadUrl(mUrl);
    }
}
