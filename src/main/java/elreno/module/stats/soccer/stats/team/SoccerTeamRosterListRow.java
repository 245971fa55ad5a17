/*
 * Draws one roster row: the player's photo, full name, shirt number and first listed position,
 * with an alternating background and an optional click handler. The adapter sets the listener and
 * then calls update on every bind. update overwrites every text and the background, so reused rows
 * need no reset. Clicks are reported through an AdapterView.OnItemClickListener with a null
 * parent, id 0 and the row's bound position.
 */
package elreno.module.stats.soccer.stats.team;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrera.fan360.Player;
import com.melrera.fan360.PlayerPosition;
import com.melrera.elreno.module.stats.soccer.R;

import elreno.module.stats.soccer.util.SoccerStatsUtil;
import elreno.util.LocalizedStringUtil;
import elreno.view.PlayerImageView;

/**
 * Only a Context constructor exists, so this row is built in code and cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class SoccerTeamRosterListRow extends RelativeLayout {

    /**
     * Public so that the adapter can clear its drawable when the row is recycled.
     */
    public PlayerImageView playerImage;
    private TextView playerName;
    private TextView playerNumber;
    private TextView playerPosition;

    private AdapterView.OnItemClickListener mItemClickListener;

    public SoccerTeamRosterListRow(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.soccer_player_row, this);
        playerImage = findViewById(R.id.playerImage);
        playerName = findViewById(R.id.playerName);
        playerNumber = findViewById(R.id.playerNumber);
        playerPosition = findViewById(R.id.playerPosition);
    }

    public void loadImage(Player player) {
        playerImage.loadPlayerImage(player);
        playerImage.setRetainImage(true);
    }

    public void reset() {
        playerImage.clearImageDrawable();
        playerName.setText("");
        playerNumber.setText("");
        playerPosition.setText("");
    }

    public void update(final Player player, final int position) {
        playerName.setText(player.firstName + " " + player.lastName);
        playerNumber.setText(SoccerStatsUtil.formatIntegerObject(player.number));

        if (player.positions != null && !player.positions.isEmpty()) {
            // Only the first position returned by the collection's iterator is shown.
            PlayerPosition firstPosition = player.positions.iterator().next();
            playerPosition.setText(LocalizedStringUtil.getStringAllCaps(firstPosition.name));
        } else {
            playerPosition.setText("");
        }

        loadImage(player);

        // Odd positions such as 1 and 3 get the zebra background, and even positions such as 0 and
        // 2 get the plain one.
        if (position % 2 == 1) {
            setBackgroundResource(R.drawable.list_view_background_zebra);
        } else {
            setBackgroundResource(R.drawable.list_view_background);
        }

        // The row's tag carries the player id.
        setTag(player.id);

        if (mItemClickListener != null) {
            // A new handler is made on each update, so it reports the position from the latest
            // bind.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Receivers get a null parent and id 0, so they can rely only on the view and
                    // the position.
                    mItemClickListener.onItemClick(null, SoccerTeamRosterListRow.this, position, 0);
                }
            });
        }
    }

    public void setOnItemClicklistener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }
}
