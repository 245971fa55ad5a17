/*
 * Lists one team's players with soccer stats in two sections, goalkeepers first and other players
 * second, each with its own sortable column header. parseArguments reads the team, the season
 * flag, the tag and the event id. update requests stat summaries for the whole season, or for one
 * event in game mode. The response is mapped by player id, joined with the team roster, split by
 * first position and sorted. The adapter is built on the first load and reads playerWithStatsList
 * when it is called, so each reload or sort replaces that list and notifies the adapter.
 */
package elreno.module.stats.soccer.stats.playerstats;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melrera.fan360.Player;
import com.melrera.fan360.PlayerStatsPosition;
import com.melrera.fan360.SoccerPlayerStatsSummary;
import com.melrera.fan360.TeamFull;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elreno.module.BaseModuleFragment;
import elreno.module.stats.soccer.domain.PlayerWithStats;
import elreno.module.stats.soccer.views.StickyHeaderListView;
import elreno.service.retrofit.RetrofitPlayerService;
import elreno.service.retrofit.callback.GenericElrenoCallback;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class SoccerPlayerStatsChildFragment extends BaseModuleFragment implements SoccerPlayerStatsListHeaderView.OnSortChangedListener {

    public static final String TEAM_FULL = "teamFull";
    public static final String SEASON = "season";
    public static final String TAG = "tag";
    public static final String STAT_EVENT_ID = "eventId";
    private TeamFull mTeamFull;
    private boolean mSeason;
    private String mTag;

    private List<PlayerWithStats> mPlayerWithStatsList = new ArrayList<>();
    /**
     * Holds two sections, index 0 for goalkeepers and index 1 for other players, to match the
     * adapter's section count; dataLoaded rebuilds it on every call.
     */
    private List<List<PlayerWithStats>> playerWithStatsList = new ArrayList<>();
    private SoccerPlayerStatsSectionAdapter mAdapter;
    private FrameLayout mPlayerListContainer;
    StickyHeaderListView playerList;
    Map<String, SoccerPlayerStatsSummary> playerStatsMap;
    SoccerPlayerStatsListHeaderView playerStatsListHeaderView;
    Comparator<PlayerWithStats> comparator;
    SoccerPlayerStatsChildFragment self = this;
    /**
     * These lists persist across calls, so a sort in one section leaves the other section's list
     * and order untouched.
     */
    List<PlayerWithStats> goalkeepers;
    List<PlayerWithStats> otherPlayers;
    private String mStatEventId;

    public String getFragmentId() {
        return mTag;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        if (arguments != null) {
            // Fields are read only when the tag, team or season key is present; the event id alone
            // does not trigger reading. Missing keys give null or false.
            if (arguments.containsKey(TAG) || arguments.containsKey(TEAM_FULL) || arguments.containsKey(SEASON)) {
                mTag = arguments.getString(TAG);
                mTeamFull = arguments.getParcelable(TEAM_FULL);
                mSeason = arguments.getBoolean(SEASON);
                mStatEventId = arguments.getString(STAT_EVENT_ID);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.soccer_player_stats_list, container, false);
        mPlayerListContainer = rootView.findViewById(R.id.playerListContainer);
        afterViews();
        return rootView;
    }

    /**
     * On the first creation mAdapter is still null, so the list has no adapter until
     * dataLoadForFirstTime sets one. A recreated view gets the existing adapter back.
     */
    private void afterViews() {
        showProgress();
        playerList = new StickyHeaderListView(getApplicationContext());
        mPlayerListContainer.addView(playerList);
        playerList.setAdapter(mAdapter);
    }

    /**
     * Called on a section header's sort change; only that header's section is rebuilt and sorted.
     */
    @Override
    public void onSortChanged(Comparator<PlayerWithStats> comparator, SoccerPlayerStatsListHeaderView header, boolean isGoalie) {
        this.comparator = comparator;
        this.playerStatsListHeaderView = header;
        dataLoaded(header, isGoalie);
    }

    public void update() {
        // Season mode drops the event id, so the team-wide request is used. Game mode with an
        // empty event id also falls back to it.
        String eventId = mSeason ? null : mStatEventId;

        GenericElrenoCallback<SoccerPlayerStatsSummary> callback = ElrenoCallback.ofGeneric(SoccerPlayerStatsSummary.class)
                .onResultList((call, response) -> prepareStatsMapAndList(response.body()));

        RetrofitPlayerService retrofitPlayerService = RetrofitFan360ServiceProvider
                .getRetrofitServiceForClass(RetrofitPlayerService.class);

        if (!TextUtils.isEmpty(eventId)) {
            retrofitPlayerService.getPlayerStatsSummaryList(mTeamFull.id, eventId)
                    .enqueue(callback);
        } else {
            retrofitPlayerService.getPlayerStatsSummaryList(mTeamFull.id)
                    .enqueue(callback);
        }
    }

    private void prepareStatsMapAndList(List<SoccerPlayerStatsSummary> playerStatsSummaryList) {
        // A null response body leaves the map empty, so every roster player is still listed with
        // null stats. A repeated playerId keeps the last summary.
        playerStatsMap = new HashMap<>();

        if (playerStatsSummaryList != null) {

            for (SoccerPlayerStatsSummary playerStatsSummary : playerStatsSummaryList) {
                playerStatsMap.put(playerStatsSummary.playerId, playerStatsSummary);
            }
        }

        buildPlayerWithStatsList();
        dataLoaded(null, null);
    }

    /**
     * A null isGoalie means a full reload: both sections are rebuilt and sorted with the default
     * comparators for the current season mode. True or false rebuilds only that section and sorts
     * it with the header's current comparator. Example: sorting goalies with 2 goalkeepers and 16
     * others collects and sorts only the 2, while the 16 keep their order.
     */
    private void dataLoaded(SoccerPlayerStatsListHeaderView header, Boolean isGoalie) {
        playerWithStatsList = new ArrayList<>();

        if (isGoalie == null) {
            goalkeepers = new ArrayList<>();
            otherPlayers = new ArrayList<>();
        } else if (isGoalie) {
            goalkeepers = new ArrayList<>();
        } else {
            otherPlayers = new ArrayList<>();
        }
        for (PlayerWithStats playerWithStats : mPlayerWithStatsList) {

            // A player is placed by the stats position of their first listed position only.
            if (playerWithStats.getPlayer().positions.iterator().next().statsPosition == PlayerStatsPosition.GOALKEEPER) {
                if (isGoalie == null || isGoalie)
                    goalkeepers.add(playerWithStats);
            } else {
                if (isGoalie == null || !isGoalie)
                    otherPlayers.add(playerWithStats);
            }
        }

        if (header != null) {
            if (isGoalie != null && isGoalie)
                Collections.sort(goalkeepers, header.getCurrentComparator());
            else
                Collections.sort(otherPlayers, header.getCurrentComparator());
        } else {
            Collections.sort(goalkeepers, SoccerPlayerStatsListHeaderView.getDefaultComparator(mSeason, true));
            Collections.sort(otherPlayers, SoccerPlayerStatsListHeaderView.getDefaultComparator(mSeason, false));
        }

        // This add order fixes goalkeepers as section 0 and other players as section 1, which
        // getRowView and the header view types rely on.
        playerWithStatsList.add(goalkeepers);
        playerWithStatsList.add(otherPlayers);

        // The adapter is created on the first data load only; later calls just notify it, because
        // it reads the new lists when asked.
        if (mAdapter == null) {
            dataLoadForFirstTime();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void dataLoadForFirstTime() {
        mAdapter = new SoccerPlayerStatsSectionAdapter() {
            @Override
            public int numberOfSections() {
                return 2;
            }

            @Override
            public int numberOfRows(int index) {
                // A negative index gives zero rows; indexes 0 and 1 read the two section lists.
                return index >= 0 ? playerWithStatsList.get(index).size() : 0;
            }

            @Override
            public Object getRowItem(int sectionIndex, int rowIndex) {
                return null;
            }

            @Override
            public View getRowView(int sectionIndex, int rowIndex, View convertView, ViewGroup parent) {
                PlayerWithStats item = playerWithStatsList.get(sectionIndex).get(rowIndex);
                SoccerPlayerStatsListRow row;
                if (convertView == null) {
                    row = new SoccerPlayerStatsListRow(getContext(), mSeason);
                } else {
                    row = (SoccerPlayerStatsListRow) convertView;
                }

                // A recycled row tagged with a different player id is cleared before reuse. A row
                // with no tag, or an item with an empty id, skips the clear.
                if (row.getTag() != null && !TextUtils.isEmpty(item.getPlayer().id) && !row.getTag().equals(item.getPlayer().id)) {
                    row.clear(mSeason);
                }

                row.setForGoalies(sectionIndex == 0);
                // The flag is true for even rows, so rows 0, 2 and 4 get true and rows 1 and 3 get
                // false.
                row.update(item, rowIndex % 2 == 0, mTeamFull.primaryAssetId);

                return row;
            }

            @Override
            public boolean hasSectionHeaderView(int sectionIndex) {
                return true;
            }

            @Override
            public int getSectionHeaderViewTypeCount() {
                return 2;
            }

            @Override
            public int getSectionHeaderItemViewType(int section) {
                // With section % 2 as the type, section 0 gets type 0 (goalkeepers) and section 1
                // gets type 1. A recycled header therefore always matches its section's goalie
                // setting.
                return section % 2;
            }

            @Override
            public View getSectionHeaderView(int sectionIndex, View convertView, ViewGroup parent) {
                // A header is configured only when created. A recycled header is returned as is,
                // keeping its listener and its sort state.
                if (convertView == null) {
                    SoccerPlayerStatsListHeaderView columnHeader = new SoccerPlayerStatsListHeaderView(getContext());
                    columnHeader.setForGoalies(getSectionHeaderItemViewType(sectionIndex) == 0);
                    columnHeader.setSeason(mSeason);
                    columnHeader.update();
                    // self refers to the fragment; inside this anonymous adapter, this would refer
                    // to the adapter.
                    columnHeader.setOnSortChangedListener(self);
                    convertView = columnHeader;
                }
                return convertView;
            }
        };

        playerList.setAdapter(mAdapter);
    }

    /**
     * Rebuilds from the roster, so players without a summary still appear with null stats, and
     * summaries for players missing from the roster are dropped. playerStatsMap must be set first,
     * as prepareStatsMapAndList does.
     */
    private void buildPlayerWithStatsList() {
        mPlayerWithStatsList.clear();
        if (mTeamFull.players != null) {
            for (Player player : mTeamFull.players) {
                SoccerPlayerStatsSummary playerStatsSummary = playerStatsMap.get(player.id);
                PlayerWithStats playerWithStats = new PlayerWithStats(player, playerStatsSummary, mSeason);
                mPlayerWithStatsList.add(playerWithStats);
            }
        }
    }
}
