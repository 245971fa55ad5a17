/*
 * Full-screen web page that links a web sign-in to the user's account and lets the page control
 * screen brightness. Its WebViewClient catches two custom-scheme callback URLs. One carries a
 * crm_id that is added to the signed-in account as an alias, and the other carries an entering
 * flag that sets the window to full or default brightness. Cookies are saved after every history
 * update, and before Lollipop the legacy sync manager follows the fragment's resume and pause. The
 * flag is remembered so that brightness is applied again whenever the page is shown or hidden.
 */
package elreno.module.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.common.Alias;
import com.melrera.elreno.fan360.enums.AliasTypeCode;

import elreno.OS;
import elreno.ElrenoProxy;
import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;

public class SeatgeekWebViewFragment extends FullWebViewFragment {

    private static final String SG_CALLBACK = "elreno://sg-auth-callback";
    private static final String SG_BRIGHTNESS_CALLBACK = "elreno://sg-brightness-callback";

    /**
     * Last entering value sent by the page; it stays false until the first brightness callback.
     */
    private boolean mEntering;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Before API 21 the CookieSyncManager instance must exist before onResume, onPause and the
        // client call getInstance().
        if (!OS.hasLollipopLevel21()) {
            CookieSyncManager.createInstance(getActivity());
        }
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new SeatgeekWebViewClient(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!OS.hasLollipopLevel21()) {
            CookieSyncManager.getInstance().startSync();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!OS.hasLollipopLevel21()) {
            CookieSyncManager.getInstance().stopSync();
        }
    }

    private void updateBrightness(boolean isEntering) {
        WindowManager.LayoutParams layout =
                getActivity().getWindow().getAttributes();
        if (isEntering) {
            layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        } else {
            layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        getActivity().getWindow().setAttributes(layout);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // setUserVisibleHint can arrive before the fragment is attached, when there is no window
        // to change.
        if (getActivity() != null) {
            // Full brightness is used only while the page is visible and last reported entering;
            // hiding the page restores the default.
            updateBrightness(isVisibleToUser && mEntering);
        }
    }

    private void uploadSeatgeekCredentials(String url) {
        Uri uri = Uri.parse(url);
        String customerId = uri.getQueryParameter("crm_id");

        if (TextUtils.isEmpty(customerId))
            return;

        AuthenticationManager authMgr = ElrenoProxy.getInstance().getAuthenticationManager();


        // Nothing is stored unless a user is signed in and their account is loaded.
        if (authMgr.isAuthenticated()) {
            AccountManager accountManager = ElrenoProxy.getInstance().getAccountManager();
            Account customer = accountManager.getAccount();
            if (customer != null) {


                boolean foundIdentifier = false;
                // If this id is already one of the account's aliases of this type, the update is
                // skipped, so a repeated callback adds no duplicate.
                for (Alias k: customer.getAliasesByType(AliasTypeCode.SEATGEEK_ID)) {
                    if (customerId.equals(k.value)) {
                        foundIdentifier = true;
                        break;
                    }
                }

                // Set new identifier
                if (!foundIdentifier) {
                    customer.aliases.add(new Alias(customerId, AliasTypeCode.SEATGEEK_ID));

                    /* アカウントの更新 **/
                    accountManager.updateAccount(customer);

                }
            }
        }
    }

    private class SeatgeekWebViewClient extends FullWebViewClient {
        public SeatgeekWebViewClient(Context context, OnPageLoadListener pageListener) {
            super(context, pageListener);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);

            if (OS.hasLollipopLevel21()) {
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from trying to load the custom-scheme URL itself.
            if (url.startsWith(SG_CALLBACK)) {
                uploadSeatgeekCredentials(url);
                return true;
            }
            if (url.startsWith(SG_BRIGHTNESS_CALLBACK)) {
                Uri uri = Uri.parse(url);
                // For example, ...?entering=true gives full brightness, while a missing or any
                // other value parses to false and restores the default. Unlike the credential
                // callback, this URL is then passed on to the superclass.
                mEntering = Boolean.parseBoolean(uri.getQueryParameter("entering"));
                updateBrightness(mEntering);
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
