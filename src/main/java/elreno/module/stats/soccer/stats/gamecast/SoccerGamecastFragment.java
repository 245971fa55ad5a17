/*
 * Shows a match as a scoreboard, a TimelineView strip of per-team events and a ListView of
 * play-by-play entries, and keeps the slider and the list in step. Scrolling the list moves the
 * slider to the minute of the first visible entry. Touching the strip calls onTimeChange, which
 * selects the list entry nearest that minute, and mAutomaticMove stops the scroll caused by that
 * selection from being fed back to the slider. Stoppage-time minutes are clamped to 45 or 90
 * before either view uses them. The manager setters must run before the team and stats setters,
 * which hand the managers to the scoreboard.
 */
package elreno.module.stats.soccer.stats.gamecast;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melrera.fan360.EventPeriod;
import com.melrera.fan360.GameCast;
import com.melrera.fan360.GameCastEntry;
import com.melrera.fan360.GameStats;
import com.melrera.fan360.PlayByPlayEntry;
import com.melrera.fan360.SoccerPlayByPlay;
import com.melrera.fan360.SoccerPlayByPlayEntry;
import com.melrera.fan360.StatEvent;
import com.melrera.fan360.Team;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.ArrayList;
import java.util.List;

import elreno.module.BaseModuleFragment;
import elreno.module.stats.core.livestats.LiveStatsRosterPlayerAdapter;
import elreno.module.stats.core.manager.GameStatsManager;
import elreno.module.stats.core.manager.TeamStatsManager;
import elreno.module.stats.soccer.views.SoccerScoreboardView;
import elreno.util.StatsUtil;

