/*
 * Shows and hides a progress view, optionally only after a 300 ms delay so short operations never
 * flash it. A null view turns every call into a no-op.
 */
package elreno.view;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public class ElrenoProgressBarImpl {
    private static final long DEFAULT_PROGRESS_DELAY = 300;
    private final Handler mHandler;

    private final View mProgressBar;

    private Runnable mProgressShowRunnable = this::showInternal;

    public ElrenoProgressBarImpl(View progressBar) {
        mProgressBar = progressBar;
        // The delayed show runs on the constructing thread's looper, which must exist and should
        // be the thread that owns the view.
        mHandler = new Handler();
    }

    public void show() {
        showInternal();
    }

    public void showWithDelay() {
        if (mProgressBar != null) {
            mHandler.postDelayed(mProgressShowRunnable, DEFAULT_PROGRESS_DELAY);
        }
    }

    public void hide() {
        if (mProgressBar != null) {
            // Drops a still-pending delayed show, so calling hide before the 300 ms elapse keeps
            // the view from appearing at all.
            mHandler.removeCallbacks(mProgressShowRunnable);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void showInternal() {
        if (mProgressBar != null) {
            if (mProgressBar instanceof ViewGroup) {
                // Every direct child is forced visible as well, not only the container.
                for (int i = 0; i < ((ViewGroup) mProgressBar).getChildCount(); i++) {
                    ((ViewGroup) mProgressBar).getChildAt(i).setVisibility(View.VISIBLE);
                }
            }
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.requestLayout();
            mProgressBar.clearAnimation();
        }
    }
}
