/*
 * Shows one team's roster in a sliding-header list and loads that team's stats summary for
 * subclass views. The arguments supply a team id, a stats JSON string, or both. onActivityCreated
 * first builds the roster handle header. It then decodes the JSON if present, and with a team id
 * it fetches the stats summary (only when no stats were decoded) and the full team. Each callback
 * checks isValid before touching views. A full team fills or refreshes the adapter with players
 * sorted by number, while a null body or a failed request disables the list. Subclasses supply the
 * list, the summary class, the sliding content, view updates and player clicks.
 */
package elreno.module.stats.core;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melrera.fan360.ParticipantStatsSummary;
import com.melrera.fan360.Player;
import com.melrera.fan360.TeamFull;
import com.melrera.elreno.core.R;

import java.util.ArrayList;
import java.util.List;

import elreno.module.BaseModuleFragment;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.JacksonUtil;
import elreno.util.PlayerUtil;
import elreno.view.MenuHeaderViewFlipper;
import elreno.view.RosterListAdapter;
import elreno.view.SimpleAssetImageView;
import elreno.view.SlidingHeaderListView;
import elreno.view.header.SimpleHeaderView;

/**
 * Module for displaying the team's roster with the ability to drill down to a player details
 */
public abstract class BaseStatsTeamDetailFragment<TeamStatsSummaryClass extends ParticipantStatsSummary>
        extends BaseModuleFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Argument keys read by parseArguments; either one alone is enough to show a team.
     */
    public static final String TEAM_ID = "teamId";
    public static final String TEAM_STATS_JSON = "teamStatsJson";

    private RosterListAdapter mAdapter;

    private List<Player> mPlayers;

    private String mTeamId;
    private String mTeamStatsJson;

    /**
     * Null until the JSON argument is decoded or the stats request answers.
     */
    protected TeamStatsSummaryClass getTeamStats() {
        return mTeamStats;
    }

    private TeamStatsSummaryClass mTeamStats;

    private MenuHeaderViewFlipper flipper;

    protected void addHeaderView(View headerView) {
        getList().addHeaderView(headerView);
    }

    protected List<Player> getPlayers() {
        return mPlayers;
    }

    protected abstract SlidingHeaderListView getList();

    protected abstract Class<TeamStatsSummaryClass> getTeamStatsSummaryClass();

    protected abstract void initSlidingContent();

    protected abstract void updateViews();

    protected abstract SimpleAssetImageView getLoadingIcon();

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);

        if (args != null) {
            // Both fields are read once either key is present, so a missing key leaves its field
            // null.
            if (args.containsKey(TEAM_ID) || args.containsKey(TEAM_STATS_JSON)) {
                mTeamId = args.getString(TEAM_ID);
                mTeamStatsJson = args.getString(TEAM_STATS_JSON);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showProgress();

        // init main content
        initListHeader();
        // A ColorDrawable of color 0 is fully transparent, so tapped rows get no selector
        // highlight.
        getList().setSelector(new ColorDrawable(0));
        getList().setOnItemClickListener(this);
        getList().setOnScrollListener(this);

        // start team stats loading
        if (!TextUtils.isEmpty(mTeamStatsJson)) {
            // Decoding happens on the calling thread, so updateViews runs here before any network
            // result arrives.
            mTeamStats = JacksonUtil.fromJson(mTeamStatsJson, getTeamStatsSummaryClass());
            updateViews();
        }

        if (!TextUtils.isEmpty(mTeamId)) {
            RetrofitTeamService retrofitTeamService =
                    RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTeamService.class);

            // The network fetch is only a fallback for when the JSON gave no stats.
            if (mTeamStats == null) {
                retrofitTeamService.getTeamStatsSummary(mTeamId)
                        .enqueue(ElrenoCallback.ofGeneric(getTeamStatsSummaryClass())
                                .onResult(((call, response) -> setStatsAndUpdate(response.body()))));
            }

            // The roster is requested whenever there is a team id, whether or not stats came from
            // JSON.
            retrofitTeamService.getTeamFull(mTeamId)
                    .enqueue(ElrenoCallback.of(TeamFull.class)
                            .onSuccess((call, response) -> setTeamOrDisableList(response.body()))
                            .onFailure((call, t) -> disableList()));
        }
    }

    /**
     * The stats are stored even if the fragment is no longer valid; only the view update is
     * skipped.
     */
    private void setStatsAndUpdate(TeamStatsSummaryClass body) {
        mTeamStats = body;
        if (isValid()) {
            updateViews();
        }
    }

    private void setTeamOrDisableList(TeamFull body) {
        if (isValid()) {
            if (body != null) {
                setTeam(body);
            } else {
                disableList();
            }
        }
    }

    private void disableList() {
        if (isValid()) {
            getList().setEnabled(false);
        }
    }

    private void initListHeader() {
        // Runs before the handle is added, so any headers it adds through addHeaderView sit above
        // the roster handle.
        initSlidingContent();

        // Inflated with the list as parent for layout params but not attached, because
        // addHeaderView attaches it below.
        flipper = (MenuHeaderViewFlipper) LayoutInflater.from(getContext())
                .inflate(R.layout.stats_core_handle, getList(), false);

        TextView handleText = flipper.findViewById(R.id.handleText);
        SimpleHeaderView handleHeader = flipper.findViewById(R.id.handleHeader);

        handleText.setText(R.string.stats_core_team_detail_roster_header);
        handleHeader.setFirstHeader(getString(R.string.stats_core_team_detail_roster_header));

        getList().addHeaderView(flipper);
    }

    protected void setTeam(TeamFull team) {
        // A team without players yields an empty roster instead of a null list for the adapter.
        if (team.players == null) {
            mPlayers = new ArrayList<>();
        } else {
            mPlayers = team.players;
        }
        PlayerUtil.sortPlayersByNumber(mPlayers);

        // The first call creates and installs the adapter; later calls refill the same adapter so
        // the list keeps its scroll position and headers.
        if (mAdapter == null) {
            mAdapter = new RosterListAdapter(getContext(), R.layout.stats_core_player_row, mPlayers);
            getList().setAdapter(mAdapter);
        } else {
            mAdapter.clear();
            mAdapter.addAll(mPlayers);
        }
        getList().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        onPlayerClicked(parent, view, position, id);
    }

    protected abstract void onPlayerClicked(AdapterView<?> parent, final View view, final int position, long id);

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        // Starting a touch scroll while the list is closed opens the flipper, and any other scroll
        // state change while closed closes it; when the list is not closed nothing changes.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && getList().isClosed()) {
            flipper.open();
        } else if (getList().isClosed()) {
            flipper.close();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No op
    }
}
