package elreno.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melrera.elreno.core.R;

public class CustomViewPager extends ViewPager {

    private int mEdgeSize = 0;
    private boolean mBezelSwipeOnly = false;

    public CustomViewPager(Context context) {
        super(context);

        init();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        mEdgeSize = getContext().getResources().getDimensionPixelOffset(R.dimen.custom_view_pager_edge_touch_size);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mBezelSwipeOnly) {
            return super.onInterceptTouchEvent(ev);
        }

        // Given the screen size, check for grabbing the edge of the screen
        final int screenWidth =  getContext().getResources().getDisplayMetrics().widthPixels;
        final float touchX = ev.getX();

        // The right edge accepts any pointer count; the left edge accepts a single pointer only.
        if (Math.abs(screenWidth - touchX) <= mEdgeSize || (touchX <= mEdgeSize && ev.getPointerCount() == 1)) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }
        // Touches away from the screen edges are not intercepted
        return false;
    }

    /**
     * Restricts paging to touches near the edges of the screen
     *
     * @param bezelSwipeOnly true if we should use the edge detection for touch events
     */
    public void setBezelSwipeOnly(boolean bezelSwipeOnly) {
        mBezelSwipeOnly = bezelSwipeOnly;
    }
}
