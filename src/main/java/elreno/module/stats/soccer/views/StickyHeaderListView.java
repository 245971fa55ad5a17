/*
 * Stacks a ListView with a FrameLayout over it that shows the current section's header.
 * updatePinnedHeader runs on every scroll callback and on setAdapter. After adapter data changes
 * it is posted, so it runs in a later message. It finds the section of the first visible position
 * and binds that section's header into the overlay. It then shifts the overlay up by however far
 * the next section's header has moved into it.
 */
package elreno.module.stats.soccer.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import elreno.module.stats.soccer.stats.playerstats.SoccerPlayerStatsSectionAdapter;

/**
 * A list in sections whose current section header stays pinned at the top while its rows scroll
 * under it, and is pushed up by the next section's header.
 */
public class StickyHeaderListView extends FrameLayout implements AbsListView.OnScrollListener {
    private final ListView mList;
    private final FrameLayout mPinned;
    /**
     * Keeps one overlay header per header view type and passes it back as convertView when a
     * section of that type is pinned.
     */
    private final SparseArray<View> mPinnedHeaders = new SparseArray<>();
    private SoccerPlayerStatsSectionAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            post(StickyHeaderListView.this::updatePinnedHeader);
        }

        @Override
        public void onInvalidated() {
            post(StickyHeaderListView.this::updatePinnedHeader);
        }
    };

    public StickyHeaderListView(Context context) {
        this(context, null);
    }

    public StickyHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPinned = new FrameLayout(context);
        mPinned.setVisibility(GONE);
        addView(mPinned, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mList.setOnScrollListener(this);
    }

    public void setAdapter(SoccerPlayerStatsSectionAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // Cached headers belong to the old adapter, so they are dropped along with the overlay's
        // child.
        mPinnedHeaders.clear();
        mPinned.removeAllViews();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mList.setAdapter(adapter);
        updatePinnedHeader();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updatePinnedHeader();
    }

    private void updatePinnedHeader() {
        int first = mList.getFirstVisiblePosition();
        // A null or empty adapter gives -1, which hides the overlay.
        int section = mAdapter != null && mAdapter.getCount() > 0 ? mAdapter.getSection(first) : -1;
        View firstChild = mList.getChildAt(0);
        // The overlay is hidden when there is no section or the section has no header. It is also
        // hidden when the first visible item is that header sitting fully in place with its top at
        // 0 or below, because the real header shows then.
        if (section < 0 || !mAdapter.hasSectionHeaderView(section)
                || (mAdapter.isSectionHeader(first) && firstChild != null && firstChild.getTop() >= 0)) {
            mPinned.setVisibility(GONE);
            return;
        }
        int type = mAdapter.getSectionHeaderItemViewType(section);
        View header = mAdapter.getSectionHeaderView(section, mPinnedHeaders.get(type), mPinned);
        mPinnedHeaders.put(type, header);
        // The header is re-added only when the overlay doesn't already hold exactly this view. It
        // is detached from any other parent first, since a view can have only one parent.
        if (mPinned.getChildCount() != 1 || mPinned.getChildAt(0) != header) {
            mPinned.removeAllViews();
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            mPinned.addView(header);
        }
        mPinned.setVisibility(VISIBLE);

        int offset = 0;
        // This is the first position of the next section. next - first is its child index among
        // the visible rows; first visible 10 with the next section at 12 gives child 2.
        int next = mAdapter.getSectionStart(section + 1);
        if (section + 1 < mAdapter.numberOfSections() && mAdapter.hasSectionHeaderView(section + 1)) {
            View nextHeader = mList.getChildAt(next - first);
            // With a 40 px overlay and the next header's top at 25, the offset is -15, so the
            // overlay slides up 15 px. It applies only once the overlay has a measured height.
            if (nextHeader != null && mPinned.getHeight() > 0 && nextHeader.getTop() < mPinned.getHeight()) {
                offset = nextHeader.getTop() - mPinned.getHeight();
            }
        }
        // An offset of 0 resets any earlier shift.
        mPinned.setTranslationY(offset);
    }
}
