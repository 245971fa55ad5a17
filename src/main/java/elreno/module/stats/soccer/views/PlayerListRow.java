/*
 * Shows one player in a list row: full name, jersey number, first position, photo or default
 * avatar, and an optional marker for subbed off, subbed on or a red card. The constructor inflates
 * a layout into the row and keeps its child views. update fills the row from a Player and a row
 * index, reset blanks it for reuse, and the marker setters share one image view, so only one
 * marker shows at a time.
 */
package elreno.module.stats.soccer.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrera.fan360.Player;
import com.melrera.fan360.PlayerPosition;
import com.melrera.elreno.module.stats.soccer.R;

import elreno.util.LocalizedStringUtil;
import elreno.util.StatsUtil;
import elreno.view.PlayerImageView;

public class PlayerListRow extends RelativeLayout {

    /**
     * Set to true only by loadImage, so reset skips clearing an image that was never loaded.
     */
    public boolean hasImage;
    private PlayerImageView playerImage;
    private TextView playerName;
    private TextView playerNumber;
    private TextView playerPosition;
    private ImageView playerStatusImage;

    public PlayerListRow(Context context) {
        this(context, R.layout.soccer_player_row);
    }

    public PlayerListRow(Context context, int layout) {
        super(context);

        // Inflates into this row; the layout must provide all five IDs looked up below, because
        // the views are used without null checks.
        LayoutInflater
                .from(context)
                .inflate(layout, this);

        playerImage = findViewById(R.id.playerImage);
        playerName = findViewById(R.id.playerName);
        playerNumber = findViewById(R.id.playerNumber);
        playerPosition = findViewById(R.id.playerPosition);
        playerStatusImage = findViewById(R.id.playerStatusImage);
    }

    public void loadImage(Player player) {
        hasImage = true;
        playerImage.loadPlayerImage(player);
    }

    public void reset() {
        if (hasImage) {
            playerImage.clearImageDrawable();
        }

        hasImage = false;
        playerName.setText("");
        playerNumber.setText("");
        playerPosition.setText("");
        playerStatusImage.setVisibility(GONE);
    }

    public void update(Player player, int rowIndex) {

        playerName.setText(player.firstName + " " + player.lastName);
        // A null number or empty positions leave the earlier text in place, so a reused row needs
        // reset first.
        if (player.number != null) {
            playerNumber.setText(StatsUtil.formatIntegerObject(player.number));
        }

        if (player.positions != null && !player.positions.isEmpty()) {
            // Shows only the first position the collection's iterator returns.
            PlayerPosition pos = player.positions.iterator().next();
            playerPosition.setText(LocalizedStringUtil.getStringAllCaps(pos.name));
        }

        if (player.hasAsset()) {
            loadImage(player);
        } else {
            playerImage.setImageResource(R.drawable.profile_avatar);
        }

        // Odd indexes get the zebra color, so rows 1 and 3 are shaded and rows 0 and 2 are not.
        if (rowIndex % 2 == 1) { //row zebra'ing
            setBackgroundResource(R.color.zebra);
        } else {
            setBackgroundResource(R.color.johns_background);
        }

        setTag(player.id);
        // Hides any marker, so setSubbedOff, setSubbedOn or setRedCard must be called after update
        // for the marker to stay visible.
        playerStatusImage.setVisibility(GONE);
    }

    public void setSubbedOff() {
        playerStatusImage.setVisibility(VISIBLE);
        playerStatusImage.setImageResource(R.drawable.gamecast_suboff_list);
    }

    public void setSubbedOn() {
        playerStatusImage.setVisibility(VISIBLE);
        playerStatusImage.setImageResource(R.drawable.gamecast_subon_list);
    }

    public void setRedCard() {
        playerStatusImage.setVisibility(VISIBLE);
        playerStatusImage.setImageResource(R.drawable.stats_soccer_gamecast_red_list);
    }
}
