/*
 * Shows league standings in a tabbed pager, taking the league id and an optional conference id
 * from the launching intent's data URI. After creation, onPostCreate either attaches the
 * team-selection listener again to pages already in the adapter, or fetches the league
 * asynchronously through the league service; with no league id, it shows the empty-stats view.
 * setLeague builds one tab per division, or one per conference that has no divisions, each sorted
 * by localized name, or a single league tab when there are no conferences, and it preselects the
 * requested conference. Each page receives its subject as JSON and reports team selections back
 * here, which opens the team detail screen.
 */
package elreno.module.stats.soccer.stats.standings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.melrera.fan360.Conference;
import com.melrera.fan360.ConferenceFull;
import com.melrera.fan360.Division;
import com.melrera.fan360.League;
import com.melrera.fan360.LeagueFull;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

import elreno.module.ModuleActivity;
import elreno.module.stats.soccer.stats.team.SoccerTeamDetailActivity;
import elreno.service.retrofit.RetrofitLeagueService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.JacksonUtil;
import elreno.util.LocalizedStringUtil;
import elreno.view.PagerSlidingTabStrip;
import elreno.view.TabsAdapter;

public class SoccerStandingsActivity extends ModuleActivity implements
        SoccerStandingsChildFragment.OnTeamSelectedListener {

    private PagerSlidingTabStrip tabStrip;
    private View noStats;
    private ViewPager mViewPager;
    private TabsAdapter mAdapter;

    private String mLeagueId;
    private String mConferenceId;

    private RetrofitLeagueService mLeagueService;

    public SoccerStandingsActivity() {
        // The service is obtained in the constructor, so it is ready before onPostCreate issues
        // the fetch.
        mLeagueService =
                RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitLeagueService.class);
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);

        // Only the data URI is read; a missing URI or query parameter leaves the ids null, which
        // leads to the no-data view.
        if (getIntent().getData() != null) {
            final Uri uri = getIntent().getData();
            mLeagueId = uri.getQueryParameter("leagueId");
            mConferenceId = uri.getQueryParameter("conferenceId");
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.soccer_standings_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewPager = findViewById(R.id.viewPager);
        tabStrip = findViewById(R.id.tabStrip);
        noStats = findViewById(R.id.noStats);

        mAdapter = new TabsAdapter(this, tabStrip);
        mViewPager.setAdapter(mAdapter);
        tabStrip.setViewPager(mViewPager);
    }

    protected Fragment getConferenceFragment(final Conference conference) {
        final Bundle args = new Bundle();
        // Each child page receives exactly one of three keys, conferenceJson, divisionJson or
        // leagueJson, which decides the level of standings it shows.
        args.putString("conferenceJson", JacksonUtil.toJson(conference));
        final SoccerStandingsChildFragment fragment = new SoccerStandingsChildFragment();
        fragment.setArguments(args);
        fragment.setOnTeamSelectedListener(this);
        return fragment;
    }

    protected Fragment getDivisionFragment(final Division division) {
        final Bundle args = new Bundle();
        args.putString("divisionJson", JacksonUtil.toJson(division));
        final SoccerStandingsChildFragment fragment = new SoccerStandingsChildFragment();
        fragment.setArguments(args);
        fragment.setOnTeamSelectedListener(this);
        return fragment;
    }

    protected Fragment getLeagueFragment(final League league) {
        final Bundle args = new Bundle();
        args.putString("leagueJson", JacksonUtil.toJson(league));
        final SoccerStandingsChildFragment fragment = new SoccerStandingsChildFragment();
        fragment.setArguments(args);
        fragment.setOnTeamSelectedListener(this);
        return fragment;
    }

    /**
     * Counts tabs starting from 1, then adds one per division, or one for a conference without
     * divisions. For example, a conference with 3 divisions plus a conference with none gives
     * 1+3+1=5. With no conferences, the count stays 1, which matches the single league tab.
     */
    private static int calculateTabs(final LeagueFull league) {
        int tabs = 1;
        final List<ConferenceFull> conferences = league.conferences;
        if (conferences != null) {
            for (final ConferenceFull conference : league.conferences) {
                final List<Division> divisions = conference.divisions;
                if (divisions != null && !divisions.isEmpty()) {
                    tabs += divisions.size();
                    continue;
                }
                tabs++;
            }
        }
        return tabs;
    }

    private Comparator<ConferenceFull> mConferenceOrder = new Comparator<ConferenceFull>() {
        @Override
        public int compare(final ConferenceFull c0, final ConferenceFull c1) {
            final String n0 = LocalizedStringUtil.getString(c0.conference.name);
            final String n1 = LocalizedStringUtil.getString(c1.conference.name);
            // String.compareTo orders by UTF-16 code units, so capitalised names sort before
            // lowercase ones.
            return n0.compareTo(n1);
        }
    };

    private Comparator<Division> mDivisionOrder = new Comparator<Division>() {
        @Override
        public int compare(final Division d0, final Division d1) {
            final String n0 = LocalizedStringUtil.getString(d0.name);
            final String n1 = LocalizedStringUtil.getString(d1.name);
            return n0.compareTo(n1);
        }
    };

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // set callback
        if (mAdapter != null && mAdapter.getCount() > 0) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                SoccerStandingsChildFragment childFragment =
                        (SoccerStandingsChildFragment) mAdapter.getFragmentByIndex(i);
                if (childFragment != null) {
                    childFragment.setOnTeamSelectedListener(this);
                }
            }
        } else if (!TextUtils.isEmpty(mLeagueId)) {
            showProgress();

            final Call<LeagueFull> standingsTask = mLeagueService.getLeague(mLeagueId);
            standingsTask.enqueue(ElrenoCallback.of(LeagueFull.class)
                    .onSuccess((call, response) -> {
                        // The body can be null, and setLeague treats that like a failure by
                        // showing the no-data view.
                        final LeagueFull league = response.body();
                        setLeague(league);
                    })
                    .onFailure((call, t) -> checkIsFinishingAndShowNoData()));
        } else {
            showNoData();
        }
    }

    private void setLeague(final LeagueFull league) {
        // Nothing is touched while the activity is finishing, and a null league falls through to
        // the no-data path.
        if (!isFinishing() && league != null) {
            hideProgress();

            int selectedTab = 0;
            int tabIndex = 0;
            // Because the count starts at 1, three conferences without divisions count as 4, so
            // the strip stops stretching tabs to the full width.
            if (calculateTabs(league) > 3) {
                tabStrip.setShouldExpand(false);
            }

            if (league.conferences != null && !league.conferences.isEmpty()) {

                // Sorting is done in place on the league's own lists, so the tab order follows
                // alphabetical localized names.
                Collections.sort(league.conferences, mConferenceOrder);

                for (final ConferenceFull conference : league.conferences) {
                    final List<Division> divisions = conference.divisions;

                    if (divisions != null && !divisions.isEmpty()) {
                        Collections.sort(conference.divisions, mDivisionOrder);
                        for (final Division division : divisions) {
                            buildDivisionTab(division);
                            tabIndex++;
                        }
                    } else {
                        buildConferenceTab(conference.conference);

                        // Only conference tabs can match mConferenceId; division tabs still
                        // advance tabIndex so it stays equal to the adapter position. For example,
                        // if the first conference has 2 divisions and the second conference
                        // matches, selectedTab is 2.
                        if (!TextUtils.isEmpty(mConferenceId)
                                && mConferenceId.equals(conference.conference.id)) {
                            selectedTab = tabIndex;
                        }
                        tabIndex++;
                    }
                }

                // When no conference matches, selectedTab stays 0 and the first tab is shown.
                mViewPager.setCurrentItem(selectedTab);

            } else {
                // Without conferences, a single tab covers the whole league and the current item
                // is left unchanged.
                buildLeagueTab(league.league);
            }
        } else {
            checkIsFinishingAndShowNoData();
        }
    }

    private void checkIsFinishingAndShowNoData() {
        // Skipped while finishing, so a late callback does not change views that are going away.
        if (!isFinishing()) {
            hideProgress();
            showNoData();
        }
    }

    protected void buildLeagueTab(final League league) {
        final String leagueName = LocalizedStringUtil.getString(league.name);
        final Fragment fragment = getLeagueFragment(league);
        buildTab(leagueName, fragment);
    }

    protected void buildConferenceTab(final Conference conference) {
        final String conferenceName = LocalizedStringUtil.getString(conference.name);
        final Fragment fragment = getConferenceFragment(conference);
        buildTab(conferenceName, fragment);
    }

    protected void buildDivisionTab(final Division division) {
        final String divisionName = LocalizedStringUtil.getString(division.name);
        final Fragment fragment = getDivisionFragment(division);
        buildTab(divisionName, fragment);
    }

    protected void buildTab(final String name, final Fragment fragment) {
        // Pages are appended in call order, so each page's position equals the order of the build
        // calls.
        mAdapter.addPage(name, fragment);
    }

    protected void showNoData() {
        noStats.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTeamSelected(final int currentIndex, final String teamsJson) {
        final Intent intent = new Intent(this, SoccerTeamDetailActivity.class)
                .putExtra("currentIndex", currentIndex)
                .putExtra("teamsJson", teamsJson);
        startActivity(intent);
    }
}
