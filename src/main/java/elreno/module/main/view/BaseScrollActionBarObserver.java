package elreno.module.main.view;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;

/**
 * Manages ActionBar show/hide with support for normal scrolling.
 */
public class BaseScrollActionBarObserver extends ActionBarObserver {

    public BaseScrollActionBarObserver(ActionBar actionBar) {
        this(actionBar, false);
    }

    @SuppressLint("NewApi")
    public BaseScrollActionBarObserver(ActionBar actionBar, boolean isFixedToolbar) {
        super(actionBar);
    }

    /**
     * Put height offset controls for the action bar container.
     * If needed call superclass onScrolled(int) method first.
     * @param dY   delta change in y.  See {@link android.support.v7.widget.RecyclerView.OnScrollListener#onScrolled(android.support.v7.widget.RecyclerView, int, int)}
     */
    @SuppressLint("NewApi")
    public void onScrolled(int dY) {
        // Positive dY pushes the bar further out of view and negative dY brings it back, so the
        // bar follows the content as it scrolls.
        getActionBar().setHideOffset(getActionBar().getHideOffset() + dY);
    }

}
