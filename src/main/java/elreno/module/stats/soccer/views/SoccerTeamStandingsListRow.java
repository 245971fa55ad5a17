/*
 * Binds one soccer standings row showing a team's logo, abbreviation, points and win-loss-draw
 * record. prepareLayout caches the child views, so it must run before clear or update use them.
 */
package elreno.module.stats.soccer.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrera.fan360.SoccerTeamStatsSummary;
import com.melrera.fan360.TeamFull;
import com.melrera.elreno.module.stats.soccer.R;

import elreno.module.stats.core.views.ListRow;
import elreno.util.LocalizedStringUtil;
import elreno.view.SimpleAssetImageView;

public class SoccerTeamStandingsListRow extends ListRow<SoccerTeamStatsSummary> {

    private SimpleAssetImageView mTeamLogo;
    private TextView mTeamAbbreviation;
    private TextView mTeamPoints;
    private TextView mTeamRecord;

    public SoccerTeamStandingsListRow(final Context context) {
        this(context, null);
    }

    public SoccerTeamStandingsListRow(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoccerTeamStandingsListRow(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayout() {
        return R.layout.stats_core_team_list_row;
    }

    @Override
    public void prepareLayout() {
        mTeamLogo = findViewById(R.id.teamLogo);
        mTeamAbbreviation = findViewById(R.id.teamAbbreviation);
        mTeamPoints = findViewById(R.id.teamPoints);
        mTeamRecord = findViewById(R.id.teamRecord);
    }

    @Override
    public void clear() {
        mTeamLogo.clearImageDrawable();
        mTeamAbbreviation.setText("");
        mTeamPoints.setText("");
        mTeamRecord.setText("");
    }

    /**
     * A null summary leaves the row as it was, and the abbreviation falls back to the short name
     * when empty. The record reads wins, losses, then draws: for example, 10, 4 and 6 show as "10
     * - 4 - 6". The row's tag is set to the team id.
     */
    @Override
    public void update(SoccerTeamStatsSummary summary, TeamFull team) {

        if (summary == null) {
            return;
        }

        String alternateName = LocalizedStringUtil.getString(team.abbreviation);

        if (TextUtils.isEmpty(alternateName)) {
            //We couldn't find a team abbreviation, use the shortName
            alternateName = LocalizedStringUtil.getString(team.shortName);
        }

        mTeamLogo.loadAsset(team.primaryAssetId, false);
        mTeamRecord.setText(summary.wins + " - " + summary.losses + " - " + summary.draws);
        // Concatenating with an empty string turns the numeric points into text for setText.
        mTeamPoints.setText("" + summary.points);
        mTeamAbbreviation.setText(alternateName);
        setTag(team.id);
    }

}
