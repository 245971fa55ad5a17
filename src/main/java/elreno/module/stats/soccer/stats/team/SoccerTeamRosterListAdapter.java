/*
 * Backs the roster RecyclerView with a list of Player objects. It creates one
 * SoccerTeamRosterListRow per view holder in code rather than from a layout. Binding hands the
 * current click listener and position to the row, and recycling clears the row's image. The list
 * passed to the constructor is kept and changed in place by addAll and clear.
 */
package elreno.module.stats.soccer.stats.team;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.melrera.fan360.Player;

import java.util.List;

import elreno.module.main.view.ElrenoViewHolder;

public class SoccerTeamRosterListAdapter extends RecyclerView.Adapter<ElrenoViewHolder> {

    private List<Player> mPlayerList;
    private AdapterView.OnItemClickListener mItemClickListener;

    public SoccerTeamRosterListAdapter(List<Player> players) {
        mPlayerList = players;
    }

    @Override
    public ElrenoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        SoccerTeamRosterListRow view = new SoccerTeamRosterListRow(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ElrenoViewHolder<>(view, viewType);
    }

    /**
     * The listener is handed over on every bind, so rows created before setOnItemClickListener
     * still receive it.
     */
    @Override
    public void onBindViewHolder(ElrenoViewHolder holder, int position) {
        ((SoccerTeamRosterListRow)holder.itemView).setOnItemClicklistener(mItemClickListener);
        ((SoccerTeamRosterListRow) holder.itemView).update(getItem(position), position);
    }

    @Override
    public void onViewRecycled(ElrenoViewHolder holder) {
        // Clears the photo so that a reused row does not show the previous player's image while
        // the new one loads.
        super.onViewRecycled(holder);
        ((SoccerTeamRosterListRow)holder.itemView).playerImage.clearImageDrawable();
    }

    private Player getItem(int position) {
        return mPlayerList.get(position);
    }

    @Override
    public int getItemCount() {
        return mPlayerList.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * This does not notify observers; it depends on the notification from clear, or on a later
     * one, to refresh the list.
     */
    public void addAll(List<Player> players) {
        mPlayerList.addAll(players);
    }

    public void clear() {
        mPlayerList.clear();
        notifyDataSetChanged();
    }
}
