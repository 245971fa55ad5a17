/*
 * Gives a WebView fullscreen video by swapping its page for the custom view the web engine
 * supplies. onShowCustomView hides the main content, places the view in a black full-size
 * container inside the content container, sets the fullscreen flag, hides the action bar and locks
 * landscape. An orientation listener releases that lock once the device is physically turned
 * sideways. onHideCustomView reverses these steps and locks portrait, and hasCustomView reports
 * whether fullscreen is showing.
 */
package elreno.module.media;

import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.support.v7.app.AppCompatActivity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Used for giving webview fullscreen capabilities
 */
public class YoutubeEmbedChromeClient extends WebChromeClient {

    /**
     * Shared match-parent params, reused for the container and for every custom view placed in it.
     */
    FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private FrameLayout mCustomViewContainer;
    private AppCompatActivity mActivity;
    private View mMainContentView;
    private ViewGroup mContentContainer;
    private OrientationEventListener mLandscapeOrientationListener;
    /**
     * True while the orientation listener is enabled, so enable is not called again on a second
     * show.
     */
    private boolean mOrientationListening;

    public YoutubeEmbedChromeClient(AppCompatActivity activity, View mainContent, ViewGroup contentContainer) {
        mActivity = activity;
        mMainContentView = mainContent;
        mContentContainer = contentContainer;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is shown at a time; a second request is refused by reporting it
        // hidden at once.
        if (mCustomView != null) {
            //there is already a custom view displaying
            callback.onCustomViewHidden();
            return;
        }

        mMainContentView.setVisibility(View.GONE);
        // The container is created and added to the content container only once, then reused by
        // later calls and toggled visible or gone.
        if (mCustomViewContainer == null) {
            mCustomViewContainer = new FrameLayout(mActivity);
            mCustomViewContainer.setLayoutParams(mParams);
            mCustomViewContainer.setBackgroundResource(android.R.color.black);
            mContentContainer.addView(mCustomViewContainer);
        }
        view.setLayoutParams(mParams);
        mCustomViewContainer.addView(view);
        mCustomView = view;
        mCustomViewCallback = callback;
        mCustomViewContainer.setVisibility(View.VISIBLE);
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mActivity.getSupportActionBar() != null) {
            //hide the support action bar, retaining checks to avoid null.
            mActivity.getSupportActionBar().hide();
        }
        // Forces landscape immediately; the listener below unlocks rotation after the device
        // itself turns.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //add orientation listener to go back to portrait.
        if (mLandscapeOrientationListener == null) {
            //create the listener with a very strict range to make sure it only activates with the correct orientation angle.
            mLandscapeOrientationListener = new OrientationEventListener(mActivity, SensorManager.SENSOR_DELAY_UI) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // Angles near 90 or 270 degrees mean the device is held sideways. A reading of
                    // 95 unlocks, while 45 or the -1 reported when lying flat does not. Unlocking
                    // sets UNSPECIFIED so normal rotation resumes, and the listener disables
                    // itself.
                    if ((orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300)) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        mOrientationListening = false;
                        mLandscapeOrientationListener.disable();
                    }
                }
            };
        }
        // Without orientation sensing the landscape lock stays until onHideCustomView.
        if (mLandscapeOrientationListener.canDetectOrientation() && !mOrientationListening) {
            mOrientationListening = true;
            mLandscapeOrientationListener.enable();
        }
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView != null) {
            mCustomView.setVisibility(View.GONE);
            mCustomViewContainer.removeView(mCustomView);
            mCustomView = null;
            mCustomViewContainer.setVisibility(View.GONE);
            // Tells the WebView that the fullscreen view has been dismissed.
            mCustomViewCallback.onCustomViewHidden();
            mMainContentView.setVisibility(View.VISIBLE);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mActivity.getSupportActionBar() != null) {
                //show the support action bar, retaining checks to avoid null.
                mActivity.getSupportActionBar().show();
            }
            // Locks portrait rather than restoring the orientation in force before fullscreen.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Cleared so the next fullscreen show enables the listener again.
            mOrientationListening = false;
            if (mLandscapeOrientationListener != null) {
                mLandscapeOrientationListener.disable();
            }
        }
    }

    public boolean hasCustomView() {
        return mCustomView != null;
    }
}
