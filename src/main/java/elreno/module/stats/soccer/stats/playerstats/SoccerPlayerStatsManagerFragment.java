/*
 * Shows soccer player statistics in a tabbed pager, with one child page for the left team and one
 * for the right team. Tabs can only be built once a game stats manager has been supplied, and they
 * are only built from setGameManager after the adapter exists; setGameManager and onResume both
 * try to build them, guarded by mInitialized. On resume, a player stats manager is created from
 * the game's stat event, for either a season or a game summary, and it fetches on a recurring
 * basis. Each load hides the progress indicator and refreshes every child page, and onDestroy
 * stops fetching and detaches the listener.
 */
package elreno.module.stats.soccer.stats.playerstats;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrera.fan360.SoccerPlayerStats;
import com.melrera.fan360.SoccerPlayerStatsSummary;
import com.melrera.fan360.TeamFull;
import com.melrera.elreno.module.stats.soccer.R;

import elreno.ElrenoConfig;
import elreno.domain.TeamDirection;
import elreno.manager.BaseNotificationManager;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.module.stats.core.domain.StatContext;
import elreno.module.stats.core.manager.GameStatsManager;
import elreno.module.stats.core.manager.PlayerStatsManager;
import elreno.util.LocalizedStringUtil;
import elreno.view.PagerSlidingTabStrip;
import elreno.view.TabsAdapter;

public class SoccerPlayerStatsManagerFragment extends BaseModuleFragment {

    public static final String SEASON = "season";
    public static final String STAT_EVENT_ID = "statEventId";
    private boolean mSeason;
    private String mStatEventId;

    private GameStatsManager mGameManager;
    private PlayerStatsManager mPlayerManager;

    private TabsAdapter mAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private boolean mInitialized;

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        // Arguments are read only when at least one of the two keys is present; if only one is
        // present, the other falls back to false or null.
        if (args == null || !(args.containsKey(SEASON) || args.containsKey(STAT_EVENT_ID))) {
            return;
        }

        mSeason = args.getBoolean(SEASON);
        mStatEventId = args.getString(STAT_EVENT_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.soccer_tab_view_pager, container, false);

        viewPager = root.findViewById(R.id.viewPager);
        tabStrip = root.findViewById(R.id.tabStrip);

        // The adapter is created only on the first view creation and then kept, so pages added
        // earlier are bound again to the new pager and tab strip.
        afterViews();

        return root;
    }

    private void afterViews() {
        if (mAdapter == null) {
            mAdapter = new TabsAdapter(this, tabStrip);
        }

        viewPager.setAdapter(mAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorColor(ElrenoConfig.callToActionHighlight());
    }

    public void setGameManager(GameStatsManager gameManager) {
        mGameManager = gameManager;
        // If the manager arrives before the view exists, it is only stored, and onResume builds
        // the tabs later.
        if (mAdapter != null && !mInitialized) {
            initTabs();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the flag lets initTabs run on every resume; initTabs returns early when pages
        // already exist, so no tabs are duplicated.
        setReinitializing();

        // The player manager is created once per fragment instance and needs the game manager's
        // stat event, so creation waits until setGameManager has supplied it.
        if (mPlayerManager == null && mGameManager != null) {
            mPlayerManager = new PlayerStatsManager(SoccerPlayerStats.class, SoccerPlayerStatsSummary.class);
            mPlayerManager.init(mGameManager.getStatEvent(),
                    mSeason ? StatContext.SEASON_SUMMARY : StatContext.GAME_SUMMARY);
            mPlayerManager.addOnLoadedListener(mPlayersLoadedListener);
            mPlayerManager.startRecurringFetch();
        }

        if (mGameManager != null && !mInitialized) {
            initTabs();
        }
    }

    private void setReinitializing() {
        mInitialized = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayerManager != null) {
            mPlayerManager.stopRecurringFetch();
            mPlayerManager.cancel();
            mPlayerManager.removeOnLoadedListener(mPlayersLoadedListener);
        }
    }

    private void initTabs() {
        // The flag is set before the early return, so a later setGameManager call does not retry
        // while pages exist.
        mInitialized = true;

        if (mAdapter != null && mAdapter.getCount() > 0) {
            return;
        }

        // Progress is shown only while player data is incomplete; the loaded listener hides it
        // again.
        if (mPlayerManager == null || !mPlayerManager.hasAllData()) {
            showProgress();
        }

        if (mSeason) {
            // The left team is added first, so it is page 0 and the right team is page 1.
            addTab(TeamDirection.LEFT, true);
            addTab(TeamDirection.RIGHT, true);
        } else {
            addTab(TeamDirection.LEFT, false);
            addTab(TeamDirection.RIGHT, false);
        }
    }

    public void update() {
        // Pages the adapter has not created yet come back null and are skipped.
        if (mAdapter.getCount() > 0) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                SoccerPlayerStatsChildFragment childFragment =
                        (SoccerPlayerStatsChildFragment) mAdapter.getFragmentByIndex(i);
                if (childFragment != null) {
                    childFragment.update();
                }
            }
        }
    }

    private BaseNotificationManager.OnLoadedListener<PlayerStatsManager> mPlayersLoadedListener =
            new BaseNotificationManager.OnLoadedListener<PlayerStatsManager>() {
                @Override
                public void onLoaded(PlayerStatsManager object) {
                    onPlayerStatsLoaded();
                }
            };

    private void onPlayerStatsLoaded() {
        hideProgress();

        update();
    }

    private void addTab(TeamDirection teamDirection, boolean season) {
        // A null direction leaves the tab title empty, and the page then carries no team
        // arguments.
        String pageName = "";
        TeamFull team = null;
        if (teamDirection != null) {
            team = (TeamFull) mGameManager.getTeamForDirection(teamDirection);
            if (team == null) {
                // A missing team adds no page, so the pager can end up with one tab or none.
                ElrenoLogger.showGenericError(getActivity(), "Found no team for direction " + teamDirection);
                return;
            }
            pageName = LocalizedStringUtil.getString(team.shortName);
        }

        Bundle args = new Bundle();
        args.putBoolean(SEASON, season);
        if (team != null) {
            args.putParcelable("teamFull", team);
            // The team id is passed under "tag" and the stat event id under "eventId" for the
            // child page to use.
            args.putString("tag", team.id);
        }
        args.putString("eventId", mStatEventId);

        SoccerPlayerStatsChildFragment fragment = new SoccerPlayerStatsChildFragment();
        fragment.setArguments(args);

        mAdapter.addPage(pageName, fragment);
    }
}
