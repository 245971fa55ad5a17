/*
 * Shows a player's bio in a compound view: the constructor inflates the layout, looks up the child
 * views and styles the photo border. setPlayer then fills those views from a Player.
 */
package elreno.module.stats.soccer.stats.players;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrera.fan360.Player;
import com.melrera.elreno.module.stats.soccer.R;

import elreno.util.DateFormatUtil;
import elreno.util.LocalizedStringUtil;
import elreno.util.PlayerUtil;
import elreno.util.StatsUtil;
import elreno.view.PlayerImageView;

public class SoccerPlayerBioView extends RelativeLayout {

    private PlayerImageView mPlayerPhoto;
    private TextView mPlayerNumber;
    private TextView mPlayerName;
    private TextView mPlayerPosition;
    private TextView mHeightValue;
    private TextView mWeightValue;
    private TextView mDobValue;
    private TextView mPlayerSchool;

    public SoccerPlayerBioView(Context context) {
        this(context, null);
    }

    public SoccerPlayerBioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here with null attributes and a zero default
     * style, so every path inflates the layout and looks up all child views before setPlayer can
     * use them.
     */
    public SoccerPlayerBioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as the root attaches the layout's children directly to this
        // RelativeLayout, which is why the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.soccer_player_bio, this);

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
        mPlayerPhoto.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.stats_core_player_image_border));
    }

    public void setPlayer(Player player) {
        mPlayerPhoto.loadPlayerImage(player);
        mPlayerName.setText(player.firstName + " " + player.lastName);
        // A null number hides the view with GONE, so it takes no space. A non-null number sets it
        // back to VISIBLE, because an earlier call may have hidden it.
        if (player.number != null) {
            mPlayerNumber.setVisibility(View.VISIBLE);
            mPlayerNumber.setText(StatsUtil.formatIntegerObject(player.number));
        } else {
            mPlayerNumber.setVisibility(View.GONE);
        }

        // Only the first listed position is shown
        if (player.positions != null && !player.positions.isEmpty()) {
            mPlayerPosition.setText(LocalizedStringUtil.getStringAllCaps(player.positions.iterator().next().name));
        }
        mWeightValue.setText(PlayerUtil.formatWeight(player));
        mHeightValue.setText(PlayerUtil.formatHeight(player));
        mDobValue.setText(DateFormatUtil.getBirthDate(getContext(), player.dateOfBirth));
        // School or city wins when it has text; birthplace is used only when school or city is
        // null or empty.
        if (!TextUtils.isEmpty(player.schoolOrCity)) {
            mPlayerSchool.setText(player.schoolOrCity);
        } else if (!TextUtils.isEmpty(player.birthplace)) {
            mPlayerSchool.setText(player.birthplace);
        }

        // Marks the name view as selected, which a TextView needs before it can marquee-scroll
        // text that does not fit, if its layout enables marquee.
        mPlayerName.setSelected(true);
    }
}
