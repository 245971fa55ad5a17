/*
 * Asset-tabs adapter that lets the action bar switch all its stats fragments between live and
 * forced pregame display. initializeContextNavigation installs a list navigation whose selection
 * sets the flag. forcePregameState stores the flag and calls update, which pushes it to every
 * fragment already created. getItem applies it to each newly created fragment, so tabs made later
 * match the current mode.
 */
package elreno.module.stats.core.views;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.widget.ArrayAdapter;

import elreno.module.BaseModuleFragment;
import elreno.module.stats.core.StatsContextSwitcher;
import elreno.util.StatsUtil;
import elreno.view.AssetTabsAdapter;
import elreno.view.PagerSlidingTabStrip;

public class StatsContextSwitchingAssetTabsAdapter<T extends BaseModuleFragment & StatsContextSwitcher> extends AssetTabsAdapter implements StatsContextSwitcher {
    // Variables
    protected boolean mForcePregameStats;
    /**
     * Last list position acted on. It starts at 0, so a first selection of position 0 changes
     * nothing.
     */
    protected int mCurrentItemPosition;

    // API

    public StatsContextSwitchingAssetTabsAdapter(Fragment source) {
        super(source);
    }

    public StatsContextSwitchingAssetTabsAdapter(Fragment source, PagerSlidingTabStrip tabStrip) {
        super(source, tabStrip);
    }

    @Override
    public void initializeContextNavigation() {
        ArrayAdapter contextAdapter = StatsUtil.generateStatsContextSwitcherAdapter(getContext());

        ActionBar actionBar = getContext().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            actionBar.setListNavigationCallbacks(contextAdapter, (itemPosition, itemId) -> {
                // Reselecting the same item is ignored. Position 0 shows live stats, and any other
                // position forces pregame stats.
                if (itemPosition != mCurrentItemPosition) {
                    mCurrentItemPosition = itemPosition;
                    if (itemPosition == 0) {
                        forcePregameState(false);
                    } else {
                        forcePregameState(true);
                    }
                }

                // Returning true marks the navigation event as handled.
                return true;
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = super.getItem(position);

        // Both checks match T's two bounds before the cast; any other fragment type makes getItem
        // throw.
        if (fragment instanceof StatsContextSwitcher && fragment instanceof BaseModuleFragment) {
            T contextSwitchingFragment = (T) fragment;

            contextSwitchingFragment.forcePregameState(mForcePregameStats);

            return contextSwitchingFragment;
        }

        throw new IllegalStateException("Fragment must implement StatsContextSwitcher and extend BaseModuleFragment");
    }

    @Override
    public void update() {
        for (int i = 0; i < getCount(); i++) {
            // Pages not yet created return null and are skipped; getItem gives them the flag when
            // they are made.
            Fragment fragment = getFragmentByIndex(i);

            if (fragment != null) {
                @SuppressWarnings("unchecked")
                T contextSwitchingFragment = (T) fragment;

                contextSwitchingFragment.forcePregameState(mForcePregameStats);
                contextSwitchingFragment.update();
            }
        }
    }


    // -- StatsContextSwitcher
    @Override
    public void forcePregameState(boolean forced) {
        mForcePregameStats = forced;

        // Storing the flag before update ensures every existing fragment receives the new value.
        update();
    }

    @Override
    public boolean getPregameForced() {
        return mForcePregameStats;
    }
}
