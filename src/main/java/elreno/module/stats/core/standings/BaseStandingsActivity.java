/*
 * Shows standings as tabs in a ViewPager, one page per division, conference or league. parseExtras
 * reads the ids from the intent's data URI. onPostCreate then starts two parallel requests, one
 * for the league or conference structure and one for team stats, which share a counter starting at
 * 2. Each success stores its result and decrements the counter, and the response that reaches zero
 * calls update. update sorts the structure by localized name and adds fragments built by the
 * subclass; failures or missing data show the no-data view. The getTeams helpers filter the
 * fetched stats for one tab.
 */
package elreno.module.stats.core.standings;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.melrera.fan360.ConferenceFull;
import com.melrera.fan360.Division;
import com.melrera.fan360.LeagueFull;
import com.melrera.fan360.ParticipantStatsSummary;
import com.melrera.fan360.stats.StandingsType;
import com.melrera.elreno.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import elreno.module.ModuleActivity;
import elreno.service.retrofit.RetrofitLeagueService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;
import elreno.view.PagerSlidingTabStrip;
import elreno.view.TabsAdapter;

import static elreno.service.retrofit.callback.ElrenoCallback.of;
import static elreno.service.retrofit.callback.ElrenoCallback.ofGeneric;

/**
 * T is the per-team stats type; its class, from getTeamStatsSummaryClass, tells the stats callback
 * how to parse the response list.
 */
public abstract class BaseStandingsActivity<T extends ParticipantStatsSummary> extends ModuleActivity {

    private TabsAdapter mAdapter;

    private LeagueFull mLeague;
    private ConferenceFull mConference;

    private String mLeagueId;
    private String mConferenceId;
    /**
     * In conference mode, the division with this id is moved to the first tab.
     */
    private String mClientDivisionId;

    private View container;
    private View noDataView;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Filled by the stats response; the getTeams helpers iterate it, so they rely on that response
     * having arrived.
     */
    private List<T> mTeams;

    /**
     * LEAGUE by default; subclasses return CONFERENCE for the other mode, and any other value ends
     * in showNoData.
     */
    public StandingsType getStandingsType() {
        return StandingsType.LEAGUE;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);

