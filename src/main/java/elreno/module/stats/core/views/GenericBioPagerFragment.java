/*
 * Hosts a ViewPager that shows one GenericBioFragment per player, so the user can swipe across a
 * roster. Set the metadata first, because each page reads it when it is created. Then call
 * setPlayers to build the adapter, and setPosition to jump to a page. setPlayers and setPosition
 * use mViewPager, so they need onCreateView to have run.
 */
package elreno.module.stats.core.views;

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
import com.melrera.elreno.core.R;

import java.util.List;

import elreno.module.BaseModuleFragment;
import elreno.module.stats.core.domain.PlayerBioMetadata;

public class GenericBioPagerFragment extends BaseModuleFragment {

    private ViewPager mViewPager;
    private List<PlayerBioMetadata> mMetadataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager, container, false);

        mViewPager = view.findViewById(R.id.viewPager);
        return view;
    }

    /**
     * Only pages created after this call receive the new list, because each page gets it once, in
     * getItem.
     */
    public void setMetadataList(List<PlayerBioMetadata> metadataList) {
        mMetadataList = metadataList;
    }

    public void setPlayers(List<Player> players, TeamFull team) {
        // The child fragment manager makes the pages belong to this fragment instead of the
        // activity.
        GenericBioFragmentAdapter fragmentAdapter = new GenericBioFragmentAdapter(getChildFragmentManager(), players, team);
        mViewPager.setAdapter(fragmentAdapter);
    }

    /**
     * Call this after setPlayers; before that the pager has no adapter and so no pages.
     */
    public void setPosition(int playerPosition) {

        mViewPager.setCurrentItem(playerPosition);
    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen pages and create them again through
     * getItem, so every page it creates gets init.
     */
    private class GenericBioFragmentAdapter extends FragmentStatePagerAdapter {

        private final List<Player> mPlayers;
        private final TeamFull mTeam;

        public GenericBioFragmentAdapter(FragmentManager fm, List<Player> players, TeamFull team) {
            super(fm);
            mPlayers = players;
            mTeam = team;
        }

        /**
         * Returns null past the end or with no list. The page then throws in onActivityCreated
         * because it needs a player.
         */
        private Player getPlayer(int position) {
            if (mPlayers == null || position >= mPlayers.size()) {
                return null;
            }
            return mPlayers.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            GenericBioFragment genericBioFragment = GenericBioFragment.newInstance(getPlayer(position), mTeam);
            // Runs before the page's view exists, so init stores the list and the page applies it
            // in onActivityCreated.
            genericBioFragment.init(mMetadataList);
            return genericBioFragment;
        }

        @Override
        public int getCount() {
            return mPlayers == null ? 0 : mPlayers.size();
        }
    }
}
