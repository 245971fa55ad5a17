/*
 * Base activity that resolves a stat event and then calls the eventInitialized hook. The event
 * comes from the extras as a parcel or an id, or as query parameters from the intent's link. If
 * only an id is known, onResume fetches the event. A missing event or a failed or empty fetch
 * shows the no-stats view. The action bar list navigation switches between normal mode at position
 * 0 and forced pregame at other positions, and each switch calls update().
 */
package elreno.module.stats.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melrera.fan360.StatEvent;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;

import elreno.module.ModuleActivity;
import elreno.service.retrofit.RetrofitStatEventService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.EventUtil;
import elreno.util.StatsUtil;

public abstract class BaseStatsActivity extends ModuleActivity implements StatsContextSwitcher {
    public static final String STAT_EVENT_KEY = "StatEvent";

    private StatEvent mEvent;
    private String mStatEventId;
    private String mClientId;

    private boolean mPregameForced;
    /**
     * -1 means no navigation position is remembered yet.
     */
    private int mNavigationSelected = -1;
    private int mCurrentItemPosition;

    protected TextView noStats;
    protected View fragmentContainer;

    @Override
    public void parseExtras(Bundle savedInstanceState) {
        super.parseExtras(savedInstanceState);

        // Either key is enough to take this branch, and the other value may then be null.
        if (savedInstanceState != null && (savedInstanceState.containsKey(STAT_EVENT_KEY) ||
                savedInstanceState.containsKey(DescriptorMetadataType.STAT_EVENT_ID.toString()))) {
            mEvent = savedInstanceState.getParcelable(STAT_EVENT_KEY);
            mStatEventId = savedInstanceState.getString(DescriptorMetadataType.STAT_EVENT_ID.toString());
        } else if (getIntent().getData() != null) {
            mStatEventId = getIntent().getData().getQueryParameter("statEventId");
            mClientId = getIntent().getData().getQueryParameter("clientId");
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        noStats = findViewById(R.id.noStats);

        fragmentContainer = findViewById(R.id.fragmentContainer);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The event is fetched only when an id is known and no event is held. Later resumes take
        // the next branch and call eventInitialized again.
        if (!TextUtils.isEmpty(mStatEventId) && mEvent == null) {
            showProgress();

            RetrofitFan360ServiceProvider
                    .getRetrofitServiceForClass(RetrofitStatEventService.class)
                            .getStatEvent(mStatEventId)
                            .enqueue(ElrenoCallback.of(StatEvent.class)
                                    .onSuccess((c,r) -> setAndInitializeEvent(r.body()))
                                    .onFailure((c,t) -> showNoStatsIcon()));
        } else if (mEvent != null) {
            showProgress();
            eventInitialized();
        } else {
            showNoStatsIcon();
        }
    }

    @Override
    public void forcePregameState(boolean forcePregame) {
        mPregameForced = forcePregame;
        update();
    }

    @Override
    public boolean getPregameForced() {
        return mPregameForced;
    }

    @Override
    public void initializeContextNavigation() {
        ActionBar actionBar = getSupportActionBar();

        // A position remembered in onPause is applied again instead of installing a new adapter.
        if (hasNavigationSelected()) {
            if (actionBar != null) {
                actionBar.setSelectedNavigationItem(getNavigationSelected());
            }
        } else {
            ArrayAdapter adapter = StatsUtil.generateStatsContextSwitcherAdapter(BaseStatsActivity.this);

            if(actionBar != null) {
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

                actionBar.setListNavigationCallbacks(adapter, (i, l) -> {
                    // Picking the same position again does nothing. mCurrentItemPosition starts at
                    // 0, so the first call at position 0 changes nothing. Picking position 1 calls
                    // forcePregameState(true), which then calls update().
                    if (i != mCurrentItemPosition) {
                        mCurrentItemPosition = i;
                        mNavigationSelected = mCurrentItemPosition;

                        if (mCurrentItemPosition == 0) {
                            forcePregameState(false);
                        } else {
                            forcePregameState(true);
                        }
                    }

                    return true;
                });
            }
        }
    }

    @Override
    public void onPause() {
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null && actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
            // Saves the position so that initializeContextNavigation can restore it.
            mNavigationSelected = getSupportActionBar().getSelectedNavigationIndex();
        }

        super.onPause();
    }

    private void setAndInitializeEvent(StatEvent event) {
        if (event != null) {
            mEvent = event;
            eventInitialized();
        } else {
            showNoStatsIcon();
        }
    }

    protected int getNavigationSelected() {
        return mNavigationSelected;
    }

    protected boolean hasNavigationSelected() {
        return mNavigationSelected >= 0;
    }

    public void init(boolean isSeasonPage) {
        // Subclasses that report a context switcher get either the navigation list or, on a season
        // page, a fixed season title.
        if(hasContextSwitcher()) {
            if(!isSeasonPage) {
                initializeContextNavigation();
            } else {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setTitle(R.string.stats_core_context_season);
                }
            }
        }
    }

    protected void showNoStatsIcon() {
        hideProgress();

        // When the layout has no fragment container, the main content fragment's view is hidden
        // instead, if one exists.
        if(fragmentContainer == null) {
            if(getMainContentFragment() != null) {
                View view = getMainContentFragment().getView();
                if(view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        } else {
            fragmentContainer.setVisibility(View.GONE);
        }

        if (noStats != null) {
            noStats.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPregame() {
        // Pregame means EventUtil does not find the held event to be current or past. The event
        // may still be null here.
        return !EventUtil.isCurrentOrPastEvent(mEvent);
    }

    public StatEvent getEvent() {
        return mEvent;
    }

    public String getClientId() {
        return mClientId;
    }

    /**
     * Default hook: there is no main content fragment.
     */
    protected Fragment getMainContentFragment() {
        return null;
    }

    /**
     * Called once the event is known. Subclasses build their content here.
     */
    public void eventInitialized() { }

    public boolean hasContextSwitcher() {
        return false;
    }
}
