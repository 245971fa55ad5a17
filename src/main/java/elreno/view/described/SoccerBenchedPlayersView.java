package elreno.view.described;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.BenchPlayerDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerBoxScoreListDescriptor;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.util.ViewDescriptorUtils;
import elreno.view.AbstractAssetImageView;

/**
 * View which allows for the display of the benched players within a soccer game. This is composed
 * of an individual row of information for each player. This view is intended to be used with
 * {@link SoccerBoxScoreListDescriptor}s which represent the benched team and each of its relevant
 * players.
 */
public class SoccerBenchedPlayersView extends SoccerBoxScoreRow {

    private SoccerBoxScoreListDescriptor mDescriptor;

    public SoccerBenchedPlayersView(Context context) {
        this(context, null);
    }

    public SoccerBenchedPlayersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoccerBenchedPlayersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void init(SoccerBoxScoreListDescriptor descriptor) {
        // The descriptor must be non-null. An equal descriptor keeps the existing rows.
        if (mDescriptor != null && mDescriptor.equals(descriptor)) return;
        mDescriptor = descriptor;

        if (mDescriptor.hasValidData()) {
            // Visibility is set directly here, not through show/hideDescribedView.
            setVisibility(VISIBLE);
            // Rows are rebuilt from scratch on every change. Removing first keeps rows from an
            // earlier descriptor from piling up.
            removeAllViews();

            for (BenchPlayerDescriptor player : descriptor.players) {
                SoccerBenchPlayerRowView playerRow = new SoccerBenchPlayerRowView(getContext());
                playerRow.init(player);
                addView(playerRow);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Implementation of the row within this box table view which describes an individual
     * player within a bench team. This row can optionally include the player's picture, name,
     * and number as well as an indicator of this player has been substituted during play.
     */
    private static class SoccerBenchPlayerRowView extends LinearLayout {
        private final TextView mPlayerName;
        private final TextView mPlayerInfo;
        private final AbstractAssetImageView mPlayerImage;
        private final View mSubIcon;

        public SoccerBenchPlayerRowView(Context context) {
            this(context, null);
        }

        public SoccerBenchPlayerRowView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public SoccerBenchPlayerRowView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(context).inflate(R.layout.soccer_box_score_bench_row, this);

            mPlayerName = findViewById(R.id.playerName);
            mPlayerInfo = findViewById(R.id.playerInfo);
            mSubIcon = findViewById(R.id.subArrow);

            mPlayerImage = findViewById(R.id.playerImage);
            mPlayerImage.setDefaultImage(R.drawable.profile_avatar_large);
            mPlayerImage.setRetainImage(true);
        }

        @SuppressLint("SetTextI18n")
        public void init(final BenchPlayerDescriptor descriptor) {
            mPlayerName.setText(descriptor.name);
            // Joined with a single space; for example, 7 and "Forward" give "7 Forward". A null
            // field prints as "null".
            mPlayerInfo.setText(descriptor.number + " " + descriptor.position);

            mPlayerImage.loadAsset(descriptor.image);

            // The icon is only ever made visible here. Rows are freshly created on each init, so
            // when the player was not previously active the layout's default visibility applies.
            if (descriptor.previouslyActive) {
                mSubIcon.setVisibility(VISIBLE);
            }

            // Players without a valid link get no click listener.
            if (ViewDescriptorUtils.isValidNavigation(descriptor.link)) {
                final View.OnClickListener listener = ViewDescriptorUtils
                        .generateNavigation(getContext(), descriptor.link);

                // The analytics event is sent before navigating and carries the player's name.
                setOnClickListener(view ->  {
                        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_bench_player_tap, ElrenoGACategory.STATS, descriptor.name);
                        listener.onClick(view);
                });
            }
        }
    }
}
