package elreno.view;

import android.support.v7.widget.RecyclerView;

/**
 * Builds a RecyclerView scroll listener for the given maximum action bar height.
 */
public interface ActionBarScroller {

    /**
     * @param maxActionBarHeight the maximum height of the action bar
     */
    RecyclerView.OnScrollListener generateActionBarScrollForHeight(int maxActionBarHeight);
}
