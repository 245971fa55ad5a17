/*
 * Draws a soccer team comparison: either a live scoreboard or a team-name header, plus six
 * comparison bars for possession, shots, shots on goal, corner kicks, duels and fouls. The host
 * pushes values through setters, and most of them re-run hasAllData and call init once everything
 * required is stored. init picks the two bar colors, then chooses season summaries for pregame or
 * event summaries for an in-progress game, and writes the values. Team, event and game-stats
 * setters also refresh the scoreboard with whichever managers are stored at that moment.
 */
package elreno.module.stats.soccer.stats.headtohead;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.fan360.GameStats;
import com.melrera.fan360.SoccerTeamStatsSummary;
import com.melrera.fan360.StatEvent;
import com.melrera.fan360.Team;
import com.melrera.elreno.module.stats.soccer.R;

import elreno.module.BaseModuleFragment;
import elreno.module.stats.core.manager.GameStatsManager;
import elreno.module.stats.core.manager.TeamStatsManager;
import elreno.module.stats.core.views.StatsCompareView;
import elreno.module.stats.soccer.views.SoccerScoreboardView;
import elreno.util.ColorUtil;
import elreno.util.StatsUtil;

public class SoccerHeadToHeadFragment extends BaseModuleFragment {
    private TextView mHomeTeamName;
    private TextView mAwayTeamName;
    private TextView mHomeTeamRecord;
    private TextView mAwayTeamRecord;
    private View mVsText;
    private View mTeamsHeader;

    private Team mLeftTeam;
    private Team mRightTeam;

    private SoccerTeamStatsSummary mRightSeasonStats;
    private SoccerTeamStatsSummary mRightEventStats;

    private SoccerTeamStatsSummary mLeftSeasonStats;
    private SoccerTeamStatsSummary mLeftEventStats;

    private StatEvent mEvent;

    private GameStats mGameStats;

    /**
     * A nullable Boolean: null means the mode is not known yet, which keeps hasAllData false;
     * clearState puts it back to null.
     */
    private Boolean mPregame;

    private ViewGroup mBarsLayout;

    private SoccerScoreboardView mScoreboard;

    private StatsCompareView mPossessionStats;
    private StatsCompareView mShotStats;
    private StatsCompareView mShotsOnGoalStats;
    private StatsCompareView mCornerKickStats;
    private StatsCompareView mTackleStats;
    private StatsCompareView mFoulStats;
    /**
     * Holds the bars layout's original top padding while pregame mode has set it to zero, so
     * in-game mode can put it back.
     */
    private int mTemporaryPadding;

