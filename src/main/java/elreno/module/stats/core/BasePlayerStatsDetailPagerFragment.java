/*
 * Pages per-player stats fragments in a ViewPager. onCreateView must run before setPlayers, which
 * needs the pager. setPlayers must run before addPage or forcePregame, which need the adapter.
 * Subclasses build the page for each player in addFragment and can read the stored event id.
 */
package elreno.module.stats.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrera.fan360.Player;
import com.melrera.elreno.core.R;

import java.util.List;

import elreno.module.BaseModuleFragment;
import elreno.module.stats.core.views.StatsContextSwitchingTabsAdapter;

public abstract class BasePlayerStatsDetailPagerFragment<T extends BaseModuleFragment & StatsContextSwitcher> extends BaseModuleFragment {

    private String mEventId;
    private ViewPager mViewPager;
    private StatsContextSwitchingTabsAdapter<T> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager, container, false);

        mViewPager = view.findViewById(R.id.viewPager);

        return view;
    }

    protected void addPage(Fragment fragment) {
        mAdapter.addPage(fragment);
    }

    public void setPlayers(List<Player> players) {
        // Each call builds a new adapter, so pages from an earlier call are dropped.
        mAdapter = new StatsContextSwitchingTabsAdapter<>(this);

        mViewPager.setAdapter(mAdapter);

        for (Player player : players) {
            addFragment(player);
        }
    }

    public void setCurrentIndex(int index) {
        mViewPager.setCurrentItem(index);
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    public void forcePregame(boolean forcePregame) {
        // The forced pregame state goes to the adapter, which is given the type of the page
        // fragments.
        mAdapter.forcePregameState(forcePregame);
    }

    protected String getEventId() {
        return mEventId;
    }

    protected abstract void addFragment(Player player);
}
