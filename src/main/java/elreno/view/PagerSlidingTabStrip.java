/*
 * Keeps a horizontal row of tab views in step with a ViewPager. setViewPager hooks a private page
 * listener into the pager and calls notifyDataSetChanged, which builds one tab per adapter page.
 * From then on the listener records the scroll position and offset, scrolls the row, restyles the
 * selected tab and redraws, then forwards each event to an optional delegate listener. onDraw
 * paints a faint underline under the whole row and the indicator under the current tab, blended
 * toward the next tab by the scroll offset.
 */
package elreno.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import elreno.ElrenoConfig;

/**
 * A scrolling row of tabs over a {@link ViewPager}: one tab per page (a title, or an icon when
 * the adapter is an {@link IconTabProvider} or {@link AssetTabProvider}), an indicator that
 * follows the pager while it scrolls, and a click on a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * When the pager's adapter implements this, each tab is an ImageView of the returned drawable
     * resource instead of a title.
     */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    /**
     * Checked after IconTabProvider, so an adapter implementing both gets resource icons.
     * Otherwise each tab is a SimpleAssetImageView loading the returned asset id.
     */
    public interface AssetTabProvider {
        String getPageIconAssetId(int position);
    }

    /**
     * Alpha for every tab except the selected one, which is drawn at 1.
     */
    private static final float UNSELECTED_ALPHA = 0.6f;
    /**
     * ARGB color of the thin line under the whole row, a mostly transparent black.
     */
    private static final int UNDERLINE_COLOR = 0x1A000000;

    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint();
    private final PageListener mPageListener = new PageListener();
    /**
     * Optional listener that receives every pager event after the strip has handled it;
     * setOnPageChangeListener replaces it.
     */
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private ViewPager mPager;

    /**
     * Number of tabs built by the last notifyDataSetChanged, zero with no pager or adapter.
     */
    private int mTabCount;
    /**
     * Page the indicator starts from, as reported by onPageScrolled; during a swipe it can differ
     * from mSelectedPosition.
     */
    private int mCurrentPosition;
    /**
     * Fraction from 0 up to 1 of the way from mCurrentPosition toward the next page.
     */
    private float mCurrentPositionOffset;
    /**
     * Page drawn as selected; changes only in onPageSelected or a rebuild.
     */
    private int mSelectedPosition;
    /**
     * Last scroll x passed to scrollTo, kept so repeated requests for the same spot are skipped.
     */
    private int mLastScrollX;
    /**
     * When true, tabs share the row width equally instead of taking their natural or fixed width.
     */
    private boolean mShouldExpand;
    private int mIndicatorColor;
    /**
     * These sizes are fixed at construction, converted from dp to pixels for this display.
     */
    private final int mIndicatorHeight;
    private final int mUnderlineHeight;
    private final int mTabPadding;
    private final int mIconTabWidth;
    private final int mScrollOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab container to the strip's width when the tabs are narrower, which
        // expanded tabs need in order to fill the row.
        setFillViewport(true);
        // A scroll view skips onDraw by default, and the underline and indicator are drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The single child a HorizontalScrollView allows; every tab is added to it.
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorColor = ElrenoConfig.callToActionColor();
        mIndicatorHeight = dp(3);
        mUnderlineHeight = dp(1);
        mTabPadding = dp(16);
        mIconTabWidth = dp(56);
        mScrollOffset = dp(52);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The cast truncates, e.g. 3dp at density 1.5 gives 4.5, stored as 4 pixels.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * pager must be non-null. The listener is taken off any previous pager first, so that pager
     * stops driving this strip.
     */
    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    /**
     * Rebuilds every tab because the width rule is applied only when a tab is added.
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager != null ? mPager.getAdapter() : null;
        // With no pager or no adapter the row is left empty.
        mTabCount = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < mTabCount; i++) {
            addTab(i, createTab(adapter, i));
        }
        if (mPager != null) {
            // Puts the indicator back on the pager's current page with no scroll offset.
            mSelectedPosition = mPager.getCurrentItem();
            mCurrentPosition = mSelectedPosition;
            mCurrentPositionOffset = 0f;
        }
        updateTabStyles();
        // Posted so it runs after the new tabs are laid out; before that their left edges are
        // still zero.
        post(() -> scrollToChild(mCurrentPosition, 0));
        invalidate();
    }

    private View createTab(PagerAdapter adapter, int position) {
        if (adapter instanceof IconTabProvider) {
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setImageResource(((IconTabProvider) adapter).getPageIconResId(position));
            return icon;
        }
        if (adapter instanceof AssetTabProvider) {
            SimpleAssetImageView icon = new SimpleAssetImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.loadAsset(((AssetTabProvider) adapter).getPageIconAssetId(position));
            return icon;
        }
        TextView title = new TextView(getContext());
        // The adapter is non-null here because tabs are only built for positions below its count.
        // A null title gives an empty tab.
        title.setText(adapter.getPageTitle(position));
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        title.setAllCaps(true);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        return title;
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        // A click only changes the pager's page; the strip then updates through its page listener.
        tab.setOnClickListener(v -> mPager.setCurrentItem(position));
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        LinearLayout.LayoutParams params;
        // Expanded tabs get zero width and weight 1 so they split the row. Otherwise text tabs
        // wrap their content and icon tabs take the fixed icon width.
        if (mShouldExpand) {
            params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        } else {
            params = new LinearLayout.LayoutParams(tab instanceof TextView ? LayoutParams.WRAP_CONTENT : mIconTabWidth, LayoutParams.MATCH_PARENT);
        }
        mTabsContainer.addView(tab, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            boolean selected = i == mSelectedPosition;
            tab.setSelected(selected);
            tab.setAlpha(selected ? 1f : UNSELECTED_ALPHA);
        }
    }

    /**
     * Scrolls so the tab at position, moved right by offset pixels, sits mScrollOffset from the
     * left edge. E.g. tab left 300, offset 40 and mScrollOffset 78 give scroll x 262.
     */
    private void scrollToChild(int position, int offset) {
        View child = mTabsContainer.getChildAt(position);
        if (child == null) {
            return;
        }
        int newScrollX = child.getLeft() + offset;
        // Keeps part of the previous tab in view so the row reads as scrollable.
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }
        // onPageScrolled calls this on every frame of a swipe, so unchanged positions are skipped
        // here.
        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        // Nothing is drawn in the layout editor or when the current tab doesn't exist, e.g. before
        // a pager is set.
        if (isInEditMode() || current == null) {
            return;
        }
        int height = getHeight();
        mPaint.setColor(UNDERLINE_COLOR);
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);

        // While the pager scrolls, the indicator slides between the current and the next tab.
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (mCurrentPositionOffset > 0f && next != null) {
            // Linear blend: with offset 0.25, current left 0 and next left 200, the left edge is
            // 0.25×200 + 0.75×0 = 50.
            left = mCurrentPositionOffset * next.getLeft() + (1f - mCurrentPositionOffset) * left;
            right = mCurrentPositionOffset * next.getRight() + (1f - mCurrentPositionOffset) * right;
        }
        mPaint.setColor(mIndicatorColor);
        // Drawn after the underline and taller than it, so the indicator covers the underline
        // where they overlap.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
    }

    /**
     * Registered on the pager by setViewPager. It updates the strip first and then passes each
     * event on to the delegate.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            View child = mTabsContainer.getChildAt(position);
            if (child != null) {
                // Moves the row in proportion to the swipe, e.g. halfway across a 200-pixel tab
                // scrolls 100 pixels past its left edge.
                scrollToChild(position, (int) (positionOffset * child.getWidth()));
            }
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once scrolling stops, snaps the row to the chosen page's tab with no offset,
                // since the last scroll callback may have left it part way.
                scrollToChild(mPager.getCurrentItem(), 0);
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection styling changes only here and not during scrolling, so the alpha switches
            // when the pager commits to a page.
            mSelectedPosition = position;
            updateTabStyles();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the indicator position is saved; the tabs are rebuilt from the pager.
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.currentPosition = mCurrentPosition;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Unchecked cast: the state must come from this class's onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mCurrentPosition = savedState.currentPosition;
        requestLayout();
    }

    /**
     * Superclass state plus the indicator position. writeToParcel and the Parcel constructor must
     * handle the fields in the same order.
     */
    static class SavedState extends BaseSavedState {
        int currentPosition;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }

        /**
         * Required by Parcelable so the framework can recreate a SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
