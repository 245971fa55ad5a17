/*
 * Holds a RecyclerView row with a view type fixed at construction, and update passes data on only
 * when the row view is an ElrenoCardView.
 */
package elreno.module.main.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import elreno.view.googleCard.ElrenoCardView;

public class ElrenoViewHolder<T> extends RecyclerView.ViewHolder {

    private final int mType;

    public ElrenoViewHolder(View itemView, int type) {
        super(itemView);
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public void update(T data) {
        if (itemView != null && itemView instanceof ElrenoCardView) {
            ((ElrenoCardView)itemView).setData(data);
        }
    }
}
