/*
 * Base for managers that load data through Retrofit calls, report completion to OnLoadedListeners,
 * and can refresh on a Handler timer. startRecurringFetch posts the update runnable after
 * getRefreshTime(). Each run cancels calls still registered from the previous run, invokes the
 * subclass's update(), then reposts itself only while the activity is visible and the refresh time
 * is not -1. Subclasses track calls with registerCall and callComplete, and call notifyLoaded to
 * clear the updating flag and notify listeners.
 */
package elreno.manager;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

import elreno.ElrenoProxy;

/**
 * The self-referential type parameter lets listeners receive the concrete subclass, through the
 * cast in notifyLoaded.
 */
public abstract class BaseNotificationManager<T extends BaseNotificationManager<T>> {

    /**
     * 300000 ms equals 5 minutes.
     */
    private static final int REFRESH_TIME = 300000; // 5 minutes

    private boolean mUpdating;
    private boolean mRecurring;
    private List<Call<?>> mRunningCalls = new ArrayList<Call<?>>();
    private List<OnLoadedListener<T>> mListeners;
    private Handler mHandler;
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // cancel previous running calls in the case the refresh time has elapsed on this run
            cancel();
            // Cancelled calls are dropped so the next run does not cancel them again and the list
            // does not keep growing.
            mRunningCalls.clear();

            update();

            if (mHandler == null) {
                mHandler = new Handler();
            }

            if (!ElrenoProxy.getInstance().isActivityVisible()) {
                stopRecurringFetch();
            }
            else if (getRefreshTime() == -1) {
                stopRecurringFetch();
            }
            else {
                mHandler.postDelayed(mUpdateRunnable, getRefreshTime());
            }
        }
    };

    protected void setUpdating(boolean updating) {
        mUpdating = updating;
    }

    public boolean isUpdating() {
        return mUpdating;
    }

    @SuppressWarnings("unchecked")
    public void notifyLoaded() {
        mUpdating = false;
        if (mListeners != null && !mListeners.isEmpty()) {
            for (OnLoadedListener<T> listener : mListeners) {
                listener.onLoaded((T) this);
            }
        }
    }

    public void addOnLoadedListener(OnLoadedListener<T> listener) {
        if (mListeners == null) {
            // A copy-on-write list lets a listener remove itself inside onLoaded while
            // notifyLoaded is iterating.
            mListeners = new CopyOnWriteArrayList<OnLoadedListener<T>>();
        }

        mListeners.add(listener);
    }

    public boolean removeOnLoadedListener(OnLoadedListener<T> listener) {
        boolean removed = false;

        if (mListeners != null && !mListeners.isEmpty()) {
            removed = mListeners.remove(listener);
        }

        return removed;
    }

    public abstract void update();

    public void startRecurringFetch() {
        mRecurring = true;
        // start (or reset) the updates
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Removing any pending run first means calling start twice restarts the delay instead of
        // queuing two runs.
        mHandler.removeCallbacks(mUpdateRunnable);
        mHandler.postDelayed(mUpdateRunnable, getRefreshTime());
    }

    public void stopRecurringFetch() {
        mRecurring = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateRunnable);
        }
        // Dropping the handler makes the next start or run create a fresh one on the current
        // thread.
        mHandler = null;
    }

    public boolean isRecurring() {
        return mRecurring;
    }

    public int getRefreshTime() {
        return REFRESH_TIME;
    }

    protected <S> Call<S> registerCall(Call<S> call) {
        mRunningCalls.add(call);
        return call;
    }

    protected void callComplete(Call<?> call) {
        mRunningCalls.remove(call);
    }

    public void cancel() {
        for (Call<?> callToCancel : mRunningCalls) {
            callToCancel.cancel();
        }
    }

    public interface OnLoadedListener<T> {
        void onLoaded(T manager);
    }
}
