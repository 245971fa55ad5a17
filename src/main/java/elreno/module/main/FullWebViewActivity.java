/*
 * Hosts a FullWebViewFragment full screen and passes it the launch extras. For links using the
 * authenticated deep-link scheme, the url and requestHeader query values are added to those
 * extras. Back presses go first to the fragment's own history, and the toolbar home button closes
 * the screen.
 */
package elreno.module.main;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.enums.ConfigValueTypeCode;

import elreno.ElrenoConfig;
import elreno.module.ModuleActivity;

public class FullWebViewActivity extends ModuleActivity {

    private FullWebViewFragment fullWebViewFragment;
    private Bundle mExtras;

    @Override
    public int getContentResourceID() {
        return R.layout.basic_fragment_container;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // A missing extras bundle becomes an empty one, so the deep-link values always have
        // somewhere to go.
        mExtras = (extras == null) ? new Bundle() : extras;
        Uri deepLink = getIntent().getData();
        // Matched by string prefix only; a query parameter that is absent is stored as null.
        if (deepLink != null && deepLink.toString().startsWith(ElrenoConfig.getAuthenticatedDeepLinkScheme())) {
            mExtras.putString(ConfigValueTypeCode.EXTERNAL_URL.toString(), deepLink.getQueryParameter("url"));
            mExtras.putString(ConfigValueTypeCode.REQUEST_HEADER.toString(), deepLink.getQueryParameter("requestHeader"));
        }
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Created through an overridable hook, so subclasses can supply their own fragment
        // subclass.
        fullWebViewFragment = generateWebviewFragment();
        if (mExtras != null) {
            fullWebViewFragment.setArguments(mExtras);
        }
        fragmentManager.beginTransaction().replace(R.id.fragmentContainer, fullWebViewFragment).commit();
    }

    protected FullWebViewFragment generateWebviewFragment() {
        return new FullWebViewFragment();
    }
    @Override
    public void onBackPressed() {
        // navigateBack returning true means the fragment handled the press itself.
        if (fullWebViewFragment.navigateBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
