/*
 * Tells a ScrollingStateDelegate whether a list is scrolling: idle and touch scroll report false,
 * other states true. With speed detection on, each change of the first visible item reports
 * whether the estimated speed exceeds five items per second. A null delegate makes every report a
 * no-op.
 */
package elreno.view;

import android.widget.AbsListView;

public class OnLoadingScrollListener implements AbsListView.OnScrollListener {

    private ScrollingStateDelegate mScrollingDelegate;
    
    private boolean mDetectScrollingSpeed = false;
    
    private int mPreviousFirstVisibleItem = 0;
    private long mPreviousEventTime = 0;

    public OnLoadingScrollListener(ScrollingStateDelegate scrollingDelegate,  boolean detectScrollingSpeed) {
        mScrollingDelegate = scrollingDelegate;
        mDetectScrollingSpeed = detectScrollingSpeed;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(mDetectScrollingSpeed) {
            if (mPreviousFirstVisibleItem != firstVisibleItem) {
                long currTime = System.currentTimeMillis();
                // One item per change, per second: 100 ms since the last change gives 10,
                // scrolling; 250 ms gives 4, not. The first change measures from time 0 and reads
                // as slow; 0 ms gives Infinity in double division, scrolling.
                double speed = ((double) 1 / (currTime - mPreviousEventTime))
                        * 1000;

                mPreviousFirstVisibleItem = firstVisibleItem;
                mPreviousEventTime = currTime;

                if (speed <= 5) {
                    setIsScrolling(false);
                } else {
                    setIsScrolling(true);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            setIsScrolling(false);
        } else {
            setIsScrolling(true);
        }
    }
    
    private void setIsScrolling(boolean isScrolling) {
        if(mScrollingDelegate == null) return;
        
        mScrollingDelegate.onScrolling(isScrolling);
    }

    public static interface ScrollingStateDelegate {
        public void onScrolling(boolean isScrolling);
    }
}
