/*
 * Shows one player's bio card. The constructor inflates stats_core_player_bio into this
 * RelativeLayout, binds the photo and text views once and styles the photo border. setPlayer then
 * fills those views from a Player and can be called again with another player.
 */
package elreno.module.stats.core.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrera.fan360.Player;
import com.melrera.elreno.core.R;

import elreno.util.DateFormatUtil;
import elreno.util.LocalizedStringUtil;
import elreno.util.PlayerUtil;
import elreno.util.StatsUtil;
import elreno.view.PlayerImageView;

/**
 * @see PlayerImageView
 */
public class BasePlayerBioView extends RelativeLayout {
    private PlayerImageView mPlayerPhoto;
    private TextView mPlayerNumber,
            mPlayerName,
            mPlayerPosition,
            mHeightValue,
            mWeightValue,
            mDobValue,
            mPlayerSchool;

    /**
     * Both shorter constructors chain to the three-argument one, so the layout is inflated and the
     * views bound whichever constructor is used.
     */
    public BasePlayerBioView(Context context) {
        this(context, null);
    }

    public BasePlayerBioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePlayerBioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.stats_core_player_bio, this);

        mPlayerPhoto = findViewById(R.id.playerPhoto);

        mPlayerNumber = findViewById(R.id.playerNumber);
        mPlayerName = findViewById(R.id.playerName);
        mPlayerPosition = findViewById(R.id.playerPosition);
        mHeightValue = findViewById(R.id.heightValue);
        mWeightValue = findViewById(R.id.weightValue);
        mDobValue = findViewById(R.id.dobValue);
        mPlayerSchool = findViewById(R.id.playerSchool);

        mPlayerPhoto.setBorderStyle(1);
        mPlayerPhoto.setBorderColorResource(R.color.default_image_border);
        // The border width comes from a dimension resource, rounded to whole pixels.
        mPlayerPhoto.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.stats_core_player_image_border));
    }

    public void setPlayer(Player player) {
        mPlayerPhoto.loadPlayerImage(player);

        mPlayerName.setText(player.firstName + " " + player.lastName);

        // A missing number hides the view entirely instead of leaving blank space.
        if (player.number != null) {
            mPlayerNumber.setVisibility(VISIBLE);
            mPlayerNumber.setText(StatsUtil.formatIntegerObject(player.number));
        } else {
            mPlayerNumber.setVisibility(GONE);
        }

        // Only the first position the collection's iterator yields is shown. With no positions the
        // text is not cleared, so a reused view keeps its previous value.
        if (player.positions != null && !player.positions.isEmpty()) {
            mPlayerPosition.setText(LocalizedStringUtil.getStringAllCaps(player.positions.iterator().next().name));
        }
        mWeightValue.setText(PlayerUtil.formatWeight(player));
        mHeightValue.setText(PlayerUtil.formatHeight(player));
        mDobValue.setText(DateFormatUtil.getBirthDate(getContext(), player.dateOfBirth));
        // Show the school or city, falling back to the birthplace
        if (!TextUtils.isEmpty(player.schoolOrCity)) {
            mPlayerSchool.setText(player.schoolOrCity);
        } else if (!TextUtils.isEmpty(player.birthplace)) {
            // Reached only when schoolOrCity is empty; if birthplace is empty as well, nothing is
            // set and the old text stays.
            mPlayerSchool.setText(player.birthplace);
        }
        // Selecting the name view is what lets a TextView marquee scroll, if the layout gives it
        // marquee ellipsizing.
        mPlayerName.setSelected(true);
    }
}
