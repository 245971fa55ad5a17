/*
 * Passes each vertical scroll delta from a RecyclerView to a BaseScrollActionBarObserver built
 * with its flag set to true.
 */
package elreno.module.main.view.listener;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;

import elreno.module.main.view.BaseScrollActionBarObserver;

public class ActionBarHideRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private final BaseScrollActionBarObserver mObserver;

    public ActionBarHideRecyclerViewScrollListener(ActionBar actionBar) {
        mObserver = new BaseScrollActionBarObserver(actionBar, true);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Only dy is forwarded; horizontal scrolling does not reach the observer.
        mObserver.onScrolled(dy);
    }
}
