/*
 * Adapts a list of player position entries into PlayerLineupView items, looking up each entry's
 * full Player in a separate list set through setPlayers. Recycled views are reused where possible,
 * and a player's image is loaded only when the view doesn't already show that player's primary
 * asset. Clicks on any item are forwarded to an optional OnItemClickListener.
 */
package elreno.module.stats.core.livestats;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.melrera.fan360.Player;
import com.melrera.fan360.PlayerPositionMetadata;
import com.melrera.elreno.core.R;

import java.util.List;

import elreno.module.stats.core.views.PlayerLineupView;
import elreno.util.PlayerUtil;

public class LiveStatsRosterPlayerAdapter extends ArrayAdapter<PlayerPositionMetadata> implements View.OnClickListener {
    /**
     * Full player records, searched by id for each row.
     */
    private List<Player> mPlayers;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public LiveStatsRosterPlayerAdapter(Context context, int resource, List<PlayerPositionMetadata> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlayerLineupView playerLineupView;
        final PlayerPositionMetadata playerMetadata = getItem(position);

        PlayerPositionMetadata viewPlayerMetadata = null;
        // The tag is read only when it is a PlayerPositionMetadata; other tags are ignored.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof PlayerPositionMetadata) {
            viewPlayerMetadata = (PlayerPositionMetadata) convertView.getTag();
        }

        if (convertView == null) {
            playerLineupView = new PlayerLineupView(getContext());
        } else if (convertView.getTag() != null && viewPlayerMetadata != null && viewPlayerMetadata.playerId.equals(playerMetadata.playerId)) {
            playerLineupView = (PlayerLineupView) convertView;
        } else if (convertView instanceof PlayerLineupView) {
            playerLineupView = (PlayerLineupView) convertView;
            playerLineupView.clear();
        } else {
            playerLineupView = new PlayerLineupView(getContext());
        }

        final Player player = PlayerUtil.findPlayerById(playerMetadata.playerId, mPlayers);

        // If the view already shows this player's primary asset it is returned right away,
        // skipping setPlayer and the click listener on this pass.
        if (player != null && !TextUtils.isEmpty(playerLineupView.getAssetId()) && playerLineupView.getAssetId().equals(player.primaryAssetId)) {
            return playerLineupView;
        } else if ((player != null && player.primaryAssetId != null)) {
            playerLineupView.loadAsset(player);
        } else {
            // No player found, or a player without a primary asset, gets the default avatar.
            playerLineupView.setImageResource(R.drawable.profile_avatar);
        }
        playerLineupView.setPlayer(player);
        playerLineupView.setOnClickListener(this);
        return playerLineupView;
    }

    public void setPlayers(List<Player> players) {
        mPlayers = players;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The listener gets no parent view, position 0 and the clicked view's id as the row
            // id, so it has to identify the item from the view itself.
            mOnItemClickListener.onItemClick(null, v, 0, v.getId());
        }
    }
}
