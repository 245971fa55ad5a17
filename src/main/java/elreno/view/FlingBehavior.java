package elreno.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * With this custom {@link AppBarLayout.Behavior} we ignore certain fling events.
 * This behavior will choose to allow/disallow the fling depending on what
 * scroll child is passed in.
 */
public final class FlingBehavior extends AppBarLayout.Behavior {
    private static final int TOP_CHILD_FLING_THRESHOLD = 3;
    private boolean isPositive;

    public FlingBehavior() {}
    public FlingBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Records the direction of the last pre-scroll so fling velocity can be made to agree with it.
     */
    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                 float velocityX, float velocityY, boolean consumed) {
        // Negate the velocity if the "isPositive" does not match the velocity's sign.
        // isPositive is updated when onNestedPreScroll is called.
        if (velocityY > 0 && !isPositive || velocityY < 0 && isPositive) {
            velocityY = -velocityY;
        }

        // Unwraps a SwipeRefreshLayout to its RecyclerView child so the RecyclerView check below
        // still applies.
        if (target instanceof SwipeRefreshLayout && velocityY < 0) {
            final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) target;
            for (int i = 0; i < refreshLayout.getChildCount(); i++) {
                if (refreshLayout.getChildAt(i) instanceof RecyclerView) {
                    target = refreshLayout.getChildAt(i);
                    break;
                }
            }
        }
        // On a downward fling, reports it as consumed when the first visible item's adapter
        // position is above 3. For example, position 5 gives true and position 2 gives false, so
        // the app bar only responds near the top of the list.
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            consumed = childAdapterPosition > TOP_CHILD_FLING_THRESHOLD;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Read by the next onNestedFling, so it must be set on every pre-scroll.
        isPositive = dy > 0;
    }
}
