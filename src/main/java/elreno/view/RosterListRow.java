/*
 * Shows one player as a list row. The constructor inflates the given layout into this view and
 * looks up its image and text children. update fills them from a Player and reset blanks them, so
 * a recycled row shows nothing stale. The photo is not reloaded when the image view already holds
 * this player's picture.
 */
package elreno.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrera.fan360.Player;
import com.melrera.fan360.PlayerPosition;
import com.melrera.elreno.core.R;

import elreno.util.LocalizedStringUtil;
import elreno.util.StatsUtil;

@SuppressLint("ViewConstructor")
public class RosterListRow extends RelativeLayout {

    private PlayerImageView playerImage;
    private TextView playerName;
    private TextView playerNumber;
    private TextView playerPosition;
    /**
     * Set when a load is requested, before any result arrives, so hasImage reports true while a
     * picture is still loading; reset clears it.
     */
    private boolean mHasImage;

    public RosterListRow(Context context, int resource) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(resource, this);

        playerImage = findViewById(R.id.playerImage);
        playerName = findViewById(R.id.playerName);
        playerNumber = findViewById(R.id.playerNumber);
        playerPosition = findViewById(R.id.playerPosition);
    }


    public void loadImage(Player player) {
        // Reloads unless the image view's tag already equals player.id and an image is present or
        // pending.
        if (playerImage.getTag() == null || !playerImage.getTag().equals(player.id) || !hasImage()) {
            mHasImage = true;
            playerImage.loadPlayerImage(player);
        }
    }

    public boolean hasImage() {
        return mHasImage || playerImage.hasResult();
    }

    public void reset() {
        mHasImage = false;
        playerImage.clearImageDrawable();
        playerName.setText("");
        playerNumber.setText("");
        playerPosition.setText("");
    }

    public void update(Player player, int position) {
        playerName.setText(player.firstName + " " + player.lastName);
        playerNumber.setText(StatsUtil.formatIntegerObject(player.number));

        // With no positions the position text is left as it was, so a row needs reset first to
        // avoid showing the previous player's position.
        if (player.positions != null && !player.positions.isEmpty()) {
            PlayerPosition playerPos = player.positions.iterator().next();
            playerPosition.setText(LocalizedStringUtil.getStringAllCaps(playerPos.name));
        }

        loadImage(player);

        // Odd positions get the zebra background: rows 1 and 3 are striped, rows 0 and 2 plain.
        if (position % 2 == 1) {
            this.setBackgroundResource(R.drawable.list_view_background_zebra);
        } else {
            this.setBackgroundResource(R.drawable.list_view_background);
        }

        this.setTag(player.id);
    }

}
