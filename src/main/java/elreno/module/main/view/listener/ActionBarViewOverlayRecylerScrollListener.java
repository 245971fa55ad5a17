/*
 * Connects RecyclerView scrolling to a ViewOverlayActionBarObserver, using the two-argument
 * constructor that makes the bar start transparent, and passing it the overlay height.
 */
package elreno.module.main.view.listener;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;

import elreno.module.main.view.ViewOverlayActionBarObserver;

public class ActionBarViewOverlayRecylerScrollListener extends RecyclerView.OnScrollListener {

    private final ViewOverlayActionBarObserver mObserver;

    public ActionBarViewOverlayRecylerScrollListener(ActionBar actionBar, int overlayHeight) {
        mObserver = new ViewOverlayActionBarObserver(actionBar, true);
        mObserver.setOverlayHeight(overlayHeight);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only dy is forwarded; the observer adds each value to its own running scroll offset.
        mObserver.onScrolled(dy);
    }
}
