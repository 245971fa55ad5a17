/*
 * Bare RecyclerView holder that wraps one row view and keeps no extra state.
 */
package elreno.module.multisport.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleSportsViewHolder extends RecyclerView.ViewHolder
{
    public SimpleSportsViewHolder(View itemView)
    {
        super(itemView);
    }
}
