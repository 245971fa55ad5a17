/*
 * A list view whose first header slides out with a parallax effect as the list scrolls. The view
 * installs itself as the framework scroll listener and passes each scroll event on to a caller's
 * listener. While item 0 is visible, each onScroll moves the header down by half the scrolled
 * distance and darkens a black overlay laid over it. It reports the header reaching or leaving its
 * resting place once through onClosed and onOpened. close() posts a jump back to position 0 with
 * the overlay cleared.
 */
package elreno.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Makes the 0th item in the list disappear as you scroll it, making you think
 * that a header view is sliding out.
 *
 */
public class SlidingHeaderListView extends ListView implements AbsListView.OnScrollListener {
    private View mHeader;
    private View mOverlay;
    /**
     * Header top at the first onScroll after a header exists, -1 until then; translation and alpha
     * are measured from it.
     */
    private int mTop;
    /**
     * True only while item 0 is visible and a header exists.
     */
    private boolean mCouldBeClosed;
    private boolean mPreviouslyClosed;
    private AbsListView.OnScrollListener mScrollDelegate;
    private OnSelectionListener mSelection;
    private OnOpenedListener mOpened;
    private OnClosedListener mClosed;

    public SlidingHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mCouldBeClosed = false;
        mPreviouslyClosed = false;
        mTop = -1;

        setOnScrollListener(this);
    }

    public SlidingHeaderListView(Context context) {
        this(context, null);
    }

    public SlidingHeaderListView(Context context, AttributeSet attrs) {
        // Uses the theme's list view style as the default, so the list picks up standard list
        // styling.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // The constructor's call reaches the framework; any other listener becomes the delegate,
        // so caller listeners run alongside the parallax handling rather than replacing it.
        if (l != this)
            mScrollDelegate = l;
        else
            super.setOnScrollListener(l);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // A hardware layer is kept only while the list scrolls and removed when it goes idle.
        if(scrollState == SCROLL_STATE_IDLE){
            if(getLayerType() != View.LAYER_TYPE_NONE){
                setLayerType(View.LAYER_TYPE_NONE,null);
            }
        }else{
            if(getLayerType()== View.LAYER_TYPE_NONE){
                setLayerType(View.LAYER_TYPE_HARDWARE,null);
            }
        }

        if (mScrollDelegate != null) {
            mScrollDelegate.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With a null or empty adapter the delegate is still notified, but no parallax or close
        // tracking runs.
        if (view.getAdapter() == null || view.getAdapter().isEmpty()) {
            if (mScrollDelegate != null) {
                mScrollDelegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            return;
        }

        // keeps track of where the top of the header view was when the
        // view was first created
        if (getHeader() != null && mTop == -1) {
            mTop = getHeader().getTop();
        }

        if (firstVisibleItem == 0) {
            if (getHeaderViewsCount() > 0 && getHeader() != null) {
                mCouldBeClosed = true;

                // If the header view is visible, update its position
                mOverlay.setAlpha(getAlphaValue());
                getHeader().setTranslationY(getTranslateYValue());
            }
        } else {
            // the header is scrolled out of view
            mCouldBeClosed = false;
        }

        if (mScrollDelegate != null) {
            mScrollDelegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // mPreviouslyClosed makes each change fire one callback rather than one per scroll event.
        if (isClosed() && !mPreviouslyClosed) {
            if (null != mClosed) {
                mClosed.onClosed();
            }
            mPreviouslyClosed = true;
        } else if (mPreviouslyClosed  && !isClosed()) {
            if (null != mOpened) {
                mOpened.onOpened();
            }

            mPreviouslyClosed = false;
        }
    }

    private float getAlphaValue() {
        int translate = getHeader().getTop() - mTop;

        float parallax;
        int height = getHeader().getHeight();
        if (height > 0) {
            parallax = Math.abs((float) translate / height);
        } else {
            parallax = 0;
        }

        // For a 200 px header scrolled up 50, parallax is 0.25 and alpha (0.25 + 0.2) * 0.5 =
        // 0.225. The value is 0 at rest, about 0.1 after the first pixel and 0.6 after a full
        // header height.
        if (parallax > 0) {
            return (parallax + .2f) * .5f;
        } else {
            return parallax;
        }
    }

    private float getTranslateYValue() {
        int translate = getHeader().getTop() - mTop;

        float parallax = 0;
        int height = getHeader().getHeight();
        if (height > 0) {
            parallax = Math.abs((float) translate / height);
        }

        // For a positive height this is half the scrolled distance, e.g. 80 px scrolled gives a
        // translation of 40 px; a zero-height header stays put.
        return  height * parallax * .5f;
    }

    public boolean isClosed() {
        // True when item 0 is visible and the header rests at its recorded top with zero
        // translation.
        return mCouldBeClosed && getTranslateYValue() == 0;
    }

    @Override
    public void addHeaderView(View view) {
        if (mHeader == null) {
            addHeaderView(view, true);
        } else {
            addHeaderView(view, false);
        }
    }

    private void addHeaderView(View view, boolean initialTime) {
        // The first header gets a FrameLayout wrapper with a transparent black overlay added after
        // it so it draws on top; any later header is added as is, without parallax.
        if (initialTime) {
            FrameLayout relativeLayout = new FrameLayout(getContext());
            relativeLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            relativeLayout.addView(view);

            mOverlay = new View(getContext());
            mOverlay.setBackgroundColor(Color.BLACK);
            mOverlay.setAlpha(0f);
            mOverlay.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            relativeLayout.addView(mOverlay);

            mHeader = relativeLayout;
            super.addHeaderView(relativeLayout);
        } else {
            super.addHeaderView(view);
        }
    }

    public View getHeader() {
        return mHeader;
    }

    @Override
    public void setSelection(int position) {
        setSelection(position, false);
    }

    public void setSelection(int position, boolean ignoreListener) {
        // The selection listener hears about the position before the list moves, unless
        // ignoreListener is true.
        if (! ignoreListener && null != mSelection) {
            mSelection.onSelection(position);
        }

        super.setSelection(position);
    }

    public void setOnSelectorListener(OnSelectionListener listener) {
        mSelection = listener;
    }

    public void close() {
        close(false, 0);
    }

    public void close(final boolean ignoreListener, int duration) {
        // Posted to the view's message queue so it runs after pending work; it uses mOverlay,
        // which exists only after a header has been added.
        post(() -> {
            mOverlay.setAlpha(0);

            SlidingHeaderListView.this.setSelection(0, ignoreListener);
        });
    }

    public void setOnOpenedListener(OnOpenedListener onOpenedListener) {
        mOpened = onOpenedListener;
    }

    public void setOnClosedListener(OnClosedListener onClosedListener) {
        mClosed = onClosedListener;
    }
}
