/*
 * Forwards each vertical scroll delta from a RecyclerView to a
 * TransparentGradientActionBarObserver created with its flag set to true.
 */
package elreno.module.main.view.listener;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;

import elreno.module.main.view.TransparentGradientActionBarObserver;

public class ActionBarGradientHideRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private final TransparentGradientActionBarObserver mObserver;

    public ActionBarGradientHideRecyclerViewScrollListener(ActionBar actionBar) {
        mObserver = new TransparentGradientActionBarObserver(actionBar, true);
        // The bar height is read once here; for example, a height of 56 gives a full-colour height
        // of 112. Later height changes are not picked up.
        mObserver.setFullColorHeight(actionBar.getHeight() * 2);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        mObserver.onScrolled(dy);
    }
}
