/*
 * Pages through a team's players, one bio fragment per player, in the order returned by
 * StatsUtil.getSortedPlayerList. setTeam must run before setPosition, since the position indexes
 * that sorted list.
 */
package elreno.module.stats.soccer.stats.players;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrera.fan360.Player;
import com.melrera.fan360.TeamFull;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.List;

import elreno.module.BaseModuleFragment;
import elreno.util.StatsUtil;

public class SoccerPlayerBioPagerFragment extends BaseModuleFragment {

    private ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager, container, false);

        mViewPager = view.findViewById(R.id.viewPager);

        return view;
    }

    public void setTeam(TeamFull team) {
        // A new adapter replaces any previous one, so each call rebuilds every page from the given
        // team.
        SoccerBioFragmentAdapter bioFragmentAdapter = new SoccerBioFragmentAdapter(getChildFragmentManager(), StatsUtil.getSortedPlayerList(team.players));
        mViewPager.setAdapter(bioFragmentAdapter);
    }

    public void setPosition(int position) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * FragmentStatePagerAdapter creates bio fragments on demand and keeps only saved state for
     * pages that leave the retained range.
     */
    private static class SoccerBioFragmentAdapter extends FragmentStatePagerAdapter {

        private final List<Player> mPlayers;

        public SoccerBioFragmentAdapter(FragmentManager fragmentManager, List<Player> playerList) {
            super(fragmentManager);
            mPlayers = playerList;
        }

        private Player getPlayer(int position) {
            // A position past the end, or a null list, gives null.
            if (mPlayers != null && position < mPlayers.size()) {
                return mPlayers.get(position);
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            return SoccerPlayerBioFragment.newInstance(getPlayer(position));
        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            if (mPlayers != null) {
                return mPlayers.size();
            }
            return 0;
        }
    }


}
