/*
 * Shows one page per team in a swipeable pager, opening at a chosen team. parseExtras reads a JSON
 * array of teams and a start index from the launch extras, and onCreate finds the pager.
 * onPostCreate then decodes the JSON into Team objects and hands them to
 * TeamDetailFragmentAdapter, which builds a SoccerTeamDetailChildFragment for each page and passes
 * it only that team's id. mTeamsJson must be set by the time onPostCreate runs, or it throws.
 */
package elreno.module.stats.soccer.stats.team;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.melrera.fan360.Team;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.List;

import elreno.module.ModuleActivity;
import elreno.util.JacksonUtil;

public class SoccerTeamDetailActivity extends ModuleActivity {
    public final static String TEAMS_JSON = "teamsJson";
    public final static String CURRENT_INDEX = "currentIndex";

    private ViewPager mViewPager;

    private String mTeamsJson;
    private int mCurrentIndex;

    @Override
    public int getContentResourceID() {
        return R.layout.view_pager;
    }

    @Override
    public void parseExtras(Bundle args) {
        super.parseExtras(args);
        // Both fields are read if either key is present: a missing index reads as 0 through
        // getInt's default, and missing JSON reads as null, which onPostCreate then rejects.
        if (args != null && (args.containsKey(TEAMS_JSON) || args.containsKey(CURRENT_INDEX))) {
            mTeamsJson = args.getString(TEAMS_JSON);
            mCurrentIndex = args.getInt(CURRENT_INDEX);
        }
    }

    @Override
    public String getGAScreenName() {
        return getString(R.string.ga_screen_team_stats);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewPager = findViewById(R.id.viewPager);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(mTeamsJson)) {
            throw new IllegalArgumentException("Need to send some team container to this activity");
        }

        List<Team> teams = JacksonUtil.fromJsonArray(mTeamsJson, Team.class);
        mViewPager.setAdapter(new TeamDetailFragmentAdapter(getSupportFragmentManager(), teams));
        // This must follow setAdapter so that the index refers to the pages just supplied.
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    /**
     * FragmentStatePagerAdapter calls getItem whenever a page needs a new fragment, so a page's
     * fragment can be rebuilt from its position at any time.
     */
    private class TeamDetailFragmentAdapter extends FragmentStatePagerAdapter {
        private final List<Team> mTeams;

        public TeamDetailFragmentAdapter(FragmentManager fm, List<Team> teams) {
            super(fm);
            mTeams = teams;
        }

        private Team getTeam(int position) {
            return mTeams.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            Team team = getTeam(position);

            Bundle args = new Bundle();
            // Only the id is passed; the child fetches the full team and its stats itself.
            args.putString(SoccerTeamDetailChildFragment.TEAM_ID, team.id);
            SoccerTeamDetailChildFragment child = new SoccerTeamDetailChildFragment();
            child.setArguments(args);

            return child;
        }

        @Override
        public int getCount() {
            return mTeams.size();
        }
    }
}
