/*
 * Extends the list adapter with one extra trailing row while more pages may follow. That row is
 * reported with view type TYPE_PAGING_VIEW and a fixed id. Count, item, view type and id all treat
 * the last position as that row, but only while paging is on and data is non-empty. setReachedEnd
 * turns paging off for good and announces the row's removal.
 */
package elreno.view;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class ElrenoPagingRecyclerAdapter<T, V extends RecyclerView.ViewHolder> extends ElrenoRecyclerAdapter<T, V> {

    public static final int TYPE_PAGING_VIEW = 404;
    private static final long PAGING_VIEW_ID = 99L;
    private boolean mHasPages;
    private boolean mReachedEnd;

    public ElrenoPagingRecyclerAdapter(List<T> data) {
        super(data);
        setHasPages(true);
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // With no data no paging row is shown, so an empty list reports zero.
        if (itemCount == 0) {
            return 0;
        }
        return itemCount + (mHasPages ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        int itemCount = getItemCount();
        // The paging row has no item, so positions at or past it return null. With 10 items and
        // paging on, the count is 11 and position 10 gives null.
        if (position < (mHasPages ? itemCount - 1 : itemCount)) {
            return super.getItem(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1 && mHasPages) {
            return TYPE_PAGING_VIEW;
        }
        return super.getItemViewType(position);
    }

    private void setHasPages(boolean hasPages) {
        mHasPages = hasPages;
    }

    @Override
    public long getItemId(int position) {
        if (mHasPages && position == getItemCount() - 1) {
            return PAGING_VIEW_ID;
        }
        return super.getItemId(position);
    }

    public void setReachedEnd() {
        if (!mHasPages) {
            return;
        }
        mReachedEnd = true;
        setHasPages(false);
        // Once paging is off, the count is the old paging row index. Example: 10 items
        // gives 10. With no data there was no paging row to remove.
        if (getItemCount() > 0) {
            notifyItemRemoved(getItemCount());
        }
    }

    public boolean hasReachedEnd() {
        return mReachedEnd;
    }
}
