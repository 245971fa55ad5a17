/*
 * A ListView that, with a top listener set, reports pulls past the top instead of applying the
 * over-scroll; the listener is a single slot that setting replaces and removing clears.
 */
package elreno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class OverScrollListView extends ListView {

    private OnOverScrollTopListener mTopListener;

    public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollListView(Context context) {
        super(context);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Fires when above the top or clamped at zero with the first item visible; super is then
        // skipped, so the list does not move by the over-scroll.
        if ((scrollY < 0 || (clampedY && scrollY == 0)) && getFirstVisiblePosition() == 0 && mTopListener != null) {
            mTopListener.onOverScrollTop();
        } else {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    public void setOnOverScrollTopListener(OnOverScrollTopListener topListener) {
        mTopListener = topListener;
    }

    public void removeOnOverScrollTopListeners(){
        mTopListener = null;
    }
    
    public interface OnOverScrollTopListener {
        void onOverScrollTop();
    }
}
