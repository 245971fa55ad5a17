/*
 * A ViewPager whose height follows the content of the shown page and whose pages loop without end,
 * with an optional advance every five seconds. MeasuringAdapter reports Integer.MAX_VALUE pages
 * and wraps each item view in a FrameLayout tagged with its real index. The pager finds those
 * wrappers with findViewWithTag to compare page heights. While the user drags, onPageScrolled
 * records history, derives a direction and calls prepareForScroll, which may animate the pager
 * open to its tallest child; after scrolling settles, onMeasure animates it back down to the
 * current content. FitState is shared by the page listener, the animator listener and onMeasure,
 * and tracks this open and close cycle.
 */
package elreno.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MeasuringViewPager extends ViewPager implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Samples of the drag in progress, appended on each dragged onPageScrolled and cleared on
     * every scroll state change, so only the current gesture is compared.
     */
    private List<ScrollHistoryEntry> mScrollHistory = new ArrayList<>();
    private static final long AUTO_SWITCH_TIME = 5000l;

    /**
     * Starts closed, so a first drag can trigger an open and onMeasure fits the first page's
     * content.
     */
    private FitState mState = FitState.HAS_CLOSED;
    /**
     * Latest state given to onPageScrollStateChanged; history is only recorded while it is
     * SCROLL_STATE_DRAGGING.
     */
    protected int mScrollState;
    /**
     * Parent visibility last seen by the watcher added in onGlobalLayout, compared on each parent
     * layout to detect a change.
     */
    private int mParentVisibility;
    /**
     * True between startFlipping and stopFlipping; mStopRotating is the shorter pause held during
     * a touch, and the runnable advances only when rotation is on and not paused.
     */
    private boolean mShouldRotate;
    /**
     * Advances one page and reposts itself after AUTO_SWITCH_TIME. currentItem is captured first
     * so a deferred switch still targets the page after the one shown now. With RIGHT the next
     * page is the source and the current page the target; if the current page is shorter and the
     * pager is below getMaxHeight, an open animation starts and the switch waits in
     * mPendingCallback for onAnimationEnd, otherwise it happens at once.
     */
    private Runnable mRotateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mStopRotating && mShouldRotate) {
                final int currentItem = getCurrentItem();
                if (prepareForScroll(MeasuringViewPager.this.getCurrentItem(), ScrollTendency.RIGHT)) {
                    waitForAnimationFinish = true;
                    mPendingCallback = () -> setCurrentItem(currentItem + 1);
                } else {
                    setCurrentItem(currentItem + 1);
                }
                mHandler.postDelayed(mRotateRunnable, AUTO_SWITCH_TIME);
            }
        }
    };
    private Handler mHandler;
    /**
     * Set when a page switch must wait for a height animation; onAnimationEnd runs
     * mPendingCallback once, then clears both.
     */
    protected boolean waitForAnimationFinish;
    protected Runnable mPendingCallback;
    /**
     * A start from HAS_OPENED can only be animateClosed, called from onMeasure, so it becomes
     * IS_CLOSING; any other start is an open. An end only settles IS_CLOSING into HAS_CLOSED;
     * IS_OPENING becomes HAS_OPENED in onPageScrollStateChanged.
     */
    private Animator.AnimatorListener mAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            switch (mState) {
                case HAS_OPENED:
                    mState = FitState.IS_CLOSING;
                    break;
                default:
                    mState = FitState.IS_OPENING;
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (mState == FitState.IS_CLOSING) mState = FitState.HAS_CLOSED;
            // The deferred page change runs after the resize completes rather than overlapping it.
            if (waitForAnimationFinish) {
                if (mPendingCallback != null) mPendingCallback.run();
                waitForAnimationFinish = false;
                mPendingCallback = null;
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Each animated height is written to the layout params and laid out, so the pager resizes
     * frame by frame over the 100 ms animators.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimationUpate = animator -> {
        Integer height = (Integer) animator.getAnimatedValue();
        getLayoutParams().height = height;
        requestLayout();
    };

    public MeasuringViewPager(Context context) {
        this(context, null);
    }

    public MeasuringViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The page listener drives scroll history and FitState; the global layout listener runs on
        // early layouts only, to hook the parent's visibility.
        setOnPageChangeListener(mListener);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    protected void animateOpen() {
        // Grows from the current height to the lowest child bottom, i.e. the tallest laid-out
        // page.
        ValueAnimator adjustHeight = ValueAnimator.ofInt(getMeasuredHeight(), getMaxHeight());
        adjustHeight.setDuration(100);
        adjustHeight.addUpdateListener(mAnimationUpate);
        adjustHeight.addListener(mAnimationListener);
        adjustHeight.start();
    }

    private void animateClosed(View c) {
        // Shrinks to the bottom of the content view c chosen by onMeasure.
        ValueAnimator adjustHeight = ValueAnimator.ofInt(getMeasuredHeight(), c.getBottom());
        adjustHeight.setDuration(100);
        adjustHeight.addUpdateListener(mAnimationUpate);
        adjustHeight.addListener(mAnimationListener);
        adjustHeight.start();
    }

    private OnPageChangeListener mListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Settling and programmatic scrolls add no history, and nothing is recorded while a
            // height animation runs, so no second animation starts mid-resize.
            if (mScrollState == SCROLL_STATE_DRAGGING) {
                if (mState == FitState.IS_OPENING || mState == FitState.IS_CLOSING) return;
                mScrollHistory.add(new ScrollHistoryEntry(position, positionOffset));
                prepareForScroll(position, getScrollTendency(mScrollHistory));
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (state == SCROLL_STATE_IDLE || state == SCROLL_STATE_SETTLING) {
                // When scrolling stops while opened, a new layout pass lets onMeasure shrink the
                // pager to the new page through animateClosed.
                if (state == SCROLL_STATE_IDLE && mState == FitState.HAS_OPENED) requestLayout();
                // An open started by animateOpen or marked by prepareForScroll counts as done once
                // scrolling is settling or idle.
                if (mState == FitState.IS_OPENING) mState = FitState.HAS_OPENED;
            }
            resetScrollHistory();
        }
    };

    private boolean prepareForScroll(int position, ScrollTendency scrollTendency) {
        return prepareForScroll(position, scrollTendency, false);
    }

    /**
     * Returns true only when it started animateOpen, which callers use to defer a switch.
     * Positions are reduced modulo the real count first: with three items 301 becomes 1 with
     * neighbour 2, and 302 becomes 2 with neighbour 0. Nothing happens unless both wrappers are
     * found and the state is HAS_CLOSED. A taller target only marks IS_OPENING, a shorter one
     * opens to getMaxHeight when below it, equal bottoms change nothing.
     */
    private boolean prepareForScroll(int position, ScrollTendency scrollTendency, boolean synchronous) {
        View toView = null, fromView = null;
        int nextPosition = position + 1;
        if (getAdapter() != null && getAdapter() instanceof MeasuringAdapter) {
            int itemCount = ((MeasuringAdapter) getAdapter()).getRealCount();
            position = position % itemCount;
            nextPosition = (position + 1) % itemCount;
        }
        // LEFT takes the page at position as the source and position + 1 as the target; RIGHT
        // takes the reverse. After the last real index position + 1 wraps to the first page.
        // NONE leaves both views null.
        switch (scrollTendency) {
            case LEFT:
                fromView = findViewWithTag(position);
                toView = findViewWithTag(nextPosition);
                break;
            case RIGHT:
                fromView = findViewWithTag(nextPosition);
                toView = findViewWithTag(position);
        }
        if (fromView != null && toView != null && mState == FitState.HAS_CLOSED) {
            if (toView.getBottom() > fromView.getBottom()) {
                mState = FitState.IS_OPENING;
            } else if (toView.getBottom() < fromView.getBottom()) {
                if (getMeasuredHeight() < getMaxHeight()){
                    animateOpen();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the last two entries count; fewer gives NONE. Previous (2, 0.3) then current (2, 0.5)
     * gives RIGHT, previous (3, 0.1) then (2, 0.9) gives LEFT, two equal entries give NONE.
     */
    protected ScrollTendency getScrollTendency(List<ScrollHistoryEntry> scrollHistory)
    {
        if (scrollHistory == null || scrollHistory.isEmpty() || scrollHistory.size() <= 1) return ScrollTendency.NONE;
        ScrollTendency scrollTendency = ScrollTendency.NONE;
        ScrollHistoryEntry current = scrollHistory.get(scrollHistory.size() - 1);
        ScrollHistoryEntry previous = scrollHistory.get(scrollHistory.size() - 2);
        if (current.toLeftOf(previous)) {
            scrollTendency = ScrollTendency.LEFT;
        } else if (current.toRightOf(previous)) {
            scrollTendency = ScrollTendency.RIGHT;
        }
        return scrollTendency;
    }

    protected void resetScrollHistory() {
        mScrollHistory.clear();
    }

    /**
     * E.g. item 301 with three real items is 1. getRealCount() must be above zero, since integer %
     * 0 throws ArithmeticException.
     */
    public int getRealCurrentItem() {
        if (getAdapter() != null && getAdapter() instanceof MeasuringAdapter) {
            int count = ((MeasuringAdapter) getAdapter()).getRealCount();
            return getCurrentItem() % count;
        }
        return getCurrentItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shown page's wrapper is found by the Integer tag set in instantiateItem.
        View toView = findViewWithTag(getRealCurrentItem());
        if (mState != FitState.IS_OPENING && mState != FitState.IS_CLOSING && toView != null && toView instanceof FrameLayout) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int widthMeasure = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

            // Children get the exact inner width and height spec 0, which is UNSPECIFIED, so each
            // page measures to its natural content height; decor views are skipped.
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = this.getChildAt(i);
                if (child.getVisibility() != GONE) {
                    final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    if (lp == null || !lp.isDecor) {
                        child.measure(widthMeasure, 0);
                    }
                }
            }
            // The wrapper's only child is the view built by initializeView.
            View content = ((FrameLayout) toView).getChildAt(0);

            int height = 0;
            if (content.getLayoutParams() instanceof MarginLayoutParams) {
                height += ((MarginLayoutParams) content.getLayoutParams()).topMargin + ((MarginLayoutParams) content.getLayoutParams()).bottomMargin;
            }

            // Before the content is laid out (height 0) the size is its margins plus measured
            // height, e.g. margins 8 and 8 around 200 give 216; after layout it is the content's
            // bottom within the wrapper.
            int spec = MeasureSpec.makeMeasureSpec(content.getHeight() == 0 ? height + content.getMeasuredHeight() : content.getBottom(), MeasureSpec.EXACTLY);
            // If the pager is taller than the content, animateClosed starts and onAnimationStart
            // sets IS_CLOSING; otherwise it already fits and becomes HAS_CLOSED. This pass keeps
            // normal ViewPager measurement while the animator resizes.
            if (mState == FitState.HAS_OPENED) {
                if (getMeasuredHeight() > content.getBottom()) animateClosed(content);
                else mState = FitState.HAS_CLOSED;
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else if (mState == FitState.HAS_CLOSED) {
                // When closed, the pager takes the full offered width and exactly the content
                // height.
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), spec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else if (mState == FitState.IS_CLOSING || mState == FitState.IS_OPENING) {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        } else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Largest child bottom, 0 with no children; used as the open height.
     */
    public int getMaxHeight() {
        int max = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getBottom() > max) {
                max = child.getBottom();
            }
        }
        return max;
    }

    /**
     * getCount() is Integer.MAX_VALUE for MeasuringAdapter, so a small item passes unchanged and
     * is shifted by the offset, leaving room to swipe left: with three items, item 1 becomes 301,
     * whose real index is again 1.
     */
    public void setRealCurrentItem(int item) {
        if (getAdapter() != null) {
            int offset = getOffsetAmount();
            item = (item % getAdapter().getCount()) + offset;
        }
        setCurrentItem(item);
    }

    private int getOffsetAmount() {
        if (getAdapter() != null && getAdapter() instanceof MeasuringAdapter) {
            return ((MeasuringAdapter) getAdapter()).getRealCount() * 100;
        }
        return 0;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Since only MeasuringAdapter is accepted, the instanceof checks elsewhere pass whenever
        // an adapter is set.
        if (!(adapter instanceof MeasuringAdapter)) throw new IllegalArgumentException("Adapter sent to MeasuringViewPager must extend MeasuringAdapter");
        int stateCnt = ((MeasuringAdapter)adapter).getRealCount();
        // count / 2 + 1 pages per side, e.g. 3 for 5 items, makes the 2 * limit + 1 live pages
        // cover every real index, so findViewWithTag can reach any page's wrapper.
        if(stateCnt > 1) setOffscreenPageLimit((stateCnt / 2) + 1);
        super.setAdapter(adapter);
        // Starts at the offset position of real item 0 once the adapter is attached.
        setRealCurrentItem(0);
    }

    enum ScrollTendency {
        NONE, LEFT, RIGHT
    }

    enum FitState {
        IS_OPENING, HAS_OPENED, IS_CLOSING, HAS_CLOSED
    }

    /**
     * One dragged sample of the position and offset given to onPageScrolled, ordered by position,
     * then by offset.
     */
    private class ScrollHistoryEntry {
        int position;
        float offsetPosition;

        ScrollHistoryEntry(int position, float offsetPosition) {
            this.position = position;
            this.offsetPosition = offsetPosition;
        }

        public boolean toLeftOf(ScrollHistoryEntry previous) {
            if (previous.position > position) return true;
            else return previous.position == position && previous.offsetPosition > offsetPosition;
        }

        public boolean toRightOf(ScrollHistoryEntry previous) {
            if (previous.position < position) return true;
            else return previous.position == position && previous.offsetPosition < offsetPosition;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onGlobalLayout() {
        // Runs on global layouts until the pager has a parent; then registers the parent watcher
        // once and removes itself.
        if (getParent() != null) {
            View parent = (View) getParent();
            mParentVisibility = parent.getVisibility();
            // Re-layout whenever the parent's visibility changes
            parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Once the pager is detached, the watcher removes itself from the old parent.
                    if (getParent() == null) {
                        parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }
                    int currentParentVisibility = ((View) getParent()).getVisibility();
                    if (currentParentVisibility != mParentVisibility) {
                        mParentVisibility = currentParentVisibility;
                        requestLayout();
                    }
                }
            });
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Virtual positions are reduced modulo getRealCount, so the content list repeats endlessly;
     * subclasses only build item views in initializeView.
     */
    public static abstract class MeasuringAdapter<T>  extends PagerAdapter {

        /**
         * Wrappers by real index; a later wrapper for the same index replaces the earlier one.
         */
        SparseArray<View> mViews;
        List<T> contentList;
        Context mContext;

        public MeasuringAdapter(Context context, List<T> contentList) {
            mViews = new SparseArray<>();
            setContentList(contentList);
            this.mContext = context;
        }

        public void setContentList(List<T> contentList) {
            this.contentList = contentList;
        }

        public View getView(int position) {
            return mViews.get(position);
        }

        public int getRealCount() {
            return contentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            position = position % getRealCount();
            FrameLayout wrapper = new FrameLayout(mContext);
            // A boxed Integer tag matches the int keys the pager passes to findViewWithTag, which
            // compares with equals.
            wrapper.setTag(position);
            View child = initializeView(contentList.get(position));
            // Content spans the width and wraps its height, giving the natural height onMeasure
            // reads.
            wrapper.addView(child, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            LayoutParams params = new LayoutParams();
            params.height = LayoutParams.WRAP_CONTENT;
            wrapper.setLayoutParams(params);
            container.addView(wrapper);
            mViews.put(position, wrapper);
            return wrapper;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        public abstract View initializeView(T item);

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * True while rotation is paused or not started; touch-down sets it, touch-up or cancel clears
     * it.
     */
    private boolean mStopRotating = true;

    public void startFlipping(){
        // The Handler is made on first start, bound to the calling thread's Looper, and reused;
        // earlier posts are removed so repeated starts keep one pending advance.
        if (mHandler == null) mHandler = new Handler();
        mHandler.removeCallbacks(mRotateRunnable);
        mShouldRotate = true;
        mStopRotating = false;
        mHandler.postDelayed(mRotateRunnable, AUTO_SWITCH_TIME);
    }

    public void stopFlipping() {
        mShouldRotate = false;
        mStopRotating = true;
        if (mHandler != null) mHandler.removeCallbacks(mRotateRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A finished touch restarts the full AUTO_SWITCH_TIME. mHandler is used only when
        // mShouldRotate is set, which startFlipping does after creating it.
        if (mShouldRotate && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            mStopRotating = false;
            mHandler.removeCallbacks(mRotateRunnable);
            mHandler.postDelayed(mRotateRunnable, AUTO_SWITCH_TIME);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A touch down pauses rotation until the matching up or cancel restarts the timer.
        if (mShouldRotate && ev.getAction() == MotionEvent.ACTION_DOWN) {
            mStopRotating = true;
            mHandler.removeCallbacks(mRotateRunnable);
        } else if (mShouldRotate && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            mStopRotating = false;
            mHandler.removeCallbacks(mRotateRunnable);
            mHandler.postDelayed(mRotateRunnable, AUTO_SWITCH_TIME);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
