/*
 * Lays out one view per player of a LineupDescriptor at that player's field position, scaled to
 * this view's size, acting as a minimal AdapterView over a LineupViewAdapter. init picks an
 * optional background from the descriptor metadata and installs a new adapter. setAdapter and the
 * data set observer mark the data as changed and request layout, and onLayout does all child
 * placement. Across layouts, children are reused either by their PlayerDescriptor tag when the
 * data is unchanged, or from a scrap pool when it changed. Selection is not supported.
 */
package elreno.view.described;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.util.Pools;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadata;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;
import com.melrera.elreno.fan360.config.viewDescriptor.FieldPositionDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.LineupBackgroundKey;
import com.melrera.elreno.fan360.config.viewDescriptor.LineupDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.PlayerDescriptor;

import java.util.HashMap;
import java.util.Map;

public class InnerLineupView extends AdapterView<LineupViewAdapter> {
    private LineupDescriptor mDescriptor;
    private LineupViewAdapter mAdapter;
    /**
     * Holds up to ten detached entry views for reuse; views released beyond that capacity are not
     * kept.
     */
    private Pools.Pool<LineupViewAdapter.LineupEntryView> mScrapPool = new Pools.SynchronizedPool<>(10);
    private int mItemCount;
    private LineupDataSetObserver mDataSetObserver;
    /**
     * Set whenever the adapter or its data changes. It makes onLayout recycle all children through
     * the pool instead of matching them by player, and is reset once layout finishes.
     */
    private boolean mDataChanged;
    /**
     * Pixels per unit of field position, that is one hundredth of the width or height; zero until
     * computed in onLayout.
     */
    private float xScale;
    private float yScale;

    /**
     * Scratch map used only within onLayout to find each player's existing view; emptied at the
     * end of every pass.
     */
    private Map<PlayerDescriptor, LineupViewAdapter.LineupEntryView> mActiveViewsByTag = new HashMap<>();

    public InnerLineupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InnerLineupView(Context context) {
        this(context, null);
    }

    public InnerLineupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public LineupViewAdapter getAdapter() {
        return mAdapter;
    }

    public void init(LineupDescriptor descriptor) {
        if (mDescriptor != null && mDescriptor.equals(descriptor)) {
            return;
        }
        mDescriptor = descriptor;

        //TODO: setup other background things
        //TODO: view animations?
        for (DescriptorMetadata meta : descriptor.metaData) {
            // Only BACKGROUND_IMAGE metadata is acted on, and only the SOCCER_FIELD key maps to a
            // drawable. A value that is not a LineupBackgroundKey name makes valueOf throw; the
            // exception is swallowed and the background stays as it was.
            if (DescriptorMetadataType.BACKGROUND_IMAGE.equals(meta.type)) {
                try {
                    LineupBackgroundKey key = LineupBackgroundKey.valueOf(meta.value);
                    switch (key) {
                        case SOCCER_FIELD:
                            setBackgroundResource(R.drawable.stats_soccer_lineup_background);
                            break;
                    }
                } catch (Exception e) {
                    //NOOP
                }
            }

        }

        //FIXME: move presentation out of here
        LineupViewAdapter adapter = new LineupViewAdapter(getContext(),descriptor.players);
        // Installing a new adapter marks the data as changed, so the next layout rebinds pooled
        // views rather than matching by player.
        setAdapter(adapter);
    }

