/*
 * Takes a URL from its launch extras and, after creation, loads it into the WebViewFragment found
 * by the id webViewFragment.
 */
package elreno.module.main;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.melrera.elreno.core.R;

import elreno.module.ModuleActivity;

public class WebViewActivity extends ModuleActivity
{
    public static final String URL = "mUrl";

    private String mUrl;

    @Override
    public int getContentResourceID()
    {
        return R.layout.web_view_activity;
    }

    @Override
    public void parseExtras(Bundle extras)
    {
        super.parseExtras(extras);

        // Without the extra, mUrl stays null, and that null is what onPostCreate passes to
        // loadUrl.
        if(extras != null && extras.containsKey(URL))
        {
            mUrl = extras.getString(URL);
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
        webViewFragment.loadUrl(mUrl);
    }
}
