/*
 * Coordinates a pager of map pages with forced orientation changes. A tagged manager fragment with
 * no view holds the game data that dataLoaded pushes into it. Once the data is in,
 * initializeMapSwitcher builds the pages for the current orientation: two tabbed pages in
 * portrait, and only the selected page in landscape. A click routed to this activity locks
 * landscape, and back in landscape locks portrait; a sensor listener then waits until the device
 * is physically turned to match and releases the lock. The waiting flag, the data-loaded flag and
 * the tab index survive recreation through the saved state.
 */
package elreno.module.stats.soccer.stats.touchmap;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.melrera.elreno.module.stats.soccer.R;

import elreno.module.stats.soccer.stats.core.SoccerStatsActivity;
import elreno.view.PagerSlidingTabStrip;
import elreno.view.TabsAdapter;

/**
 * Hosts the soccer shot chart and heat map pages in portrait and landscape.
 */
public class SoccerMapManagerActivity extends SoccerStatsActivity implements View.OnClickListener {

    private static final String ORIENTATION_LISTENING = "orientationListening";
    private static final String DATA_LOADED = "dataLoaded";
    private static final String TAB_INDEX = "index";
    private SoccerTouchMapManagerFragment mTouchMapManagerFragment;
    /**
     * True while a sensor listener is waiting to release a forced orientation; it is saved so the
     * wait resumes after recreation.
     */
    private boolean mOrientationListening = false;
    private boolean mDataLoaded = false;
    private OrientationEventListener mPortraitOrientationListener;
    private OrientationEventListener mLandscapeOrientationListener;

    private SoccerTouchMapPortraitManagerFragment soccerTouchMapPortraitFragment;
    private SoccerShotMapPortraitManagerFragment soccerShotMapPortraitFragment;
    private SoccerTouchMapLandscapeManagerFragment soccerTouchMapLandscapeFragment;
    private SoccerShotMapLandscapeManagerFragment soccerShotMapLandscapeFragment;

