/*
 * Shows a league's scores for the current week in a pull-to-refresh list and reloads them 30
 * seconds after each completed load while the screen is resumed. The league, conference and client
 * ids come from the launching intent's URI. onResume starts a chain of three service calls, each
 * started from the previous one's success callback: weeks for today, events of the first week
 * returned, then game stats for those events. processEvents splits the events into current, future
 * and completed groups for the adapter a subclass supplies, then schedules the next reload on the
 * handler that onPause clears.
 */
package elreno.module.stats.core.scores;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.melrera.fan360.EventStatus;
import com.melrera.fan360.StatEvent;
import com.melrera.fan360.stats.Week;
import com.melrera.fan360.stats.football.FootballGameStats;
import com.melrera.elreno.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import elreno.module.ModuleActivity;
import elreno.service.retrofit.RetrofitLeagueService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.EventUtil;
import elreno.util.LocalizedStringUtil;
import elreno.util.StatsUtil;

public abstract class BaseScoresActivity<T extends BaseScoresAdapter> extends ModuleActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Delay between automatic reloads in milliseconds, that is 30 seconds.
     */
    private static final long REFRESH_TIME = 30000;

    private SwipeRefreshLayout refreshList;
    private ListView list;
    private View noData;
    private T mAdapter;
    private String mLeagueId;
    private String mConferenceId;
    private String mClientId;
    private Handler mHandler;

    private RetrofitLeagueService mLeagueService;
    /**
     * Sorted events of the latest event load. sortAndLoadStats stores them before requesting
     * stats, and the stats and processing steps read them afterwards to attach stats and split the
     * events into groups.
     */
    private List<StatEvent> mEvents;

    /**
     * Posted on mHandler. It reloads with repeatCall true, so each load that reaches processEvents
     * schedules the next one, forming the refresh cycle.
     */
    private Runnable persistentDataReload = () -> loadData(true);

    /**
     * Puts null events last, then events with a start time before those without, earlier times
     * first, with the localized name breaking ties. Two events without a time compare equal.
     * Example: 18:00 "B", 18:00 "A" and untimed "C" sort as A, B, C.
     */
    private Comparator<StatEvent> orderEvents = (event1, event2) -> {
        if (event1 == null || event2 == null) {
            if (event1 != null) {
                return -1;
            } else if (event2 != null) {
                return 1;
            }
            return 0;
        }

        if (event1.displayStartTime != null && event2.displayStartTime != null) {
            int compInt = event1.displayStartTime.compareTo(event2.displayStartTime);
            return compInt != 0 ? compInt : LocalizedStringUtil.getString(event1.name).compareTo(LocalizedStringUtil.getString(event2.name));
        } else if (event1.displayStartTime != null) {
            return -1;
        } else if (event2.displayStartTime != null) {
            return 1;
        }

        return 0;
    };

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);

        // The ids are read only from query parameters of the intent's data URI, and any missing
        // one stays null. A missing leagueId makes onResume show the empty state and send no
        // request.
        if (getIntent().getData() != null) {
            Uri data = getIntent().getData();
            mLeagueId = data.getQueryParameter("leagueId");
            mConferenceId = data.getQueryParameter("conferenceId");
            mClientId = data.getQueryParameter("clientId");
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.stats_core_base_scores_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshList = findViewById(R.id.pullToRefreshContainer);
        list = findViewById(R.id.pullToRefreshList);
        noData = findViewById(R.id.noData);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh handler is created on each resume. onPause nulls it, and processEvents schedules
        // a reload only while it is non-null, so the cycle ends while paused.
        mHandler = new Handler();

        refreshList.setOnRefreshListener(this);

        if (!TextUtils.isEmpty(mLeagueId)) {
            mLeagueService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitLeagueService.class);

            showProgress();

            refreshList.setVisibility(View.INVISIBLE);
            // The list keeps its first adapter, so reuse it across resumes
            if (mAdapter == null) {
                mAdapter = getNewAdapter(mClientId);
            }
            loadData(true);
        } else {
            showNoData();
        }

    }

    protected abstract T getNewAdapter(String clientId);

    @Override
    public void onPause() {
        super.onPause();

        // A request already in flight still completes, but its processEvents finds no handler and
        // schedules nothing.
        if (mHandler != null) {
            mHandler.removeCallbacks(persistentDataReload);
            mHandler = null;
        }
    }

    private void loadData(boolean repeatCall) {
        if (!TextUtils.isEmpty(mLeagueId)) {
            loadLeagueWeek(repeatCall);
        }
    }

    private void showNoData() {
        if (!isFinishing()) {
            hideProgress();
            refreshList.setRefreshing(false);
            refreshList.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
    }

    private void loadLeagueWeek(final boolean repeatCall) {
        mLeagueService.getWeeksForLeague(mLeagueId, RetrofitFan360ServiceProvider.getFan360FormattedDate(new Date()))
                .enqueue(ElrenoCallback.ofList(Week.class)
                        .onSuccess((call, response) -> setWeekAsToday(response.body(), repeatCall))
                        .onFailure((call, t) -> showNoData()));
    }

    protected void loadEventsForWeek(Week week, final boolean repeatCall) {
        mLeagueService.getLeagueEvents(mLeagueId, mConferenceId, week.season, week.week == null ? null : String.valueOf(week.week))
                .enqueue(ElrenoCallback.ofGeneric(StatEvent.class)
                        .onResultList((call, response) -> {
                            sortAndLoadStats(response.body(), repeatCall);
                        })
                        .onFailure((call, t) -> showNoData()));
    }

    protected void loadWeekGameStats(List<String> eventIds, final boolean repeatCall) {
        mLeagueService.getGameStatsForLeague(mLeagueId, eventIds)
                .enqueue(ElrenoCallback.ofGeneric(FootballGameStats.class)
                        .onResultList((call, response) -> setGameStatsAndProcess(response.body(), repeatCall))
                        .onFailure((call, t) -> checkIsFinishingAndProcess(repeatCall)));
    }

    /**
     * Takes the first week returned as the current one. If the activity is finishing or the week
     * list is null or empty, the empty state is shown and the chain stops there, with no reload
     * scheduled.
     */
    private void setWeekAsToday(List<Week> weeks, boolean repeatCall) {
        if (isFinishing() || weeks == null || weeks.isEmpty()) {
            showNoData();
        } else {
            Week currentWeek = weeks.get(0);
            mAdapter.setWeek(currentWeek);
            loadEventsForWeek(currentWeek, repeatCall);
        }
    }

    private void sortAndLoadStats(List<StatEvent> events, boolean repeatCall) {
        if (isFinishing() || events == null || events.isEmpty()) {
            showNoData();
        } else {
            // Sorts in place, so the id list, mEvents and each group built later keep the
            // comparator's order.
            Collections.sort(events, orderEvents);
            mEvents = events;
            List<String> eventIds = new ArrayList<>();
            for (StatEvent event : events) {
                eventIds.add(event.id);
            }
            loadWeekGameStats(eventIds, repeatCall);
        }
    }

    /**
     * Attaches each stat record to the first event with the same id, and stats with no matching
     * event are ignored. An empty or missing stats list, like a failed stats call, still shows the
     * events, all treated as having no stats.
     */
    private void setGameStatsAndProcess(List<FootballGameStats> gameStats, boolean repeatCall) {
        if (isFinishing() || gameStats == null || gameStats.isEmpty()) {
            checkIsFinishingAndProcess(repeatCall);
        } else {

            for (FootballGameStats stat : gameStats) {
                for (StatEvent event : mEvents) {
                    if (stat.eventId.equals(event.id)) {
                        event.gameStats = stat;
                        break;
                    }
                }
            }

            processEvents(repeatCall);
        }
    }

    private void checkIsFinishingAndProcess(boolean repeatCall) {
        if (!isFinishing()) {
            processEvents(repeatCall);
        }
    }

    protected void processEvents(boolean repeatCall) {

        // Loops over a copy-on-write copy because events are removed during the loop. Its iterator
        // reads a snapshot, so removals don't throw ConcurrentModificationException, and mEvents
        // itself is left unchanged.
        List<StatEvent> events = new CopyOnWriteArrayList<>(mEvents);
        List<StatEvent> futureEvents = new ArrayList<>();
        List<StatEvent> currentEvents = new ArrayList<>();
        List<StatEvent> completedEvents = new ArrayList<>();

        // Events without stats go to the future group when EventUtil counts them as current or
        // future. Events with stats are completed when post-game or no longer current, live when
        // StatsUtil reports them in game, and otherwise future. An event with no stats that is
        // past lands in no group and is not shown.
        for (StatEvent incomingEvent : events) {
            if (incomingEvent.gameStats == null && EventUtil.isCurrentOrFutureEvent(incomingEvent)) {
                futureEvents.add(incomingEvent);
                events.remove(incomingEvent);
            } else if (incomingEvent.gameStats != null) {
                if ((incomingEvent.gameStats.status != null && incomingEvent.gameStats.status.equals(EventStatus.POST_GAME)) || !EventUtil.isCurrentOrFutureEvent(incomingEvent)) {
                    completedEvents.add(incomingEvent);
                    events.remove(incomingEvent);
                } else if (StatsUtil.inGame(incomingEvent.gameStats)) {
                    currentEvents.add(incomingEvent);
                    events.remove(incomingEvent);
                } else {
                    futureEvents.add(incomingEvent);
                    events.remove(incomingEvent);
                }
            }
        }

        mAdapter.setCompletedEvents(completedEvents);
        mAdapter.setFutureEvents(futureEvents);
        mAdapter.setCurrentEvents(currentEvents);

        // The adapter is attached only once, and later loads replace the lists on that same
        // instance.
        if (list.getAdapter() == null) {
            list.setAdapter(mAdapter);
        }

        refreshList.setVisibility(View.VISIBLE);
        list.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        hideProgress();

        if (refreshList != null) {
            refreshList.setRefreshing(false);
        }

        // Only the automatic chain, where repeatCall is true, reschedules. A pull-to-refresh load
        // passes false and leaves any pending reload as it is. Removing first keeps at most one
        // reload pending.
        if (repeatCall && mHandler != null) {
            mHandler.removeCallbacks(persistentDataReload);
            mHandler.postDelayed(persistentDataReload, REFRESH_TIME);
        }
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

}
