/*
 * Shows one team's lineup: a formation header and field-position view above an expandable list of
 * that team's players. The team and game stats arrive as parcelable arguments. The team supplies
 * the players, and the stats pick this team's status, which orders the active players and feeds
 * both adapters. Data can arrive before or after the views exist, so update does nothing until the
 * header and list are built, and afterViews runs it again when team and status are already set.
 */
package elreno.module.stats.soccer.stats.lineup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.melrera.fan360.GameStats;
import com.melrera.fan360.Player;
import com.melrera.fan360.TeamFull;
import com.melrera.fan360.TeamStatus;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.ArrayList;
import java.util.List;

import elreno.module.BaseModuleFragment;
import elreno.module.stats.core.livestats.LiveStatsRosterPlayerAdapter;
import elreno.module.stats.soccer.livestats.LiveStatsPlayerAdapter;
import elreno.module.stats.soccer.util.SoccerStatsUtil;
import elreno.module.stats.soccer.views.SoccerLineupView;
import elreno.util.PlayerUtil;
import elreno.view.MenuHeaderViewFlipper;
import elreno.view.SlidingHeaderExpandableListView;
import elreno.view.header.SimpleHeaderView;

public class SoccerStatsLineupChildFragment extends BaseModuleFragment implements ExpandableListView.OnGroupClickListener {

    /**
     * Argument keys shared with the pager fragment, which builds this fragment's Bundle.
     */
    public static final String GAME_STATS = "gameStats";
    public static final String TEAM = "team";

    private FrameLayout content;
    private SlidingHeaderExpandableListView list;

    private LiveStatsPlayerAdapter mAdapter;
    private LiveStatsRosterPlayerAdapter mPlayerAdapter;
    private SimpleHeaderView mLineupHeader;
    private SoccerLineupView lineupView;

    private ArrayList<Player> mPlayers;

    private TeamStatus mTeamStatus;
    private TeamFull mTeam;

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        // TEAM is applied before GAME_STATS because setGameStats matches status entries against
        // mTeam.id.
        if(args != null && (args.containsKey(GAME_STATS) || args.containsKey(TEAM))){
            if (args.containsKey(TEAM)){
                setTeam((TeamFull) args.getParcelable(TEAM));
            }

            if (args.containsKey(GAME_STATS)){
                setGameStats((GameStats)args.getParcelable(GAME_STATS));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stats_soccer_roster_fragment, container, false);

        content = view.findViewById(R.id.content);
        list = view.findViewById(R.id.list);

        afterViews();

        return view;
    }

    private void afterViews(){
        initListHeader();

        // replace list selector with transparent color drawable
        list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        list.setOnGroupClickListener(this);
        // If team and status were set before the views existed, update returned early then, so it
        // runs here.
        if (mTeam != null && mTeamStatus != null) {
            update();
        }
    }

    private void initListHeader(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View lineupHeader = inflater.inflate(R.layout.stats_soccer_lineup_header, content, false);
        lineupView = lineupHeader.findViewById(R.id.lineupView);
        mLineupHeader = lineupHeader.findViewById(R.id.lineupHeader);
        // Two headers sit above the player rows: the lineup header with formation and field view,
        // then a handle view that is opened at once.
        list.addHeaderView(lineupHeader);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        MenuHeaderViewFlipper menuHeaderViewFlipper = (MenuHeaderViewFlipper) layoutInflater.inflate(R.layout.stats_core_handle, list, false);
        list.addHeaderView(menuHeaderViewFlipper);
        menuHeaderViewFlipper.open();
    }

    /**
     * Requires mTeam to be set. The status whose teamId matches the team is kept. If neither home
     * nor away matches, the previous mTeamStatus stays. Players stored unordered by an earlier
     * setPlayers are reordered here.
     */
    public void setGameStats(GameStats gameStats) {
        if (gameStats.homeTeamStatus != null && gameStats.homeTeamStatus.teamId.equals(mTeam.id)) {
            mTeamStatus = gameStats.homeTeamStatus;
        } else if (gameStats.awayTeamStatus != null && gameStats.awayTeamStatus.teamId.equals(mTeam.id)) {
            mTeamStatus = gameStats.awayTeamStatus;
        }
        if (mTeamStatus != null){
            if (mAdapter != null){
                mAdapter.setTeamStatus(mTeamStatus);
            }
            if (mPlayers != null){
                mPlayers = (ArrayList<Player>)PlayerUtil.getOrderedActivePlayers(mPlayers, mTeamStatus);
                update();
            }
        }
    }


    public void setTeam(TeamFull team){
        mTeam = team;
        setPlayers(team.players);
    }

    public void setPlayers(List<Player> players) {
        // Without a status the players cannot be ordered, so the raw list is kept until
        // setGameStats orders it.
        if(mTeamStatus != null) {
            mPlayers = (ArrayList<Player>) PlayerUtil.getOrderedActivePlayers(players, mTeamStatus);
            update();
        }else{
            mPlayers = ((ArrayList<Player>) players);
        }
    }

    private void update(){
        // The header and list checks skip the work before onCreateView. mTeamStatus must be
        // non-null here, and every caller checks that first.
        if (mLineupHeader != null && list != null){
            mLineupHeader.setFirstHeader(SoccerStatsUtil.formatFormation(mTeamStatus.formationName));
            // Each adapter is created and attached on the first update only; later updates just
            // refill them.
            if (mAdapter == null) {
                mAdapter = new LiveStatsPlayerAdapter(getContext(), R.layout.stats_core_player_row, true, false);
                list.setAdapter(mAdapter);
            }
            if (mPlayerAdapter == null) {
                mPlayerAdapter = new LiveStatsRosterPlayerAdapter(getContext(), 0, new ArrayList<>());
                lineupView.setAdapter(mPlayerAdapter);
            }
            mAdapter.setPlayers(mPlayers);
            mAdapter.setTeamStatus(mTeamStatus);
            // Every group is expanded. Because onGroupClick consumes clicks, the groups stay open.
            for (int iGroup = 0; iGroup < mAdapter.getGroupCount(); iGroup++) {
                list.expandGroup(iGroup);
            }

            mPlayerAdapter.setPlayers(mPlayers);
            // Clearing before addAll makes repeated updates replace the field positions instead of
            // appending to them.
            if (mPlayerAdapter.getCount()>0){
                mPlayerAdapter.clear();
            }
            mPlayerAdapter.addAll(mTeamStatus.playerFieldPositions);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        return true;
    }
}
