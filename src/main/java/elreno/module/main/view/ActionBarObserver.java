package elreno.module.main.view;

import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v7.app.ActionBar;

/**
 * Manages show/hide for the ActionBar.
 */
public class ActionBarObserver {
    private final int mActionBarHeight;
    private final ActionBar mActionBar;
    private final Handler mHandler;
    /**
     * Milliseconds after a forced show or hide during which synchronizedShow and synchronizedHide
     * are ignored.
     */
    private static final int UNLOCK_TIMER = 300;
    private boolean mLocked;
    /**
     * The last state requested through this observer. isShowing needs both this and the bar's own
     * state to be true.
     */
    private boolean mShowing;

    private Runnable mUnlockRunnable = new Runnable() {
        @Override
        public void run() {
            mLocked = false;
        }
    };


    public ActionBarObserver(ActionBar actionBar) {
        mActionBar = actionBar;
        TypedArray a = actionBar.getThemedContext().getTheme().obtainStyledAttributes(new int[] {
                android.R.attr.actionBarSize
        });
        // Falls back to 0 when the theme defines no actionBarSize. The array is recycled right
        // after and must not be read again.
        mActionBarHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
        mShowing = mActionBar.isShowing();
        // Bound to the looper of the constructing thread, so the unlock runnable runs on that
        // thread.
        mHandler = new Handler();
    }


    /**
     * Use when guaranteed that show or hide will be called
     */
    public void forceHide() {
        if (isShowing()) {
            mActionBar.hide();
            mShowing = false;
            mLocked = true;
            mHandler.postDelayed(mUnlockRunnable, UNLOCK_TIMER);
        }
    }

    public boolean isShowing() {
        return (mActionBar.isShowing() && mShowing);
    }

    /**
     * Use when guaranteed that show or hide will be called
     */
    public void forceShow() {
        if (!isShowing()) {
            mActionBar.show();
            mShowing = true;
            mLocked = true;
            mHandler.postDelayed(mUnlockRunnable, UNLOCK_TIMER);
        }
    }

    /**
     * Use when not guaranteed that show or hide is going to be called.
     * Ignored while a recent transition is still locked.
     */
    public void synchronizedShow() {
        if (!mLocked) {
            forceShow();
        }
    }

    /**
     * Use when not guaranteed that show or hide is going to be called.
     * Ignored while a recent transition is still locked.
     */
    public void synchronizedHide() {
        if (!mLocked) {
            forceHide();
        }
    }

    public int getActionBarHeight() {
        return  mActionBarHeight;
    }

    public ActionBar getActionBar() {
        return  mActionBar;
    }

}
