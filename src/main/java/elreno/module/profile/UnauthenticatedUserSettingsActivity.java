/*
 * Settings screen for a user who isn't signed in, with one push-notification switch and a sign-in
 * menu action. onCreate finds the switch. onPostCreate tints the switch's thumb, sets the switch
 * from the stored opt-out flag, and then either disables it when push isn't available or attaches
 * this activity as its listener. Toggling the switch shows progress and sends an opt-in or opt-out
 * through the push manager. A shared callback hides progress and, on a transport error or an
 * unsuccessful response, flips the switch back without triggering another request.
 */
package elreno.module.profile;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.melrera.elreno.core.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.manager.NewPushManager;
import elreno.module.ModuleActivity;
import elreno.module.auth.LogInSignInLandingActivity;
import elreno.module.main.ElrenoLogger;
import elreno.util.ElrenoNavigator;

public class UnauthenticatedUserSettingsActivity extends ModuleActivity implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned in onCreate and read in onPostCreate and in the request callback, so onCreate must
     * run first.
     */
    private Switch mSettingsPushSwitch;

    @Override
    public int getContentResourceID() {
        return R.layout.unauth_user_settings_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettingsPushSwitch = findViewById(R.id.settingsPushSwitch);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The cast expects the thumb to be a StateListDrawable. SRC_IN keeps the thumb's shape and
        // replaces its colour with the call-to-action colour. getThumbDrawable needs API 16, which
        // is why the method is marked JELLY_BEAN.
        StateListDrawable thumbDrawable = (StateListDrawable) mSettingsPushSwitch.getThumbDrawable();
        if (thumbDrawable != null) {
            int callToAction = ElrenoConfig.callToActionFullHighlight();
            thumbDrawable.setColorFilter(callToAction, PorterDuff.Mode.SRC_IN);
        }
        // Checked means not opted out. The value is set before any listener is attached, so this
        // initial setChecked sends no request.
        mSettingsPushSwitch.setChecked(!ElrenoProxy.getInstance().getSettings().hasOptedOutPush());
        // Without push, the switch still shows the stored value but can't be toggled, and no
        // listener is attached.
        if (!ElrenoProxy.getInstance().hasPush()) {
            mSettingsPushSwitch.setEnabled(false);
        } else {
            mSettingsPushSwitch.setOnCheckedChangeListener(this);
        }
        checkPlayServices();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sign_in_menu, menu);
        menu.findItem(R.id.signIn).setEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.signIn) {
            signInSelected();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void signInSelected() {
        // The home intent travels as the "AuthenticatedIntent" extra of the sign-in landing
        // screen.
        startActivity(new Intent(this, LogInSignInLandingActivity.class)
                .putExtra("AuthenticatedIntent",
                        ElrenoNavigator.getHomeIntent(this)));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // Only the push switch is handled. Any other compound button routed to this listener is
        // ignored.
        if (buttonView.getId() == mSettingsPushSwitch.getId()) {
            // UI update for push notification opt in/out
            NewPushManager pushManager = ElrenoProxy.getInstance().getPushManager();
            Callback<ResponseBody> updateProfileCallback =
                    new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            // A response can arrive after the screen is closing. In that case no
                            // UI is touched, not even hideProgress.
                            if (isFinishing()) {
                                return;
                            }
                            if (response.isSuccessful()) {
                                hideProgress();
                                ElrenoLogger.showSuccess(UnauthenticatedUserSettingsActivity.this,
                                        R.string.profile_update_success);
                            } else {
                                ElrenoLogger.showDebugMessage(UnauthenticatedUserSettingsActivity.this, response);
                                // An unsuccessful response reuses the failure path with a null
                                // throwable, so both outcomes hide progress, show the generic
                                // error and revert the switch.
                                this.onFailure(call, null);
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            hideProgress();
                            ElrenoLogger.showGenericError(UnauthenticatedUserSettingsActivity.this, t);
                            if (mSettingsPushSwitch != null) {
                                // The listener is detached so that the revert below doesn't
                                // re-enter onCheckedChanged and send the opposite request. It is
                                // attached again right after.
                                mSettingsPushSwitch.setOnCheckedChangeListener(null);
                                // isChecked is the captured new state, so its negation is the
                                // state before the toggle. For example, if the user turns push on
                                // (true) and the call fails, the switch returns to off.
                                mSettingsPushSwitch.setChecked(!isChecked);
                                mSettingsPushSwitch.setOnCheckedChangeListener(
                                        UnauthenticatedUserSettingsActivity.this);
                            }
                        }
                    };
            // Progress shows before the request. Every callback path hides it except the early
            // return while finishing.
            showProgress();
            if (isChecked) {
                pushManager.optIn(updateProfileCallback);
            } else {
                pushManager.optOut(updateProfileCallback);
            }
        }
    }
}