    @Override
    public void setAdapter(LineupViewAdapter adapter) {
        // Unregisters from the old adapter so that its later changes no longer trigger layouts of
        // this view.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }

        mAdapter = adapter;
        if (mAdapter != null) {
            // The count is cached here and refreshed only by the observer, which lets onLayout
            // detect adapter changes that were never announced.
            mItemCount = mAdapter.getCount();
            mDataSetObserver = new LineupDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
            mDataChanged = true;
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        //unsupported on this view
        return null;
    }

    @Override
    public void setSelection(int position) {
        //unsupported on this view
    }

    @Override
    public int getCount() {
        return mItemCount;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each scale is recomputed whenever this view's frame changes, and on any layout while it
        // is still zero.
        if (changed || xScale == 0) {
            // With a width of 1080 px, xScale is 10.8, so a field x of 50 maps to pixel 540.
            xScale = getWidth() / 100f;
        }
        if (changed || yScale == 0) {
            yScale = getHeight() / 100f;
        }

        // With no items, all children are removed and the view is redrawn, so an empty or
        // invalidated adapter shows only the background.
        if (mItemCount == 0) {
            removeAllViewsInLayout();
            invalidate();
            return;
        }

        // A mismatch means the adapter changed without notifying the observer, leaving the cached
        // count unreliable.
        if (mItemCount != mAdapter.getCount()) {
            throw new IllegalStateException("Adapter has been updated without a call to notifyDataSetChanged. All adapter changes must notify the containing view.");
        }

        //populate the map based on whether or not data has changed
        if (mDataChanged) {
            // On changed data every current child goes to the scrap pool, so an old view may be
            // rebound to any player.
            for (int i = 0; i < getChildCount(); i++) {
                mScrapPool.release(getChildAt(i));
            }
        } else {
            // On unchanged data each child is indexed by its tag, the PlayerDescriptor it shows,
            // so the same player keeps the same view.
            for (int i = 0; i < getChildCount(); i++) {
                LineupViewAdapter.LineupEntryView item = getChildAt(i);
                mActiveViewsByTag.put(item.getTag(), item);
            }
        }

        // Every child is detached at once. Reused views are reattached below, and any view left
        // unclaimed stays detached.
        detachAllViewsFromParent();

        for (int i = 0; i < getCount(); i++) {
            View view = null;
            if (!mDataChanged) {
                // Removed from the map once claimed, so two equal players cannot share one view;
                // the second one falls back to the pool.
                PlayerDescriptor identifier = getAdapter().getItem(i);
                view = mActiveViewsByTag.get(identifier);
                mActiveViewsByTag.remove(identifier);
            }
            if (view == null) {
                view = mScrapPool.acquire();
            }

            // A non-null candidate came from the map or the pool, so it was a child of this view
            // before the detach.
            boolean attached = view != null;
            updateChildView(mAdapter.getView(i, view, this), i, attached);
        }

        // Leftover entries belong to views no longer used; clearing keeps the map empty between
        // layouts.
        mActiveViewsByTag.clear();

        // Reset so that the next layout without changes reuses views by player.
        mDataChanged = false;
    }

    private void updateChildView(View view, int position, boolean attached) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // A spec of 0 is UNSPECIFIED, so each entry is measured at its natural size regardless of
        // this view's size.
        view.measure(0,0);

        PlayerDescriptor data = mAdapter.getItem(position);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // Positions the view so that its center lands on the scaled field point.
        int left = getLeftOffset(data.fieldPosition, width);
        int top = getTopOffset(data.fieldPosition, height);
        view.layout(left, top, left + width, top + height);

        // Previously attached views are reattached with attachViewToParent, and fresh views are
        // added with addViewInLayout. Neither path requests another layout.
        if (attached) {
            attachViewToParent(view, -1, layoutParams);
        } else {
            addViewInLayout(view, -1, layoutParams);
        }
    }

    /**
     * Centers the view vertically. With a height of 1920 (yScale 19.2), a y of 25 and a view 100
     * px tall, top is 480 - 50 = 430.
     */
    private int getTopOffset(FieldPositionDescriptor descriptor, int viewHeight) {
        return (int) ((descriptor.y * yScale) - (viewHeight / 2));
    }

    /**
     * Centers the view horizontally in the same way. Integer halving means an odd width of 101
     * subtracts 50.
     */
    private int getLeftOffset(FieldPositionDescriptor descriptor, int viewWidth) {
        return (int) ((descriptor.x * xScale) - (viewWidth / 2));
    }

    /**
     * Keeps the cached count and the changed flag in step with the adapter and asks for a new
     * layout.
     */
    class LineupDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            mDataChanged = true;
            mItemCount = getAdapter().getCount();

            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            // An invalidated adapter is treated as empty, so the next layout removes all children.
            mItemCount = 0;

            requestLayout();
        }
    }

    @Override
    public LineupViewAdapter.LineupEntryView getChildAt(int index) {
        return (LineupViewAdapter.LineupEntryView) super.getChildAt(index);
    }
}
