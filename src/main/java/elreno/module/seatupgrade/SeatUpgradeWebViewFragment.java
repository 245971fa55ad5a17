package elreno.module.seatupgrade;

import android.text.TextUtils;

import com.melrera.elreno.core.R;

import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.module.main.FullWebViewFragment;

/**
 * The seat upgrade web flow. Its host hands it the URL directly, so the customer placeholder is
 * filled in here for a signed-in fan.
 */
public class SeatUpgradeWebViewFragment extends FullWebViewFragment {

    @Override
    public void loadUrl(String url) {
        AuthenticationManager authenticationManager = ElrenoProxy.getInstance().getAuthenticationManager();
        if (!TextUtils.isEmpty(url) && authenticationManager != null && authenticationManager.isAuthenticated()) {
            url = url.replace(getString(R.string.url_customer_placeholder), authenticationManager.getAuthenticatedCustomerId());
        }
        super.loadUrl(url);
    }
}
