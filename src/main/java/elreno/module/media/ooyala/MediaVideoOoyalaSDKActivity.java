/*
 * Plays one Ooyala video full screen, taking the embed and provider codes from the launch extras.
 * In onPostCreate the provider code and the fixed domain build the layout controller. Its player
 * gets the embed code and starts playing at once, and the activity then observes the player and
 * closes itself when playback completes. onStop and onRestart pause and resume that same player.
 * When the screen is not portrait, the back key first forces portrait, and an accelerometer
 * listener lifts that lock once the device is held near upright, so only a back press in portrait
 * leaves the activity.
 */
package elreno.module.media.ooyala;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;

import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.OoyalaPlayerLayout;
import com.ooyala.android.OptimizedOoyalaPlayerLayoutController;
import com.melrera.elreno.core.R;

import java.util.Observable;
import java.util.Observer;

import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;

public class MediaVideoOoyalaSDKActivity extends ModuleActivity implements Observer {

    private OoyalaPlayerLayout playerLayout;
    private OoyalaPlayer mPlayer;

    private OrientationEventListener mPortraitOrientationListener;
    /**
     * Both codes stay null unless parseExtras finds one of their keys; onPostCreate reads them to
     * build the controller and load the video.
     */
    private String embedCode;
    private String providerCode;

    public static final String EMBED_CODE = "embedCode";
    public static final String PROVIDER_CODE = "providerCode";

    private static final String DOMAIN = "www.ooyala.com";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerLayout = findViewById(R.id.playerLayout);
    }

    @Override
    public int getContentResourceID() {
        return R.layout.media_video_ooyala_sdk_activity;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // Both fields are overwritten when either key is present, so a key that is missing leaves
        // its field null through getString; with neither key present, the fields keep their
        // earlier values.
        if (extras != null && (extras.containsKey(EMBED_CODE) || extras.containsKey(PROVIDER_CODE))) {
            embedCode = extras.getString(EMBED_CODE);
            providerCode = extras.getString(PROVIDER_CODE);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Initialize the player layout controller
        OptimizedOoyalaPlayerLayoutController controller = new OptimizedOoyalaPlayerLayoutController(playerLayout, providerCode, DOMAIN);
        controller.setFullscreen(true);
        controller.setFullscreenButtonShowing(false);

        mPlayer = controller.getPlayer();
        // When setEmbedCode returns false, an error is shown instead of playing, and the player is
        // still observed below.
        if (mPlayer.setEmbedCode(embedCode)) {
            mPlayer.play();
        } else {
            ElrenoLogger.showOopsError(getApplicationContext());
        }

        // Registered here so that update receives the player's later notifications, including the
        // completion that closes the activity.
        mPlayer.addObserver(this);

        // Created here but not enabled; onBackPressed enables it right after forcing portrait.
        mPortraitOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_ACCELEROMETER) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Once the device is held upright again, release the forced portrait orientation
                if ((orientation > 0 && orientation < 30) || (orientation > 150 && orientation < 210)
                        || orientation > 330) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    mPortraitOrientationListener.disable();
                }
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPlayer != null) {
            // suspend() pauses the player, whereas destroy deletes the player instance
            mPlayer.suspend();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onRestart runs only after a stop, so this resume pairs with the suspend in onStop and
        // does not affect the first start.
        if (mPlayer != null) {
            // Calling resume() will unpause the player
            mPlayer.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Disabling stops accelerometer callbacks that would otherwise keep calling
        // setRequestedOrientation on a destroyed activity.
        if (mPortraitOrientationListener != null) {
            mPortraitOrientationListener.disable();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // e.g. in landscape, the first back press rotates to portrait and arms the listener; a
        // further press in portrait reaches super.onBackPressed and leaves.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            //if orientation is landscape, then force the orientation to portrait and don't allow onBackPressed to continue further
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mPortraitOrientationListener.enable();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only a notification whose value equals "playCompleted" finishes the activity; all other
        // notifications are ignored.
        if (o.equals("playCompleted")) {
            finish();
        }
    }
}