public class SoccerGamecastFragment extends BaseModuleFragment implements AbsListView.OnScrollListener, TimelineView.OnTimeChangeListener {
    private GameStatsManager mGameManager;
    private TeamStatsManager mTeamManager;
    protected GameCast mGameCast;
    /**
     * The last non-empty gamecast entry list; an empty later response keeps this one.
     */
    private List<GameCastEntry> mGameCastEntries;
    protected SoccerPlayByPlay mPlayByPlay;
    private ListView mTimelineList;
    private TimelineView mTimelineView;
    /**
     * True only while the list is flinging; setTimeListIndex then scrolls it rather than jumping.
     */
    private boolean fieldIsScrolling;
    /**
     * Set just before a programmatic setSelection so the next onScroll is skipped instead of
     * moving the slider again.
     */
    private boolean mAutomaticMove;
    private SoccerScoreboardView mScoreboard;
    private Team mRightTeam;
    private LiveStatsRosterPlayerAdapter mAdapter;
    private Team mLeftTeam;
    private GameStats mGameStats;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stats_soccer_gamecast, container, false);

        mTimelineView = view.findViewById(R.id.timelineView);
        mTimelineList = view.findViewById(R.id.timelineList);
        mScoreboard = view.findViewById(R.id.scoreboard);

        mTimelineView.setOnTimeChangeListener(this);
        mTimelineList.setOnScrollListener(this);

        mTimelineView.setLayerType(View.LAYER_TYPE_NONE, null);

        return view;
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skips one scroll event after setTimeListIndex so that moving the list does not move the
        // slider back.
        if (mAutomaticMove) {
            mAutomaticMove = false;
            return;
        }

        PlayByPlayEntry entry = (PlayByPlayEntry) listView.getItemAtPosition(firstVisibleItem);

        if (entry != null) {
            // Post-game and shoot-out entries put the slider at the end of the strip, 90; every
            // other entry's minute must parse as an integer.
            int minuteToMove = entry.period != EventPeriod.POST_GAME && entry.period != EventPeriod.SHOOT_OUT ? Integer.parseInt(entry.minute) : 90;

            mTimelineView.setSliderMinute(minuteToMove);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        fieldIsScrolling = i == SCROLL_STATE_FLING;
    }

    public void setRightTeam(Team team) {
        mRightTeam = team;
        mScoreboard.setTeamStatsManager(mTeamManager);
        mScoreboard.setGameStatsManager(mGameManager);
        mScoreboard.update();
        mTimelineView.setRightTeamName(StatsUtil.getTeamAbbreviation(team));
    }

    /**
     * The event argument is not read; the scoreboard is refreshed and shown only if game stats
     * were already accepted.
     */
    public void setEvent(StatEvent event) {
        if (mGameStats != null) {
            mScoreboard.setTeamStatsManager(mTeamManager);
            mScoreboard.setGameStatsManager(mGameManager);
            mScoreboard.update();
            mScoreboard.setVisibility(View.VISIBLE);
        }
    }

    public void setGameStats(GameStats gameStats) {
        // Stats without elapsed minutes are ignored whole, leaving the scoreboard hidden and
        // mGameStats unchanged.
        if (gameStats == null || gameStats.elapsedMinutes == null) {
            return;
        }

        mGameStats = gameStats;

        mScoreboard.setTeamStatsManager(mTeamManager);
        mScoreboard.setGameStatsManager(mGameManager);
        mScoreboard.update();
        mScoreboard.setVisibility(View.VISIBLE);
        // Also caps the minute a touch on the strip can select.
        mTimelineView.setCurrentTime(gameStats.elapsedMinutes);
    }

    public void setLeftTeam(Team team) {
        mLeftTeam = team;
        mScoreboard.setTeamStatsManager(mTeamManager);
        mScoreboard.setGameStatsManager(mGameManager);
        mScoreboard.update();
        mTimelineView.setLeftTeamName(StatsUtil.getTeamAbbreviation(team));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(listener);
        }
    }

    public void setPlayByPlay(SoccerPlayByPlay playByPlay) {
        mPlayByPlay = playByPlay;
        int count = playByPlay.entries == null ? 0 : playByPlay.entries.size();

        // The list is rebuilt only when the entry count changes: with 12 entries shown, a new
        // response of 12 leaves the list and its scroll position alone, while 13 replaces the
        // adapter.
        if (count > 0 && count != mTimelineList.getCount()) {
            updatePlayByPlay(playByPlay);
        }
    }

    public void setGamecast(GameCast body) {
        mGameCast = body;
        updateGameCast(body);
    }

    private void updateGameCast(GameCast body) {
        List<GameCastEntry> events = body.gameCastEntries;

        // Returns only when there is nothing new and nothing earlier to draw.
        if ((events == null || events.isEmpty()) && mGameCastEntries == null) {
            return;
        }

        if (events != null && !events.isEmpty()) {
            mGameCastEntries = events;
        }

        // Stoppage time is shown at the end of its half
        for (GameCastEntry entry : mGameCastEntries) {
            // Entries are changed in place, so a first-half "47" becomes "45"; running it again
            // changes nothing.
            if (entry.period == EventPeriod.FIRST_HALF && Integer.parseInt(entry.minute) > 45) {
                entry.minute = "45";
            } else if (entry.period == EventPeriod.SECOND_HALF && Integer.parseInt(entry.minute) > 90) {
                entry.minute = "90";
            }
        }

        // Entries whose team id matches neither team are left off the strip.
        if (mLeftTeam != null && mRightTeam != null) {
            ArrayList<GameCastEntry> leftTeamEntries = new ArrayList<>();
            ArrayList<GameCastEntry> rightTeamEntries = new ArrayList<>();

            for (GameCastEntry entry : mGameCastEntries) {
                if (entry.teamId.equals(mRightTeam.id)) {
                    rightTeamEntries.add(entry);
                } else if (entry.teamId.equals(mLeftTeam.id)) {
                    leftTeamEntries.add(entry);
                }
            }

            mTimelineView.setLeftEvents(leftTeamEntries);
            mTimelineView.setRightEvents(rightTeamEntries);
        }
    }

    private void updatePlayByPlay(SoccerPlayByPlay playByPlay) {
        final List<SoccerPlayByPlayEntry> entries = playByPlay.entries;

        for (PlayByPlayEntry entry : entries) {
            // Runs before the clamp loop so that Integer.parseInt does not get "NaN".
            if (entry.minute.equals("NaN")) {
                entry.minute = "0";
            }
        }

        // Stoppage time is shown at the end of its half
        for (PlayByPlayEntry entry : entries) {
            if (entry.period == EventPeriod.FIRST_HALF && Integer.parseInt(entry.minute) > 45) {
                entry.minute = "45";
            } else if (entry.period == EventPeriod.SECOND_HALF && Integer.parseInt(entry.minute) > 90) {
                entry.minute = "90";
            }
        }

        SoccerTimelineAdapter timelineAdapter = new SoccerTimelineAdapter(getActivity(), 0, entries);
        mTimelineList.setAdapter(timelineAdapter);
    }

    @Override
    public void onTimeChange(int i) {
        // bigger starts at 90, so when no entry lies after i the nearest entry at or before i is
        // weighed against minute 90.
        int biggerIndex = 0, bigger = 90;

        for (int position = 0; position < mTimelineList.getCount(); position++) {
            PlayByPlayEntry entry = (PlayByPlayEntry) mTimelineList.getItemAtPosition(position);

            // Post-game rows and minutes with non-digit characters are skipped.
            if (entry.minute != null && entry.period != EventPeriod.POST_GAME && TextUtils.isDigitsOnly(entry.minute)) {
                int minute = Integer.parseInt(entry.minute);

                // The scan stops at the first entry at or before i, so only it and the last entry
                // seen after i are compared. With i=30, 31 at position 2 and 28 at position 3:
                // 30-28=2 is not less than 31-30=1, so position 2 is selected; with 34 in place of
                // 31, 2 is less than 4 and position 3 wins. If no entry lies at or before i,
                // nothing is selected.
                if (minute <= i) {
                    if (minute == i || (i - minute) < (bigger - i)) {
                        setTimeListIndex(position);
                    } else {
                        setTimeListIndex(biggerIndex);
                    }

                    return;
                } else {
                    biggerIndex = position;
                    bigger = minute;
                }
            }
        }
    }

    private void setTimeListIndex(int index) {
        if (fieldIsScrolling) {
            // During a fling the list is scrolled without setting mAutomaticMove, so its onScroll
            // calls still move the slider.
            mTimelineList.smoothScrollToPositionFromTop(index, 0, 0);
        } else {
            mAutomaticMove = true;
            mTimelineList.setSelection(index);
        }
    }

    public void setGameStatsManager(GameStatsManager gameStatsManager) {
        mGameManager = gameStatsManager;
    }

    public void setTeamStatsManager(TeamStatsManager teamStatsManager) {
        mTeamManager = teamStatsManager;
    }
}
