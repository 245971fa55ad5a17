/*
 * Lists a channel's publications as EvsListRow rows and keeps one of them marked selected. The
 * selection is tracked by item id for binding and by adapter position for change notifications. A
 * click that moves the selection notifies both the old and the new position, so both rows rebind
 * with their new selected state. Every click is reported to the listener, with a flag telling
 * whether the clicked row was already the selected one.
 */
package elreno.module.ccast;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melrera.elreno.fan360.ccast.CCastChannel;
import com.melrera.elreno.fan360.ccast.CCastPublication;
import com.melrera.elreno.fan360.ccast.CCastVideoAsset;

import elreno.view.ElrenoRecyclerAdapter;

public class CCastAdapter extends ElrenoRecyclerAdapter<CCastPublication, CCastAdapter.EvsViewHolder> {
    public interface OnCCastPublicationSelectedListener {
        void onCCastVideoAssetSelected(CCastVideoAsset asset, boolean videoChanged);
        void onCCastPublicationSelected(CCastPublication publication, boolean visible);
    }

    /**
     * The first row starts selected: index 0 here and, in the constructor, the id of the item at
     * position 0.
     */
    private int mSelectedIndex = 0;
    private long mSelectedId;
    private OnCCastPublicationSelectedListener mListener;

    public CCastAdapter(CCastChannel channel, OnCCastPublicationSelectedListener listener) {
        super(channel.publications);
        this.mSelectedId = getItemId(0);
        mListener = listener;
    }

    @Override
    public EvsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EvsListRow row = new EvsListRow(parent.getContext(), mListener);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        EvsViewHolder holder = new EvsViewHolder(row);
        holder.itemView.setOnClickListener(generateViewHolderClickListener(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(EvsViewHolder holder, int position) {
        holder.itemView.setSelected(getItemId(position) == mSelectedId);
        ((EvsListRow) holder.itemView).update(getItem(position));
    }

    /**
     * A click on the row that is already selected still reaches the listener but returns before
     * any rebind.
     */
    private View.OnClickListener generateViewHolderClickListener(EvsViewHolder holder) {
        return (v) -> {
            final boolean selected = mSelectedId == holder.getItemId();

            if(mListener != null) {
                mListener.onCCastPublicationSelected(((EvsListRow) holder.itemView).getData(), selected);
            }

            if (selected) {
                return;
            }

            // Notifying the old position and then the new one rebinds both rows; for example,
            // moving the selection from row 0 to row 3 calls notifyItemChanged(0) and then
            // notifyItemChanged(3).
            notifyItemChanged(mSelectedIndex);
            mSelectedIndex = holder.getLayoutPosition();
            mSelectedId = holder.getItemId();
            notifyItemChanged(mSelectedIndex);
        };
    }

    @Override
    public void onViewRecycled(EvsViewHolder holder) {
        // Each recycled row is cleared before it can be bound to another publication.
        super.onViewRecycled(holder);
        ((EvsListRow) holder.itemView).clear();
    }

    public static class EvsViewHolder extends RecyclerView.ViewHolder {
        public EvsViewHolder(EvsListRow itemView) {
            super(itemView);
        }
    }
}
