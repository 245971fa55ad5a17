/*
 * Stacks a fixed-size photo above a single white caption, vertically and centered horizontally,
 * all built in code. setPlayer only sets the caption and remembers the player. The photo loads
 * separately through loadAsset or setImageResource, and clear resets the stored player, the image
 * and the caption.
 */
package elreno.module.stats.core.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.fan360.Player;
import com.melrera.elreno.core.R;

import elreno.util.StatsUtil;
import elreno.view.SimpleAssetImageView;

/**
 * One player on a lineup pitch: the photo above the shirt number and short name.
 */
public class PlayerLineupView extends LinearLayout {
    private SimpleAssetImageView mImage;
    private TextView mName;
    private Player mPlayer;

    public PlayerLineupView(Context context) {
        this(context, null);
    }

    public PlayerLineupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // The photo is square, with each side taken from the player_size_smaller dimension.
        int size = getResources().getDimensionPixelSize(R.dimen.player_size_smaller);
        mImage = new SimpleAssetImageView(context);
        mImage.setScaleType(SimpleAssetImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(size, size));

        mName = new TextView(context);
        mName.setTextColor(Color.WHITE);
        mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Limits the caption to one line, with an ellipsis at the end when the text is too long.
        mName.setSingleLine(true);
        mName.setEllipsize(TextUtils.TruncateAt.END);
        mName.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(mName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPlayer(Player player) {
        mPlayer = player;
        // A null player blanks the caption but leaves the current image unchanged.
        if (player == null) {
            mName.setText("");
            return;
        }
        String name = StatsUtil.getFormattedShortName(player);
        // With a number, the caption is the number, a space, then the short name. Example: number
        // 7 gives "7 " followed by the name. Without a number, the caption is the name alone.
        mName.setText(player.number != null ? player.number + " " + name : name);
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public void loadAsset(Player player) {
        // Reads the asset of the player passed in, not mPlayer, so the photo and caption can come
        // from different players. player must not be null.
        mImage.loadAsset(player.primaryAssetId, false);
    }

    public String getAssetId() {
        // Comes from the image view, not from mPlayer.
        return mImage.getAssetId();
    }

    public void setImageResource(int resId) {
        mImage.setImageResource(resId);
    }

    public void clear() {
        // Clearing mPlayer makes getPlayer return null until the next setPlayer.
        mPlayer = null;
        mImage.clearImageDrawable();
        mName.setText("");
    }
}
