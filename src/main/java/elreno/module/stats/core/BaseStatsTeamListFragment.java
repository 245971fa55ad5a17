/*
 * Lists the teams of a league, conference or division, each with its stats summary, sorted by a
 * comparator from the subclass. onActivityCreated installs the header and adapter. It then
 * requests teams for the first non-empty id, checked in the order league, conference, division.
 * With no id, no request is made. For each team with an id a stats summary request follows. A
 * shared counter tracks the teams still pending, and the last one to finish sorts the collected
 * summaries, hands them to the adapter, enables row clicks and hides progress. Scroll state from
 * OnLoadingScrollListener is passed on to the adapter.
 */
package elreno.module.stats.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melrera.fan360.ParticipantStatsSummary;
import com.melrera.fan360.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.module.stats.core.views.ListRow;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.view.OnLoadingScrollListener;

public abstract class BaseStatsTeamListFragment<TeamStatsSummaryClass extends ParticipantStatsSummary>
        extends BaseModuleFragment
        implements OnLoadingScrollListener.ScrollingStateDelegate {

    public static final String CONFERENCE_ID = "conferenceId";
    public static final String DIVISION_ID = "divisionId";
    public static final String LEAGUE_ID = "leagueId";

    /**
     * Filled as summaries arrive, then sorted in place and handed to the adapter once all requests
     * finish.
     */
    private List<TeamStatsSummaryClass> mTeamStats = new ArrayList<>();

    private StatsTeamListAdapter<TeamStatsSummaryClass> mAdapter;
    private String mConferenceId;
    /**
     * Created fresh in addTeams for each team list received.
     */
    private AtomicInteger mCounter;
    private String mDivisionId;
    private String mLeagueId;

    private RetrofitTeamService mTeamService;

    public BaseStatsTeamListFragment() {
        mTeamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTeamService.class);
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        if (arguments != null) {
            if (arguments.containsKey(CONFERENCE_ID) || arguments.containsKey(DIVISION_ID)
                    || arguments.containsKey(LEAGUE_ID)) {
                mConferenceId = arguments.getString(CONFERENCE_ID);
                mDivisionId = arguments.getString(DIVISION_ID);
                mLeagueId = arguments.getString(LEAGUE_ID);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showProgress();
        // Index 0 places the header above whatever the container already holds.
        getStatsTeamListContainer().addView(getHeaderView(), 0);

        // Resource 0 is never inflated, because StatsTeamListAdapter.getView builds rows itself
        // from the row class.
        mAdapter = new StatsTeamListAdapter<>(getActivity(), 0);
        mAdapter.setTeamStatsSummaryClass(getTeamStatsSummaryClass());
        mAdapter.setListRowClass(getListRowClass());
        getTeamList().setAdapter(mAdapter);
        getTeamList().setOnScrollListener(new OnLoadingScrollListener(this, false));

        ElrenoCallback<List<Team>> teamListCallback =
                ElrenoCallback.ofList(Team.class)
                        .onSuccess((call, response) -> checkAndAddTeams(response.body()))
                        .onFailure((call, t) -> hideProgressAndLog(t));

        // League wins over conference, and conference wins over division, when several ids were
        // passed.
        if (!TextUtils.isEmpty(mLeagueId)) {
            mTeamService.getTeamsForLeague(mLeagueId).enqueue(teamListCallback);
        } else if (!TextUtils.isEmpty(mConferenceId)) {
            mTeamService.getTeamsForConference(mConferenceId).enqueue(teamListCallback);
        } else if (!TextUtils.isEmpty(mDivisionId)) {
            mTeamService.getTeamsForDivision(mDivisionId).enqueue(teamListCallback);
        }
    }

    private void checkAndAddTeams(List<Team> body) {
        // A null body or an invalid fragment is ignored and leaves the progress indicator as it
        // is.
        if (isValid() && body != null) {
            addTeams(body);
        }
    }

    private void hideProgressAndLog(Throwable t) {
        if (isValid()) {
            hideProgress();
            ElrenoLogger.showGenericError(getActivity(), t);
        }
    }

    private void addTeams(List<Team> teams) {
        // The counter starts at the team count and each finished stats request, or each team skipped
        // for an empty id, decrements it. Rows
        // appear only when it reaches zero, so they are added once, already sorted. For example,
        // with 3 teams the third response triggers updateTeamStats.
        mCounter = new AtomicInteger(teams.size());
        // No callback will ever decrement an empty list's counter, so rows and progress are
        // settled right away.
        if (teams.isEmpty()) {
            updateTeamStats();
        }

        for (Team team : teams) {
            if (!TextUtils.isEmpty(team.id)) {
                mTeamService.getTeamStatsSummary(team.id)
                        .enqueue(ElrenoCallback.ofGeneric(getTeamStatsSummaryClass())
                                .onResult((call, response) -> addStatsAndUpdate(response.body()))
                                .onFailure((call, t) -> decrementAndUpdate()));
            } else {
                decrementAndUpdate();
            }
        }
    }

    /**
     * A null summary is dropped but still counts as finished, so one empty response does not hold
     * back the others.
     */
    private void addStatsAndUpdate(TeamStatsSummaryClass statsSummary) {
        if (statsSummary != null && isValid()) {
            mTeamStats.add(statsSummary);
        }
        decrementAndUpdate();
    }

    private void decrementAndUpdate() {
        // Once the fragment is invalid the counter is no longer decremented, so updateTeamStats
        // never touches its views.
        if (isValid() && mCounter.decrementAndGet() == 0) {
            updateTeamStats();
        }
    }

    private void updateTeamStats() {
        sortTeams(mTeamStats);
        // addAll appends, and this runs once per received team list.
        mAdapter.addAll(mTeamStats);
        mAdapter.notifyDataSetChanged();
        // Clicks are only enabled once rows exist and are in their final sorted order.
        getTeamList().setOnItemClickListener(this::teamClicked);
        hideProgress();
    }

    protected abstract void teamClicked(AdapterView<?> parent, View view, int position, long id);

    protected abstract View getHeaderView();

    protected abstract LinearLayout getStatsTeamListContainer();

    protected abstract ListView getTeamList();

    protected abstract Class<TeamStatsSummaryClass> getTeamStatsSummaryClass();

    protected abstract Class<? extends ListRow<TeamStatsSummaryClass>> getListRowClass();

    protected abstract Comparator<TeamStatsSummaryClass> getDefaultTeamComparator();

    private void sortTeams(List<TeamStatsSummaryClass> teams) {
        Collections.sort(teams, getDefaultTeamComparator());
    }

    @Override
    public void onScrolling(boolean scrollingFlag) {
        // Scroll events can arrive before the adapter exists.
        if (mAdapter == null) {
            return;
        }
        mAdapter.setScrolling(scrollingFlag);
        // When scrolling stops, visible rows are rebound with the adapter's new flag.
        if (!scrollingFlag) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the field itself, the same list that was sorted and given to the adapter.
     */
    public List<TeamStatsSummaryClass> getTeamStats() {
        return mTeamStats;
    }
}
