/*
 * Shows one shootout attempt as a horizontal row with the player's localized name, a logo and a
 * goal or miss icon. The row layout is inflated into this view at construction, and init only
 * fills the three child views found by id.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerBoxScoreListDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.view.SimpleAssetImageView;

/**
 * View to represent a single row within a shootout in the {@link SoccerBoxScore}
 */
public class ShootoutRowView extends SoccerBoxScoreRow {
    public ShootoutRowView(Context context) {
        this(context, null);
    }

    public ShootoutRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShootoutRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.soccer_box_score_shootout_row, this);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void init(SoccerBoxScoreListDescriptor descriptor) {
        // Each child is looked up by id and null-checked, so a layout without one of these ids
        // leaves that part blank instead of failing.
        TextView playerName = findViewById(R.id.shootoutPlayer);
        if (playerName != null) {
            playerName.setText(LocalizedStringUtil.getString(descriptor.name));
        }

        SimpleAssetImageView playerLogo = findViewById(R.id.shootoutLogo);
        if (playerLogo != null) {
            playerLogo.setRetainImage(true);
            playerLogo.loadAsset(descriptor.logo);
        }

        ImageView playerConverted = findViewById(R.id.shootoutConverted);
        if (playerConverted != null) {
            // For example, scored true shows shootout_goal and scored false shows shootout_miss;
            // the icon is never hidden here.
            playerConverted.setImageResource(descriptor.scored
                ? R.drawable.shootout_goal : R.drawable.shootout_miss);
        }
    }
}