    private GameStatsManager mGameManager;
    private TeamStatsManager mTeamManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stats_soccer_head_to_head_fragment, container, false);

        mScoreboard = view.findViewById(R.id.scoreboard);

        mPossessionStats = view.findViewById(R.id.possessionStats);
        mShotStats = view.findViewById(R.id.shotStats);
        mShotsOnGoalStats = view.findViewById(R.id.shotsOnGoalStats);
        mCornerKickStats = view.findViewById(R.id.cornerKickStats);
        mTackleStats = view.findViewById(R.id.tackleStats);
        mFoulStats = view.findViewById(R.id.foulStats);

        mHomeTeamName = view.findViewById(R.id.homeTeamName);
        mAwayTeamName = view.findViewById(R.id.awayTeamName);

        mHomeTeamRecord = view.findViewById(R.id.homeTeamRecord);
        mAwayTeamRecord = view.findViewById(R.id.awayTeamRecord);

        mVsText = view.findViewById(R.id.vsText);
        mTeamsHeader = view.findViewById(R.id.teamsHeader);
        mBarsLayout = view.findViewById(R.id.barsLayout);

        // Draws at once only if every required value was already stored before the view was
        // inflated.
        if (hasAllData()) {
            init();
        }

        return view;
    }

    /**
     * Resets both sides' season and event stats and the pregame flag; teams, event and game stats
     * are kept. Only StatsCompareView children of the bars layout are cleared; other children are
     * left alone.
     */
    public void clearState() {
        mRightEventStats = null;
        mRightSeasonStats = null;
        mLeftEventStats = null;
        mLeftSeasonStats = null;
        mPregame = null;
        for (int i = 0; i < mBarsLayout.getChildCount(); i ++) {
            View child = mBarsLayout.getChildAt(i);
            if (child instanceof StatsCompareView) {
                StatsCompareView statsCompareView = (StatsCompareView) child;
                statsCompareView.clear();
            }
        }
    }

    /**
     * Needs both teams, both season summaries and a known mode. In-game mode also needs game stats
     * and an event; for example, pregame false with a null event returns false. Event summaries
     * are not checked here.
     */
    public boolean hasAllData() {
        return mLeftTeam != null
               && mRightTeam != null
               && mLeftSeasonStats != null
               && mRightSeasonStats != null
               && mPregame != null
               && (mPregame || (mGameStats != null && mEvent != null));
    }

    public void init() {
        if (!isValid()) {
            return;
        }
        mVsText.setVisibility(View.VISIBLE);
        // The right color's call receives the chosen left color in its array along with light
        // gray, so the two sides are picked together.
        int left = ColorUtil.getBestColor(mLeftTeam, mRightTeam, getResources().getColor(R.color.default_left_color),
                                          new Integer[]{Color.LTGRAY});
        int right = ColorUtil.getBestColor(mRightTeam, null, getResources().getColor(R.color.default_right_color),
                                           new Integer[]{Color.LTGRAY, left});
        for (int i = 0; i < mBarsLayout.getChildCount(); i ++) {
            View child = mBarsLayout.getChildAt(i);
            if (child instanceof StatsCompareView) {
                StatsCompareView statsCompareView = (StatsCompareView) child;
                statsCompareView.setLeftColor(left);
                statsCompareView.setRightColor(right);
                child.setVisibility(View.VISIBLE);
            }
        }

        SoccerTeamStatsSummary leftStats;
        SoccerTeamStatsSummary rightStats;

        if (!mPregame) {
            // Restores the saved top padding only when the padding is currently zero and a nonzero
            // value was saved earlier.
            if (mBarsLayout.getPaddingTop() == 0 && mTemporaryPadding != 0) {
                mBarsLayout.setPadding(mBarsLayout.getPaddingLeft(), mTemporaryPadding, mBarsLayout.getPaddingRight(),
                                       mBarsLayout.getPaddingBottom());
            }
            leftStats = mLeftEventStats;
            rightStats = mRightEventStats;
            mScoreboard.setVisibility(View.VISIBLE);
            mTeamsHeader.setVisibility(View.GONE);
        } else {
            // init is public and can run without hasAllData, so the season summaries are checked
            // again before pregame mode uses them.
            if (mLeftSeasonStats == null || mRightSeasonStats == null) {
                throw new IllegalStateException("Invalid stats passed in?");
            }
            // The original padding is saved only once, on the first pregame pass while it is still
            // nonzero; it is then zeroed and the team header replaces the scoreboard.
            if (mBarsLayout.getPaddingTop() != 0 && mTemporaryPadding == 0) {
                mTemporaryPadding = mBarsLayout.getPaddingTop();
            }
            mBarsLayout.setPadding(mBarsLayout.getPaddingLeft(), 0, mBarsLayout.getPaddingRight(),
                                   mBarsLayout.getPaddingBottom());
            mScoreboard.setVisibility(View.GONE);
            mTeamsHeader.setVisibility(View.VISIBLE);
            leftStats = mLeftSeasonStats;
            rightStats = mRightSeasonStats;
        }

        // In-game event summaries are not part of hasAllData, so they may still be null here; the
        // bars are then colored and visible but get no values.
        if (leftStats == null || rightStats == null) {
            return;
        }

        // Possession is approximated by the share of passes attempted; summing into a float keeps
        // the division fractional. For example, 300 and 200 attempts give 300 / 500 = 0.6, so 60
        // on the left and 40 on the right; zero attempts on both sides gives 50/50.
        float total = leftStats.passesAttempted + rightStats.passesAttempted;
        int possessionPercentage = total == 0 ? 50 : Math.round((leftStats.passesAttempted / total) * 100f);

        mPossessionStats.setLeftValue(possessionPercentage);
        mPossessionStats.setRightValue(100 - possessionPercentage);

        mShotStats.setLeftValue(leftStats.shots);
        mShotStats.setRightValue(rightStats.shots);

        mShotsOnGoalStats.setLeftValue(leftStats.shotsOnGoal);
        mShotsOnGoalStats.setRightValue(rightStats.shotsOnGoal);

        mCornerKickStats.setLeftValue(leftStats.cornerKicks);
        mCornerKickStats.setRightValue(rightStats.cornerKicks);

        // The tackle bar is fed from the duels count.
        mTackleStats.setLeftValue(leftStats.duels);
        mTackleStats.setRightValue(rightStats.duels);

        mFoulStats.setLeftValue(leftStats.fouls);
        mFoulStats.setRightValue(rightStats.fouls);
    }

    /**
     * Stores the value without calling init; the activity sets it before setPregame, which does
     * the redraw.
     */
    public void setRightEventStats(SoccerTeamStatsSummary rightEventStats) {
        mRightEventStats = rightEventStats;
    }

    /**
     * Right-side data goes to the away labels and left-side data to the home labels. The record is
     * read from the argument, so it must be non-null; this setter does not call init.
     */
    public void setRightSeasonStats(SoccerTeamStatsSummary rightSeasonStats) {
        mRightSeasonStats = rightSeasonStats;
        mAwayTeamRecord.setText(StatsUtil.getFormattedRecord(rightSeasonStats.wins, rightSeasonStats.losses,
                                                             rightSeasonStats.draws));
    }

    /**
     * Refreshes the scoreboard with whatever managers are stored at this moment before updating
     * the away abbreviation.
     */
    public void setRightTeam(Team rightTeam) {
        mRightTeam = rightTeam;
        mScoreboard.setTeamStatsManager(mTeamManager);
        mScoreboard.setGameStatsManager(mGameManager);
        mScoreboard.update();
        mAwayTeamName.setText(StatsUtil.getTeamAbbreviation(rightTeam));
        if (hasAllData()) {
            init();
        }
    }

    public void setEvent(StatEvent event) {
        mEvent = event;
        // The scoreboard is refreshed only when both the event and the game stats are present;
        // setGameStats applies the same rule from the other side.
        if (mGameStats != null) {
            mScoreboard.setTeamStatsManager(mTeamManager);
            mScoreboard.setGameStatsManager(mGameManager);
            mScoreboard.update();
        }
        if (hasAllData()) {
            init();
        }
    }

    public void setGameStats(GameStats gameStats) {
        mGameStats = gameStats;
        if (mEvent != null) {
            mScoreboard.setTeamStatsManager(mTeamManager);
            mScoreboard.setGameStatsManager(mGameManager);
            mScoreboard.update();
        }
        if (hasAllData()) {
            init();
        }
    }

    public void setLeftEventStats(SoccerTeamStatsSummary leftEventStats) {
        mLeftEventStats = leftEventStats;
        if (hasAllData()) {
            init();
        }
    }

    /**
     * The completeness check runs before the home record is written, so init may draw before that
     * label changes.
     */
    public void setLeftSeasonStats(SoccerTeamStatsSummary leftSeasonStats) {
        mLeftSeasonStats = leftSeasonStats;
        if (hasAllData()) {
            init();
        }
        mHomeTeamRecord.setText(StatsUtil.getFormattedRecord(leftSeasonStats.wins, leftSeasonStats.losses, leftSeasonStats.draws));
    }

    public void setLeftTeam(Team leftTeam) {
        mLeftTeam = leftTeam;
        mScoreboard.setTeamStatsManager(mTeamManager);
        mScoreboard.setGameStatsManager(mGameManager);
        mScoreboard.update();
        mHomeTeamName.setText(StatsUtil.getTeamAbbreviation(leftTeam));
        if (hasAllData()) {
            init();
        }
    }

    /**
     * After clearState, this is the call that makes hasAllData true in the activity's flow, so it
     * usually triggers the redraw.
     */
    public void setPregame(boolean pregame) {
        this.mPregame = pregame;
        if (hasAllData()) {
            init();
        }
    }


    /**
     * Only stored; it reaches the scoreboard at the next refresh from a team, event or game-stats
     * setter.
     */
    public void setGameStatsManager(GameStatsManager manager) {
        mGameManager = manager;
    }

    public void setTeamStatsManager(TeamStatsManager manager) {
        mTeamManager = manager;
    }
}