    private ViewPager mViewPager;
    private TabsAdapter mAdapterPortrait;
    private TabsAdapter mAdapterLand;
    /**
     * Selected page, where 0 is the shot chart and 1 the heat map; it is set from the intent, from
     * the portrait pager and from saved state.
     */
    private int mCurrentIndex;

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // A tab query parameter in the intent data picks the starting page, so tab=1 opens the
        // heat map. A non-numeric value is ignored and the index keeps its prior value, which is 0
        // on a fresh start.
        if (getIntent().getData() != null) {
            String tabIndex = getIntent().getData().getQueryParameter("tab");
            if (!TextUtils.isEmpty(tabIndex)) {
                try {
                    mCurrentIndex = Integer.valueOf(tabIndex);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.soccer_map_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Reusing a fragment already registered under this tag keeps a single data holder across
        // recreation instead of adding a second one.
        mTouchMapManagerFragment = (SoccerTouchMapManagerFragment)
                getSupportFragmentManager().findFragmentByTag("TouchMapManager");
        if (mTouchMapManagerFragment == null) {
            mTouchMapManagerFragment = new SoccerTouchMapManagerFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(mTouchMapManagerFragment, "TouchMapManager")
                    .commit();
        }

        mPortraitOrientationListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_UI) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Degrees run clockwise from the natural position, and this accepts readings
                // within 30 of upright or upside down; exactly 0 and the unknown value -1 do not
                // match. Setting UNSPECIFIED lets the system choose the orientation again, and the
                // listener disables itself so it acts once.
                if ((orientation > 0 && orientation < 30)
                        || (orientation > 150 && orientation < 210)
                        || orientation > 330) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    mOrientationListening = false;
                    mPortraitOrientationListener.disable();
                }
            }
        };

        mLandscapeOrientationListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_UI) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Matches within 30 degrees of either sideways position, 90 or 270.
                if ((orientation > 60 && orientation < 120)
                        || (orientation > 240 && orientation < 300)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    mOrientationListening = false;
                    mLandscapeOrientationListener.disable();
                }
            }
        };

        int orientation = getResources().getConfiguration().orientation;
        // Landscape runs fullscreen without the action bar, while portrait shows the bar and
        // clears all system UI flags on the decor view.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Hide Action Bar
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Show Action Bar
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }

            getWindow().getDecorView().setSystemUiVisibility(0);
        }

        // Which pagers exist depends on the layout inflated for the current orientation; each one
        // found gets its own adapter wired to the tab strip.
        mViewPager = findViewById(R.id.viewPager);
        ViewPager viewPagerLand = findViewById(R.id.viewPagerLand);

        PagerSlidingTabStrip tabs = findViewById(R.id.tabStrip);
        // Landscape mode ViewPager
        if (viewPagerLand != null) {
            mAdapterLand = new TabsAdapter(this, tabs);
            viewPagerLand.setAdapter(mAdapterLand);
            if (tabs != null){
                tabs.setViewPager(viewPagerLand);
            }
        }

        // Portrait Mode ViewPager
        if (mViewPager != null && tabs != null) {
            tabs.setVisibility(View.VISIBLE);

            mAdapterPortrait = new TabsAdapter(this, tabs);
            mViewPager.setAdapter(mAdapterPortrait);
            tabs.setViewPager(mViewPager);
            // Only the portrait pager records the selected page, so mCurrentIndex follows swipes
            // there and is saved with the state.
            tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int index) {
                    mCurrentIndex = index;
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops sensor updates while the screen is hidden; onResume re-enables a listener if a
        // release is still pending.
        mPortraitOrientationListener.disable();
        mLandscapeOrientationListener.disable();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes a listener that was still waiting to release the orientation lock, including
        // one that was waiting before recreation.
        if (mOrientationListening) {
            // A landscape request means onClick started the wait; any other request is treated as
            // the portrait wait begun by onBackPressed.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mLandscapeOrientationListener.enable();
            } else {
                mPortraitOrientationListener.enable();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ORIENTATION_LISTENING, mOrientationListening);
        outState.putBoolean(DATA_LOADED, mDataLoaded);
        outState.putInt(TAB_INDEX, mCurrentIndex);
    }

    @Override
    public void dataLoaded() {
        // Returns early if called before onCreate has set the manager fragment.
        if (mTouchMapManagerFragment == null) {
            return;
        }
        mTouchMapManagerFragment.setEvent(getEvent());
        mTouchMapManagerFragment.setGameStats(getGameStats());
        mTouchMapManagerFragment.setLeftTeam(getLeftTeam());
        mTouchMapManagerFragment.setRightTeam(getRightTeam());
        mTouchMapManagerFragment.setRightTeamStats(getRightTeamStats());
        mTouchMapManagerFragment.setLeftTeamStats(getLeftTeamStats());
        mDataLoaded = true;

        // Pages are built only once the data holder has been filled.
        initializeMapSwitcher();
        // A portrait lock that no listener is waiting to release, such as the one showNoStatsIcon
        // sets, is lifted so the pages can rotate.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && !mOrientationListening) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }


    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of leaving, and the listener releases
        // that lock once the device is held upright. Without a usable sensor, the portrait lock
        // stays and no wait is recorded.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (mPortraitOrientationListener.canDetectOrientation()) {
                mOrientationListening = true;
                mPortraitOrientationListener.enable();
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View v) {
        // After landscape is locked, the landscape listener releases the lock once the device is
        // actually turned sideways, so later rotation follows the sensor again.
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        if (mLandscapeOrientationListener.canDetectOrientation()) {
            mOrientationListening = true;
            mLandscapeOrientationListener.enable();
        }
    }

    @Override
    protected Fragment getMainContentFragment() {
        // Adds both pages to the adapter for the current orientation and returns null rather than
        // a single fragment; the pages come from the fields that initializeMapSwitcher fills.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mAdapterPortrait.addPage(getResources().getString(R.string.stats_soccer_shot_chart)
                    , soccerShotMapPortraitFragment);
            mAdapterPortrait.addPage(getResources().getString(R.string.stats_soccer_heat_map)
                    , soccerTouchMapPortraitFragment);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mAdapterLand.addPage(soccerShotMapLandscapeFragment);
            mAdapterLand.addPage(soccerTouchMapLandscapeFragment);
        }
        return null;
    }

    @Override
    protected void showNoStatsIcon() {
        // With nothing to show, the screen is held in portrait; dataLoaded lifts this lock if data
        // arrives later.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.showNoStatsIcon();
    }

    private void initializeMapSwitcher() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The empty-adapter check keeps repeated calls, from dataLoaded and from
            // onRestoreInstanceState, from adding pages twice. In landscape this relies on the
            // layout providing the landscape pager, since mAdapterLand is set only then.
            if (mAdapterLand.getCount() == 0) {
                soccerShotMapLandscapeFragment = new SoccerShotMapLandscapeManagerFragment();
                soccerTouchMapLandscapeFragment = new SoccerTouchMapLandscapeManagerFragment();
                // Landscape shows only the page mCurrentIndex selects, 0 for the shot chart and 1
                // for the heat map; any other index adds no page.
                if (mCurrentIndex == 0) {
                    mAdapterLand.addPage(soccerShotMapLandscapeFragment);
                } else if(mCurrentIndex == 1) {
                    mAdapterLand.addPage(soccerTouchMapLandscapeFragment);
                }
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mAdapterPortrait.getCount() == 0) {
                soccerShotMapPortraitFragment = new SoccerShotMapPortraitManagerFragment();
                soccerTouchMapPortraitFragment = new SoccerTouchMapPortraitManagerFragment();
                mAdapterPortrait.addPage(getResources().getString(R.string.stats_soccer_shot_chart)
                        , soccerShotMapPortraitFragment);
                mAdapterPortrait.addPage(getResources().getString(R.string.stats_soccer_heat_map)
                        , soccerTouchMapPortraitFragment);
                // Opens on the saved or deep-linked tab.
                mViewPager.setCurrentItem(mCurrentIndex);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the adapters exist; pages are rebuilt here only if data had
        // arrived before recreation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ORIENTATION_LISTENING)) {
                mOrientationListening = savedInstanceState.getBoolean(ORIENTATION_LISTENING);
            }
            if (savedInstanceState.containsKey(DATA_LOADED)) {
                mDataLoaded = savedInstanceState.getBoolean(DATA_LOADED);
            }
            if (savedInstanceState.containsKey(TAB_INDEX)) {
                mCurrentIndex = savedInstanceState.getInt(TAB_INDEX);
            }
            if (mDataLoaded){
                initializeMapSwitcher();
            }

        }
    }
}