        // Without a data URI, all three ids stay null and onPostCreate shows no data.
        if (getIntent().getData() != null) {
            Uri data = getIntent().getData();

            mLeagueId = data.getQueryParameter("leagueId");
            mConferenceId = data.getQueryParameter("conferenceId");
            mClientDivisionId = data.getQueryParameter("clientDivisionId");
        }
    }

    protected ArrayList<T> getTeams(Division division) {
        ArrayList<T> seasonSummaryArrayList = new ArrayList<>();

        for (T team : mTeams) {
            // Stats whose team is null or has no division id never land in any division tab.
            if (team.team != null && !TextUtils.isEmpty(team.team.divisionId) && team.team.divisionId.equals(division.id)) {
                seasonSummaryArrayList.add(team);
            }
        }

        return seasonSummaryArrayList;
    }

    protected ArrayList<T> getTeams(ConferenceFull conference) {
        ArrayList<T> seasonSummaryArrayList = new ArrayList<>();

        for (T team : mTeams) {
            if (team.team != null && !TextUtils.isEmpty(team.team.conferenceId) && team.team.conferenceId.equals(conference.conference.id)) {
                seasonSummaryArrayList.add(team);
            }
        }

        return seasonSummaryArrayList;
    }

    protected ArrayList<T> getTeams(LeagueFull league) {
        ArrayList<T> seasonSummaryArrayList = new ArrayList<>();

        // When the league passed in is the loaded league (same id), every fetched team is returned
        // unfiltered. Otherwise teams are matched by league id, and a null league matches none
        // because equals(null) is false.
        if (league == null || mLeague == null || !league.league.id.equals(mLeague.league.id)) {
            for (T team : mTeams) {
                if (team.team != null && !TextUtils.isEmpty(team.team.leagueId) && team.team.leagueId.equals(league != null ? league.league.id : null)) {
                    seasonSummaryArrayList.add(team);
                }

            }
        } else {
            seasonSummaryArrayList.addAll(mTeams);
        }

        return seasonSummaryArrayList;
    }

    abstract public Class<T> getTeamStatsSummaryClass();

    abstract public Fragment createDivisionFragment(Division division);

    abstract public Fragment createConferenceFragment(ConferenceFull conferenceFull);

    abstract public Fragment createLeagueFragment(LeagueFull leagueFull);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tabStrip = findViewById(R.id.tabStrip);
        ViewPager viewPager = findViewById(R.id.viewPager);
        noDataView = findViewById(R.id.noStats);
        container = findViewById(R.id.container);

        mAdapter = new TabsAdapter(this, tabStrip);
        // Without a ViewPager in the layout, pages are still added to the adapter but nothing
        // displays them.
        if(viewPager != null) {
            viewPager.setAdapter(mAdapter);
            tabStrip.setViewPager(viewPager);
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.stats_core_standings_activity;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Pages already in the adapter mean update has run, so no second load starts.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            return;
        }

        showProgress();
        RetrofitLeagueService rls =
                RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitLeagueService.class);

        switch (getStandingsType()) {
            case CONFERENCE:
                if (TextUtils.isEmpty(mLeagueId) || TextUtils.isEmpty(mConferenceId)) {
                    showNoData();
                } else {
                    // One count per request: if stats arrive first the counter goes 2 to 1, and
                    // when the conference arrives it goes 1 to 0 and update runs.
                    AtomicInteger callsFinished = new AtomicInteger(2);
                    rls.getConference(mConferenceId).enqueue(of(ConferenceFull.class)
                            .onSuccess((conf, response) -> setConferenceAndUpdate(callsFinished, response.body()))
                            .onFailure((conf, error) -> checkIsFinishingAndShowNoData()));

                    // The conference id narrows the stats to that conference; league mode passes
                    // null instead.
                    rls.getTeamStatsByLeague(mLeagueId, mConferenceId, true)
                            .enqueue(ofGeneric(getTeamStatsSummaryClass())
                            .onResultList((leagues, response) -> setTeamsAndUpdate(callsFinished, response.body()))
                            .onFailure((leagues, error) -> checkIsFinishingAndShowNoData()));
                }
                break;
            case LEAGUE:
                if (TextUtils.isEmpty(mLeagueId)) {
                    showNoData();
                } else {
                    AtomicInteger callsFinished = new AtomicInteger(2);
                    rls.getLeague(mLeagueId).enqueue(of(LeagueFull.class)
                        .onSuccess((lf, response) -> setLeagueAndUpdate(callsFinished, response.body()))
                        .onFailure((league, error) -> checkIsFinishingAndShowNoData()));

                    rls.getTeamStatsByLeague(mLeagueId, null, true)
                        .enqueue(ofGeneric(getTeamStatsSummaryClass())
                        .onResultList((teams, response) -> setTeamsAndUpdate(callsFinished, response.body()))
                        .onFailure((teams, error) -> checkIsFinishingAndShowNoData()));
                }
                break;
            default:
                showNoData();
                break;
        }
    }

    /**
     * Responses that arrive while the activity is finishing are dropped without decrementing, so
     * update never runs.
     */
    private void setTeamsAndUpdate(AtomicInteger callsFinished, List<T> teams) {
        if (!isFinishing()) {
            mTeams = teams;
            // decrementAndGet is atomic, so only the second response sees 0 and update runs once.
            if (callsFinished.decrementAndGet() == 0) {
                update();
            }
        }
    }

    private void setLeagueAndUpdate(AtomicInteger callsFinished, LeagueFull leagueFull) {
        if (!isFinishing()) {
            mLeague = leagueFull;
            if (callsFinished.decrementAndGet() == 0) {
                update();
            }
        }
    }

    private void setConferenceAndUpdate(AtomicInteger callsFinished, ConferenceFull conferenceFull) {
        if (!isFinishing()) {
            mConference = conferenceFull;
            if (callsFinished.decrementAndGet() == 0) {
                update();
            }
        }
    }

    /**
     * A failure does not decrement the counter, so even if the other request later succeeds,
     * update never runs and the no-data view stays.
     */
    private void checkIsFinishingAndShowNoData() {
        if (!isFinishing()) {
            showNoData();
        }
    }

    @Override
    public void update() {
        int tabCount = calculateTabs();

        // Tabs stop being stretched to share the strip's width once there are more than three.
        if (tabCount > 3) {
            tabStrip.setShouldExpand(false);
        }

        // The strip is made visible only for two or more tabs; with one it keeps its layout
        // visibility.
        if (tabCount > 1) {
            tabStrip.setVisibility(View.VISIBLE);
        }

        switch (getStandingsType()) {
            case CONFERENCE:
                if (mConference != null) {
                    if (mConference.divisions != null && !mConference.divisions.isEmpty()) {
                        // Sorted in place, so the fetched conference object itself is reordered.
                        Collections.sort(mConference.divisions, alphabetizeDivisions);

                        // Example: divisions sorted A, B, C with the client id of C become C, A,
                        // B; if several match, the last one wins.
                        if (!TextUtils.isEmpty(mClientDivisionId)) {
                            Division topDivision = null;
                            for (Division division : mConference.divisions) {
                                if (division.id.equals(mClientDivisionId)) {
                                    topDivision = division;
                                }
                            }

                            if (topDivision != null) {
                                mConference.divisions.remove(topDivision);
                                mConference.divisions.add(0, topDivision);
                            }
                        }

                        for (Division division : mConference.divisions) {
                            createTab(StandingsType.DIVISION, division);
                        }

                        hideProgress();
                        return;
                    } else {
                        // A conference without divisions gets a single conference tab.
                        createTab(StandingsType.CONFERENCE, mConference);
                        hideProgress();
                        return;
                    }
                }
            // A CONFERENCE case with a null conference falls through to here; mLeague is never
            // fetched in that mode, so it is null and the method ends in showNoData.
            case LEAGUE:
                if (mLeague != null) {
                    if (mLeague.conferences != null && !mLeague.conferences.isEmpty()) {
                        Collections.sort(mLeague.conferences, alphabetizeConferences);

                        // Only the first conference, after sorting, decides between division tabs
                        // and conference tabs for the whole league.
                        if (mLeague.conferences.get(0).divisions != null && !mLeague.conferences.get(0).divisions.isEmpty()) {
                            //the conferences have divisions
                            for (ConferenceFull conference : mLeague.conferences) {
                                // A conference with a null list adds no tabs, matching
                                // calculateTabs, which also skips it.
                                if (conference.divisions == null) continue;
                                Collections.sort(conference.divisions, alphabetizeDivisions);
                                for (Division division : conference.divisions) {
                                    createTab(StandingsType.DIVISION, division);
                                }
                            }
                        } else {
                            //the conferences do not have divisions
                            for (ConferenceFull conference : mLeague.conferences) {
                                createTab(StandingsType.CONFERENCE, conference);
                            }
                        }
                    } else {
                        //the league does not have conferences
                        createTab(StandingsType.LEAGUE, mLeague);
                    }

                    hideProgress();
                    return;
                }
                break;
        }
        showNoData();
    }

    /**
     * Hides the content and progress and shows the no-data view; called both on failures and when
     * update finds nothing to show.
     */
    protected void showNoData() {
        container.setVisibility(View.GONE);
        hideProgress();
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * A page is added only when data has the class that standingsType names and its localized
     * title is non-empty; otherwise the call adds nothing, and the page count can fall below what
     * calculateTabs returned.
     */
    private void createTab(StandingsType standingsType, Object data) {
        Fragment fragment = null;
        String title = null;
        switch (standingsType) {
            case LEAGUE:
                if (data instanceof LeagueFull) {
                    LeagueFull league = (LeagueFull) data;
                    fragment = createLeagueFragment(league);
                    title = LocalizedStringUtil.getString(league.league.name);
                }
                break;
            case CONFERENCE:
                if (data instanceof ConferenceFull) {
                    ConferenceFull conference = (ConferenceFull) data;
                    fragment = createConferenceFragment(conference);
                    title = LocalizedStringUtil.getString(conference.conference.name);
                }
                break;
            case DIVISION:
                if (data instanceof Division) {
                    Division division = (Division) data;
                    fragment = createDivisionFragment(division);
                    title = LocalizedStringUtil.getString(division.name);
                }
                break;
        }

        if (fragment != null && !TextUtils.isEmpty(title)) {
            mAdapter.addPage(title, fragment);
        }
    }

    /**
     * Must match the tabs update() creates. For example, when the first conference has divisions,
     * conferences with 3, 0 and 2 divisions give 3 + 0 + 2 = 5.
     */
    private int calculateTabs() {
        // No request or page is touched here; the result only adjusts the tab strip in update.
        switch (getStandingsType()) {
            case CONFERENCE:
                if (mConference == null) {
                    return 0;
                } else if (mConference.divisions == null || mConference.divisions.isEmpty()) {
                    return 1;
                } else {
                    return mConference.divisions.size();
                }
            case LEAGUE:
                if (mLeague == null) {
                    return 0;
                } else if (mLeague.conferences == null || mLeague.conferences.isEmpty()) {
                    return 1;
                } else {
                    // Sorting here makes get(0) the same conference that update checks after its
                    // own sort.
                    Collections.sort(mLeague.conferences, alphabetizeConferences);
                    if (mLeague.conferences.get(0).divisions == null || mLeague.conferences.get(0).divisions.isEmpty()) {
                        return mLeague.conferences.size();
                    }
                    int count = 0;
                    for (ConferenceFull conference : mLeague.conferences) {
                        if (conference.divisions != null) {
                            count = count + conference.divisions.size();
                        }
                    }
                    return count;
                }
            default:
                return 0;
        }
    }

    /**
     * Null elements sort before non-null ones, and two nulls compare equal. A null conference or a
     * null localized name counts as equal. Names compare by String.compareTo, which is
     * case-sensitive, so "East" precedes "West" but "east" follows "West".
     */
    private Comparator<ConferenceFull> alphabetizeConferences = (lhs, rhs) -> {
        if (lhs == null || rhs == null) {
            if (lhs != null) {
                return 1;
            } else if (rhs != null) {
                return -1;
            }
        } else if (lhs.conference == null || rhs.conference == null) {
            return 0;
        } else {
            String lhsTitle = LocalizedStringUtil.getString(lhs.conference.name);
            String rhsTitle = LocalizedStringUtil.getString(rhs.conference.name);

            if (lhsTitle == null || rhsTitle == null) return 0;

            return lhsTitle.compareTo(rhsTitle);
        }

        return 0;
    };

    /**
     * Same ordering rules as for conferences, applied to the localized division name.
     */
    private Comparator<Division> alphabetizeDivisions = (lhs, rhs) -> {
        if (lhs == null || rhs == null) {
            if (lhs != null) {
                return 1;
            } else if (rhs != null) {
                return -1;
            }
        } else {
            String lhsTitle = LocalizedStringUtil.getString(lhs.name);
            String rhsTitle = LocalizedStringUtil.getString(rhs.name);

            if (lhsTitle == null || rhsTitle == null) return 0;

            return lhsTitle.compareTo(rhsTitle);
        }

        return 0;
    };
}
