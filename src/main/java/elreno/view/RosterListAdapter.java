/*
 * An ArrayAdapter of players that shows each as a RosterListRow built from the given layout
 * resource, reusing recycled rows.
 */
package elreno.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melrera.fan360.Player;

import java.util.List;

public class RosterListAdapter extends ArrayAdapter<Player> {
    private int mLayout;
    
    public RosterListAdapter(Context context, int layoutResource, List<Player> objects) {
        super(context, layoutResource, objects);
        mLayout = layoutResource;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Player player = getItem(position);
        
        RosterListRow playerView = null;
        // A new row is built only with nothing to recycle; the layout resource is handed to the
        // row instead of being inflated here.
        if(convertView == null)
        {
            playerView = new RosterListRow(getContext(), mLayout);
        }
        else
        {
            // Rows are assumed to be RosterListRow. A recycled row already tagged with this
            // player's id is updated, which reloads its image, skipping reset.
            playerView = (RosterListRow) convertView;
            if(playerView.getTag() != null && playerView.getTag().equals(player.id))
            {
                playerView.update(player, position);
                return playerView;
            }
            
            // A recycled row with no tag or another player's tag is reset before binding.
            playerView.reset();
        }
    
        playerView.update(player, position);
        
        return playerView;
    }
    
    @Override
    public boolean isEmpty() {
        return false;
    }
}
