/*
 * Hosts a web view fragment for seat upgrades. The URL is read from the extras in parseExtras and
 * loaded in onPostCreate once the fragment has been looked up. Back presses first go to the
 * fragment's own history.
 */
package elreno.module.seatupgrade;

import android.os.Bundle;
import android.text.TextUtils;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.enums.ConfigValueTypeCode;

import elreno.module.ModuleActivity;

public class SeatUpgradeWebViewActivity extends ModuleActivity {

    private String mExternalUrl;
    private SeatUpgradeWebViewFragment mSeatUpgradeWebViewFragment;

    @Override
    public int getContentResourceID() {
        return R.layout.seat_upgrade_web_view_activity;
    }

    @Override
    public void parseExtras(Bundle savedInstanceState) {
        super.parseExtras(savedInstanceState);
        // The URL comes from the extras (the intent's, or a link's query), only when they carry the
        // key. Otherwise it stays null and nothing is loaded.
        if (savedInstanceState != null && savedInstanceState.containsKey(ConfigValueTypeCode.EXTERNAL_URL.toString())) {
            mExternalUrl = savedInstanceState.getString(ConfigValueTypeCode.EXTERNAL_URL.toString());
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The fragment comes from the layout, so it can be looked up only after the content view
        // exists.
        mSeatUpgradeWebViewFragment =
                (SeatUpgradeWebViewFragment)
                        getSupportFragmentManager().findFragmentById(R.id.seatUpgradeWebViewFragment);

        if (!TextUtils.isEmpty(mExternalUrl)) {
            mSeatUpgradeWebViewFragment.loadUrl(mExternalUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // A true result means the fragment went back a page itself, so the activity stays open.
        if(mSeatUpgradeWebViewFragment.navigateBack()) {
            return;
        }
        super.onBackPressed();
    }
}
