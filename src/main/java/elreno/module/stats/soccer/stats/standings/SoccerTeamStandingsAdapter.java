/*
 * Backs the standings RecyclerView with a list of TeamWithStats that the fragment passes in and
 * then changes through clear and addAll. Each row is a ListRow, a vertical LinearLayout built in
 * code, which shows the team logo, abbreviation, games played, points, wins, losses and draws.
 * Rows get zebra shading, and a playoff separator appears at one fixed position. The click
 * listener set on the adapter is attached to each row when it is bound.
 */
package elreno.module.stats.soccer.stats.standings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.module.stats.soccer.R;

import java.util.List;

import elreno.module.main.view.ElrenoViewHolder;
import elreno.module.stats.soccer.domain.TeamWithStats;
import elreno.module.stats.soccer.util.SoccerStatsUtil;
import elreno.util.StatsUtil;
import elreno.view.SimpleAssetImageView;

public class SoccerTeamStandingsAdapter extends RecyclerView.Adapter<ElrenoViewHolder<TeamWithStats>> {

    /**
     * The constructor stores this reference without copying it, so clear and addAll change the
     * caller's list.
     */
    private List<TeamWithStats> mTeamWithStats;
    private AdapterView.OnItemClickListener mItemClickListener;
    /**
     * Row position that shows the playoff separator. Positions count from zero, so this is the
     * sixth row.
     */
    final int PLAYOFF_SEPARATOR = 5;

    public SoccerTeamStandingsAdapter(List<TeamWithStats> teamWithStats) {
        mTeamWithStats = teamWithStats;
    }

    @Override
    public ElrenoViewHolder<TeamWithStats> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows fill the parent's width and wrap their content's height. viewType is handed to the
        // holder unchanged.
        ListRow view = new ListRow(parent.getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOrientation(LinearLayout.VERTICAL);
        return new ElrenoViewHolder<>(view, viewType);
    }

    @Override
    public void onViewRecycled(ElrenoViewHolder<TeamWithStats> holder) {
        super.onViewRecycled(holder);
        ListRow teamRow = (ListRow) holder.itemView;
        // Drops the logo image when the view is recycled, before it is bound to another team.
        teamRow.mTeamLogo.clearImageDrawable();
    }

    @Override
    public void onBindViewHolder(ElrenoViewHolder<TeamWithStats> holder, int position) {
        ListRow teamRow = (ListRow) holder.itemView;
        // The position drives the zebra shading, the separator and the position reported on click.
        teamRow.update(getItem(position), position);
    }

    public TeamWithStats getItem(int position) {
        return mTeamWithStats.get(position);
    }

    @Override
    public int getItemCount() {
        return mTeamWithStats.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void clear() {
        mTeamWithStats.clear();
        // clear notifies the RecyclerView, while addAll only appends to the list.
        notifyDataSetChanged();
    }

    public void addAll(List<TeamWithStats> teams) {
        mTeamWithStats.addAll(teams);
    }

    class ListRow extends LinearLayout {
        TextView mTeamAbbreviation;
        TextView mGamesPlayed;
        TextView mTeamPoints;
        TextView mTeamWins;
        TextView mTeamLosses;
        TextView mTeamDraws;
        View playoffsSeparator;

        SimpleAssetImageView mTeamLogo;

        public ListRow(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.stats_soccer_team_list_row, this);

            mTeamLogo = findViewById(R.id.teamLogo);
            mTeamLogo.setRetainImage(true);

            mTeamAbbreviation = findViewById(R.id.teamAbbreviation);
            mGamesPlayed = findViewById(R.id.gamesPlayed);
            mTeamPoints = findViewById(R.id.teamPoints);
            mTeamWins = findViewById(R.id.teamWins);
            mTeamLosses = findViewById(R.id.teamLosses);
            mTeamDraws = findViewById(R.id.teamDraws);
            playoffsSeparator = findViewById(R.id.playoffsSeparator);
        }

        public void update(final TeamWithStats teamWithStats, final int position) {
            mTeamLogo.loadAsset(teamWithStats.getTeam().primaryAssetId);
            mTeamAbbreviation.setText(StatsUtil.getTeamAbbreviation(teamWithStats.getTeam()));

            // Rows are reused, so the separator is hidden on every bind before it may be shown
            // again.
            playoffsSeparator.setVisibility(GONE);
            if (teamWithStats.getTeamStats() != null) {
                // A null games-played count is shown as 0.
                mGamesPlayed.setText(String.valueOf(teamWithStats.getTeamStats().gamesPlayed != null ? teamWithStats.getTeamStats().gamesPlayed.intValue() : 0));
                mTeamPoints.setText(String.valueOf(SoccerStatsUtil.getTeamStandingPoints(teamWithStats.getTeamStats())));
                mTeamWins.setText(String.valueOf(teamWithStats.getTeamStats().wins));
                mTeamLosses.setText(String.valueOf(teamWithStats.getTeamStats().losses));
                mTeamDraws.setText(String.valueOf(teamWithStats.getTeamStats().draws));

                // Even positions are shaded and odd ones transparent. Rows 0, 2 and 4 get the
                // zebra colour.
                if (position % 2 == 0) {
                    setBackgroundResource(R.color.zebra);
                } else {
                    setBackgroundResource(android.R.color.transparent);
                }

                // Visibility is reset to GONE above and set to VISIBLE here only for the
                // separator position.
                if (position == PLAYOFF_SEPARATOR) {
                    playoffsSeparator.setVisibility(VISIBLE);
                }
            }


            // The listener is read at bind time, so rows bound before setOnItemClickListener was
            // called get no click handler until they are bound again.
            if (mItemClickListener != null) {
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the bound position with a null parent and an id of 0. The
                        // fragment's listener uses only the position.
                        mItemClickListener.onItemClick(null, ListRow.this, position, 0L);
                    }
                });
            }
        }
    }
}
