package elreno.module.media;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;

import com.melrera.elreno.core.R;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.module.ModuleActivity;
import elreno.util.ColorUtil;

/**
 * Flashes the screen by fading a foreground colour layer in and out over a background layer.
 * parseExtras reads the period, both colours and the warning text. Until the user accepts a
 * warning, onResume shows it and starts the flashing only after OK; the acceptance is kept in the
 * settings. onPause cancels the animation so each resume starts a fresh one.
 */
public class LightUpActivity extends ModuleActivity {

    private static final String LIGHT_DURATION = "duration";
    private static final String PRIMARY_COLOR = "primaryColor";
    private static final String SECONDARY_COLOR = "secondaryColor";
    private static final String WARNING_BODY = "warnMessage";
    private int mDuration;
    private String mPrimaryColor;
    private String mSecondaryColor;
    private String mWarningBody;
    private FrameLayout mForegroundView;
    private FrameLayout mBackgroundView;
    private ObjectAnimator mAlphaAnim;

    @Override
    public int getContentResourceID() {
        return R.layout.light_up_activity;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // With null extras nothing is set, so the duration stays 0 and the warning text stays
        // null.
        if (extras != null) {
            if (extras.containsKey(LIGHT_DURATION)) {
                // The duration arrives as a string and must parse as an integer.
                mDuration = Integer.valueOf(extras.getString(LIGHT_DURATION));
            } else {
                mDuration = 1000;// default to 1s
            }

            if (extras.containsKey(PRIMARY_COLOR)) {
                mPrimaryColor = extras.getString(PRIMARY_COLOR);
            }

            if (extras.containsKey(SECONDARY_COLOR)) {
                mSecondaryColor = extras.getString(SECONDARY_COLOR);
            }

            if (extras.containsKey(WARNING_BODY)) {
                mWarningBody = extras.getString(WARNING_BODY);
            } else {
                Resources res = getResources();
                mWarningBody = res.getString(R.string.light_up_warning_body);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mForegroundView = findViewById(R.id.foregroundView);
        mBackgroundView = findViewById(R.id.backgroundView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The warning appears only while the setting is false. OK stores true before starting the
        // animation, so later resumes skip the dialog.
        if(!ElrenoProxy.getInstance().getSettings().getLightUpActivityWarningPrompt()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage(mWarningBody)
                    .setTitle(R.string.light_up_warning_title);

            builder.setPositiveButton(R.string.dialog_positive_ok, (dialog, which) -> {
                ElrenoProxy.getInstance().getSettings().setLightUpActivityWarningPrompt(true);
                initAnimation();
            });

            builder.setNegativeButton(R.string.dialog_negative_cancel, (dialog, which) -> finish());

            // Dismissing by back press or an outside tap also finishes the activity, the same as
            // Cancel.
            builder.setOnCancelListener(dialog -> finish());

            builder.show();
        } else {
            initAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts a new animation, so the running one ends here.
        if (mAlphaAnim != null) {
            mAlphaAnim.cancel();
            mAlphaAnim = null;
            // Full alpha is restored so the next animation starts from an opaque foreground.
            mForegroundView.setAlpha(1f);
        }
    }

    private void initAnimation() {
        // A missing primary colour falls back to the configured call-to-action colour, and a
        // missing secondary colour falls back to white.
        int primaryColor = mPrimaryColor == null ? ElrenoConfig.callToActionColor() :
                ColorUtil.getColorFromHexString(mPrimaryColor);
        int secondaryColor = mSecondaryColor == null ? Color.WHITE : ColorUtil.getColorFromHexString(mSecondaryColor);
        mForegroundView.setBackgroundColor(primaryColor);
        mBackgroundView.setBackgroundColor(secondaryColor);

        // Only an end value is given, so the fade starts from the view's current alpha, which is 1
        // after creation or after onPause.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mForegroundView, View.ALPHA, 0f);
        // Reverse mode makes one flash go 1 to 0 and back in about mDuration. For example, 1000
        // gives 500 each way, and 1001 also gives 500 after integer division.
        alphaAnim.setDuration(mDuration / 2);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnim.start();
        mAlphaAnim = alphaAnim;
    }
}
