/*
 * Scoreboard header that inflates a fixed frame holding left and right team logos, their home/away
 * labels and a scoreboard container. Subclasses swap their content into that container through
 * loadInnerView. teamLoaded routes a team to the left or right slot and uses the base helpers.
 * These skip a logo reload when the tag already holds the same asset id, and show the label only
 * when participant metadata names a TeamType.
 */
package elreno.module.stats.core.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrera.fan360.GameStats;
import com.melrera.fan360.Participant;
import com.melrera.fan360.Team;
import com.melrera.elreno.core.R;

import elreno.domain.TeamDirection;
import elreno.view.SimpleAssetImageView;

public abstract class GeneralScoreboardView<T extends GameStats> extends BaseScoreboardView<T> {

    private TextView leftTeamHomeAwayText;
    private SimpleAssetImageView leftTeamLogo;
    private TextView rightTeamHomeAwayText;
    private SimpleAssetImageView rightTeamLogo;
    private FrameLayout scoreboard;

    private LayoutInflater mInflater;


    public GeneralScoreboardView(Context context) {
        this(context, null);
    }

    public GeneralScoreboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralScoreboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.base_featured_stats_event_card_header, this);

        leftTeamHomeAwayText = findViewById(R.id.leftTeamHomeAwayText);
        leftTeamLogo = findViewById(R.id.leftTeamLogo);

        rightTeamHomeAwayText = findViewById(R.id.rightTeamHomeAwayText);
        rightTeamLogo = findViewById(R.id.rightTeamLogo);

        scoreboard = findViewById(R.id.scoreboard);
    }

    /**
     * Returns false when the inflater or container is missing, so callers can tell that the inner
     * layout was not loaded.
     */
    public boolean loadInnerView(int layout) {
        if(mInflater == null || scoreboard == null) {
            return false;
        }

        // clear views and re-inflate
        scoreboard.removeAllViews();
        mInflater.inflate(layout, scoreboard);

        return true;
    }

    @Override
    @TargetApi(19)
    public void teamLoaded(Team team, Participant player, TeamDirection leftRight) {

        // Ignored until the view is attached; on pre-KitKat devices isAttachedToWindow reads the
        // flag kept by onAttachedToWindow and onDetachedFromWindow.
        if(null == team || null == player || !isAttachedToWindow()) return;

        TextView homeAwayText = null;
        SimpleAssetImageView assetView = null;

        switch (leftRight) {
            case LEFT:
                assetView = leftTeamLogo;
                homeAwayText = leftTeamHomeAwayText;
                break;
            case RIGHT:
                assetView = rightTeamLogo;
                homeAwayText = rightTeamHomeAwayText;
                break;
            // Any direction other than LEFT or RIGHT leaves both targets null, so nothing is
            // updated.
            default:
                break;
        }

        if(assetView != null) {
            loadTeamLogo(team, assetView);
        }

        if(homeAwayText != null) {
            setHomeAwayValue(player, homeAwayText);
        }

    }

}
