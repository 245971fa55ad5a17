/*
 * Hosts one lineup tab per team in a ViewPager with a sliding tab strip. setEventId must be called
 * first. setGameStats and setTeams then store their data and rebuild every tab once both are
 * present. The selected tab index follows page changes, is saved with instance state, and is
 * reapplied as tabs are added.
 */
package elreno.module.stats.soccer.stats.lineup;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrera.fan360.GameStats;
import com.melrera.fan360.TeamFull;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.Map;

import elreno.ElrenoConfig;
import elreno.domain.TeamType;
import elreno.module.BaseModuleFragment;
import elreno.util.LocalizedStringUtil;
import elreno.view.PagerSlidingTabStrip;
import elreno.view.TabsAdapter;

public class SoccerStatsLineupPagerFragment extends BaseModuleFragment {

    /**
     * Bundle key for the selected tab index across recreation.
     */
    private static final String TAB_INDEX = "index";

    private Map<TeamType, TeamFull> mTeams;
    private GameStats mGameStats;

    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabStrip;
    private TabsAdapter mAdapter;

    private int mCurrentIndex;
    private String mEventId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_page_view_pager, container, false);

        mViewPager = view.findViewById(R.id.viewPager);
        mTabStrip = view.findViewById(R.id.tabStrip);
        mTabStrip.setShouldExpand(true);
        mTabStrip.setIndicatorColor(ElrenoConfig.callToActionHighlight());

        // Read before the adapter exists; addRosterTab applies it as pages are added.
        if (savedInstanceState != null && savedInstanceState.containsKey(TAB_INDEX)) {
            mCurrentIndex = savedInstanceState.getInt(TAB_INDEX);
        }
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // update adds pages through this adapter, so data must not complete before
        // onActivityCreated has run.
        mAdapter = new TabsAdapter(this, mTabStrip);
        mViewPager.setAdapter(mAdapter);
        mTabStrip.setViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Drops any pages the adapter still holds after a restore. Tabs come back only when update
        // runs with data.
        mAdapter.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(TAB_INDEX, mCurrentIndex);
    }

    public void setTeams(Map<TeamType, TeamFull> teams) {
        // mEventId is only checked in this class, never otherwise read, so callers must set it
        // before any data.
        if (TextUtils.isEmpty(mEventId)) {
            throw new IllegalStateException("Lineup must first have an event Id before data is added");
        }
        mTeams = teams;
        if (mGameStats != null) {
            update();
        }
    }

    public void setGameStats(GameStats status) {
        if (TextUtils.isEmpty(mEventId)) {
            throw new IllegalStateException("Lineup must first have an event Id before data is added");
        }
        mGameStats = status;
        // An empty teams map does not trigger a rebuild.
        if(mTeams != null && !mTeams.isEmpty()) {
            update();
        }
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    /**
     * Replaces any existing pages with one tab per map entry in the map's key order.
     */
    private void update() {
        mTabStrip.setVisibility(View.VISIBLE);
        mAdapter.clear();
        for (TeamType teamType : mTeams.keySet()) {
            addRosterTab(teamType);
        }
    }

    /**
     * Each child gets the whole game stats plus its own team and picks its status from them. The
     * tab title is the team's localized short name.
     */
    private void addRosterTab(TeamType type) {
        TeamFull team = mTeams.get(type);

        Bundle args = new Bundle();
        args.putParcelable(SoccerStatsLineupChildFragment.GAME_STATS, mGameStats);
        args.putParcelable(SoccerStatsLineupChildFragment.TEAM, team);

        SoccerStatsLineupChildFragment lineupChildFragment = new SoccerStatsLineupChildFragment();
        lineupChildFragment.setArguments(args);

        mAdapter.addPage(LocalizedStringUtil.getString(team.shortName), lineupChildFragment);
        // Runs after every page so the saved index takes effect once enough pages exist. ViewPager
        // clamps to the last page, so with mCurrentIndex 1 the first call selects page 0 and the
        // second call selects page 1.
        mViewPager.setCurrentItem(mCurrentIndex);
    }

}
