/*
 * Tabs adapter that switches every one of its stats fragments between live and forced pregame
 * display from the action bar. initializeContextNavigation puts a context list in the action bar,
 * and picking an entry calls forcePregameState. That method stores the flag and runs update, which
 * passes the flag to each existing fragment and tells it to update. getItem sets the same flag on
 * fragments created afterwards.
 */
package elreno.module.stats.core.views;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.widget.ArrayAdapter;

import elreno.module.BaseModuleFragment;
import elreno.module.stats.core.StatsContextSwitcher;
import elreno.util.StatsUtil;
import elreno.view.PagerSlidingTabStrip;
import elreno.view.TabsAdapter;

/**
 * Tabs adapter for handling stats contexts, typically live stats and preview stats
 */
public class StatsContextSwitchingTabsAdapter<T extends BaseModuleFragment & StatsContextSwitcher> extends TabsAdapter implements StatsContextSwitcher {
    // Variables
    protected boolean mForcePregameStats;
    /**
     * Position last handled by the list callback; its initial 0 means an opening selection of
     * position 0 triggers nothing.
     */
    protected int mCurrentItemPosition;

    // API

    public StatsContextSwitchingTabsAdapter(Fragment source) {
        super(source);
    }

    public StatsContextSwitchingTabsAdapter(Fragment source, PagerSlidingTabStrip tabStrip) {
        super(source, tabStrip);
    }

    @Override
    public void initializeContextNavigation() {
        ArrayAdapter contextAdapter = StatsUtil.generateStatsContextSwitcherAdapter(getContext());

        ActionBar actionBar = getContext().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            actionBar.setListNavigationCallbacks(contextAdapter, (itemPosition, itemId) -> {
                    // Selecting the current entry again does nothing. Entry 0 clears the pregame
                    // flag and every later entry sets it.
                    if (itemPosition != mCurrentItemPosition) {
                        mCurrentItemPosition = itemPosition;
                        if (itemPosition == 0) {
                            forcePregameState(false);
                        } else {
                            forcePregameState(true);
                        }
                    }

                    // Returning true reports the list navigation event as consumed.
                    return true;
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override public Fragment getItem(int position) {
        Fragment fragment = super.getItem(position);

        // The fragment must be both a StatsContextSwitcher and a BaseModuleFragment to fit T;
        // otherwise an IllegalStateException is thrown.
        if (fragment instanceof StatsContextSwitcher && fragment instanceof BaseModuleFragment) {
            T contextSwitchingFragment = (T) fragment;

            contextSwitchingFragment.forcePregameState(mForcePregameStats);

            return contextSwitchingFragment;
        }

        throw new IllegalStateException("Fragment must implement StatsContextSwitcher and extend BaseModuleFragment");
    }

    @Override public void update() {
        for (int i = 0; i < getCount(); i++) {
            // A null here is a tab whose fragment does not exist yet; it picks up the flag later
            // in getItem.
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

        // The flag is saved first so that update sends the new value to the fragments.
        update();
    }

    @Override
    public boolean getPregameForced() {
        return mForcePregameStats;
    }
}
