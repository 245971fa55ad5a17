/*
 * Pages through player bios. A JSON array of players is parsed when the view is created, and a
 * state pager adapter builds one PlayerBioFragment per player by serializing that player back into
 * the fragment's arguments. The pager opens on optCurrentItem.
 */
package elreno.module.event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrera.fan360.Player;
import com.melrera.elreno.core.R;

import java.util.List;

import elreno.module.BaseModuleFragment;
import elreno.util.JacksonUtil;

public class PlayerBioHomeFragment extends BaseModuleFragment {

    public static final String OPT_CURRENT_ITEM = "optCurrentItem";
    public static final String TAG = "playerBioHomeFragment";
    public static final String PLAYER_LIST_JSON = "mPlayerListJson";

    private ViewPager mPlayerBioViewPager;
    private String mPlayerListJson;
    /**
     * Only its initializer sets this, so the pager opens on page 0.
     */
    private int optCurrentItem = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.player_bio_home_fragment, container, false);

        mPlayerBioViewPager = v.findViewById(R.id.playerBioViewPager);

        afterViews();

        return v;
    }

    private void afterViews() {
        List<Player> playerList;

        // An empty or missing list leaves the pager without an adapter.
        if (!TextUtils.isEmpty(mPlayerListJson)) {
            try {
                playerList = JacksonUtil.fromJsonArray(mPlayerListJson, Player.class);

                PlayerBioPagerAdapter adapter = new PlayerBioPagerAdapter(getChildFragmentManager(), playerList);
                mPlayerBioViewPager.setAdapter(adapter);

                mPlayerBioViewPager.setCurrentItem(optCurrentItem);
            } catch (Exception e) {
                // Unlike PlayerBioFragment, a bad list is not swallowed: the error is rethrown as
                // IllegalStateException from view creation.
                throw new IllegalStateException(e);
            }
        }
    }


    /**
     * FragmentStatePagerAdapter keeps only nearby pages' fragments and saves the state of the
     * rest, so any page can be rebuilt through getItem.
     */
    private static class PlayerBioPagerAdapter extends FragmentStatePagerAdapter {

        private List<Player> mPlayers;

        public PlayerBioPagerAdapter(FragmentManager fm, List<Player> mPlayers) {
            super(fm);
            this.mPlayers = mPlayers;
        }

        @Override
        public int getCount() {
            return mPlayers == null ? 0 : mPlayers.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh fragment whose arguments hold its player as JSON; that
            // fragment parses it back in its own onCreateView.
            Player player = mPlayers.get(position);

            try {
                Bundle b = new Bundle();
                b.putString(PlayerBioFragment.PLAYER_JSON, JacksonUtil.toJson(player));

                PlayerBioFragment fragment = new PlayerBioFragment();
                fragment.setArguments(b);

                return fragment;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
