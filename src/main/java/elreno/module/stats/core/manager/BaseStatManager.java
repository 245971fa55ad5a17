/*
 * Tracks a set of requested stat types for one event, storing each result and marking which keys
 * have arrived. init records the requested keys, picks a refresh interval from the event's timing
 * and then calls the subclass's loadData; update calls loadData again. Subclasses report each
 * result through setData, which counts a null as an error and calls notifyLoaded once every
 * requested key is marked loaded.
 */
package elreno.module.stats.core.manager;

import com.melrera.fan360.StatEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elreno.manager.BaseNotificationManager;
import elreno.util.EventUtil;

/**
 * Base class for managing player stats kind of data
 */
public abstract class BaseStatManager<
        T extends BaseNotificationManager<T>,
        E extends Enum<?>> extends BaseNotificationManager<T> {

    protected static final int PREGAME_REFRESH_TIME = 60 * 1000;
    protected static final int IN_GAME_REFRESH_TIME = 30 * 1000;
    /**
     * Past events get the largest possible int as their interval.
     */
    protected static final int AFTER_GAME_REFRESH_TIME = Integer.MAX_VALUE;

    protected StatEvent mStatEvent;

    protected Map<E, Object> mStatsObjectMap = new HashMap<>();
    protected Map<E, Boolean> mStatsToLoadMap = new HashMap<>();
    protected Map<E, Boolean> mStatsLoadedMap = new HashMap<>();

    private int mCurrentRefreshTime;

    protected boolean mHasErrors;

    protected void init(StatEvent event, List<E> keyList) {

        if (keyList == null || keyList.isEmpty())
            throw new IllegalArgumentException("Must load at least one type of stats!");

        // Populate should load stats
        for (E statKey : keyList) {
            mStatsToLoadMap.put(statKey, true);
        }

        if (event == null)
            throw new IllegalArgumentException("Must send an event as context for Stats manager!");

        mStatEvent = event;

        // determine refresh time
        if (EventUtil.isCurrent(mStatEvent)) {
            mCurrentRefreshTime = IN_GAME_REFRESH_TIME;
        } else if (EventUtil.isCurrentOrPastEvent(mStatEvent)) {
            mCurrentRefreshTime = AFTER_GAME_REFRESH_TIME;
        } else {
            mCurrentRefreshTime = PREGAME_REFRESH_TIME;
        }

        // Runs last, after mStatEvent and the refresh time are set, so loadData can read them.
        loadData();
    }

    @Override
    public int getRefreshTime() {
        return mCurrentRefreshTime;
    }
    
    /**
     * Stores null for each requested key in keyList, which marks it loaded and sets mHasErrors;
     * keys never requested are skipped.
     */
    protected void setErrors(List<E> keyList) {
        for (E statKey : keyList) {
            if (mStatsToLoadMap.containsKey(statKey)) {
                this.setData(statKey, null);
            }
        }
    }
    
    /**
     * Check if a stat type is expected to be loaded
     * @param statKey a key in the loading map
     * @return true if the key is expected to be loaded
     */
    protected boolean shouldLoadStatByKey(E statKey) {
        if (mStatsToLoadMap != null) {
            Boolean shouldLoad = mStatsToLoadMap.get(statKey);
            if (shouldLoad == null) return false;
            return shouldLoad;
        } 
        return false;

    }

    /**
     * Check if all data has been loaded (finished refresh)
     */
    public boolean isLoaded() {
        // A key missing from mStatsLoadedMap counts as not loaded, so after resetLoaded this stays
        // false until every requested key is set again.
        for(E key : mStatsToLoadMap.keySet()) {
            Boolean isLoaded = mStatsLoadedMap.get(key);
            if (isLoaded == null || !isLoaded) return false;
        }
        return true;
    }

    /**
     * Check if there's data for each stat that was requested to be loaded.
     */
    public boolean hasAllData() {
        for(E key : mStatsToLoadMap.keySet()) {
            // A key stored as null after an error fails here, so isLoaded can be true while
            // hasAllData is false.
            if (mStatsObjectMap.get(key) == null)
                return false;
        }
        return true;
    }


    protected void notifyLoadedIfAllData() {
        if (isLoaded()) {
            notifyLoaded();
        }
    }

    @Override
    public void update() {
        loadData();
    }

    protected void resetLoaded() {
        // Clears only the loaded flags; stored data in mStatsObjectMap stays.
        mStatsLoadedMap = new HashMap<>();
    }

    /**
     * Load the requested stats data
     */
    protected abstract void loadData();

    protected <P, S> Map<P, S> getDataMapByKey(E key, Class<P> firstParam, Class<S> secondParam) {
        // Unchecked cast: the Class arguments only fix P and S and are never used to check the
        // stored map.
        return (Map<P, S>) mStatsObjectMap.get(key);
    }

    protected void setData(E key, Object data) {
        // Nothing in this class sets mHasErrors back to false.
        if (data == null) {
            mHasErrors = true;
        }

        mStatsLoadedMap.put(key, true);
        mStatsObjectMap.put(key, data);

        // Checks all requested keys again on each call, so once all are loaded, every later
        // setData calls notifyLoaded again.
        notifyLoadedIfAllData();
    }

    public boolean hasErrors() {
        return mHasErrors;
    }
}
