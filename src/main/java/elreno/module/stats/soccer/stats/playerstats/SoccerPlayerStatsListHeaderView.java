/*
 * Builds the tappable column header for a soccer player stats list and turns header taps into a
 * comparator handed to a listener. update() inflates one of four layouts, picked by the season and
 * goalie flags, which must be set first. It tags each column with a SortType and underlines the
 * default one. onClick() compares the tapped column with the remembered one for the current goalie
 * mode and either flips the direction or moves the underline. sort() then builds the comparator
 * through getComparatorForSortType and passes it to OnSortChangedListener. Goalie and non-goalie
 * columns are tracked separately, while the reverse flag is shared by both.
 */
package elreno.module.stats.soccer.stats.playerstats;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.fan360.Player;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.Collections;
import java.util.Comparator;

import elreno.module.stats.soccer.domain.PlayerWithStats;
import elreno.module.stats.soccer.util.SoccerStatsUtil;
import elreno.util.LocalizedStringUtil;

public class SoccerPlayerStatsListHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives each new comparator from sort(). When it is null, taps still change the header
     * state and underlines but nobody is told.
     */
    private OnSortChangedListener mListener;
    /**
     * Active column for non-goalie lists, set to GOAL or MINUTES by update() and replaced on each
     * tap while isForGoalies is false.
     */
    private SortType mCurrentSortType;
    /**
     * Active column for goalie lists, set to SAVES or MINUTES by update() and replaced on each tap
     * while isForGoalies is true.
     */
    private SortType mGoaliesCurrentSortType;
    /**
     * Column that was active before the latest tap; onClick() uses it to find the header whose
     * underline must be removed.
     */
    private SortType mPreviousSortType;
    private SortType mGoaliesPreviousSortType;
    /**
     * True when the active column sorts in reverse. Repeated taps on the same column toggle it,
     * and switching columns resets it to false.
     */
    private boolean isReversed = false;
    private boolean isSeason = false;
    private boolean isForGoalies = false;
    /**
     * Only assigned in the live layouts, where update() underlines it as the default column after
     * the branch.
     */
    private TextView minutesHeader;
    /**
     * Kept so update() can inflate the header layout after construction.
     */
    private Context context;

    public SoccerPlayerStatsListHeaderView(Context context) {
        this(context, null);
        this.context = context;
    }

    public SoccerPlayerStatsListHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public SoccerPlayerStatsListHeaderView(Context context, AttributeSet attrs,
                                           int defStyle) {
        // The shorter constructors chain here, so context is already set when they assign it
        // again.
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Chooses season versus live layouts and comparators, so it must be called before update(),
     * which picks the layout.
     */
    public void setSeason(boolean s) {
        isSeason = s;
    }

    /**
     * Chooses goalie versus non-goalie layouts and sort state, so it must be called before
     * update(). It also decides which sort fields onClick() and sort() use.
     */
    public void setForGoalies(boolean s) {
        this.isForGoalies = s;
    }


    /**
     * Initialize the various header views.
     */
    public void update() {
        // Live goalie header with minutes, saves, goals against, punches and catches columns.
        // Minutes becomes the default sort after the branch.
        if (!isSeason && isForGoalies) {
            LayoutInflater.from(context).inflate(R.layout.soccer_player_stats_list_live_header_goalies, this);
            TextView separaterTextHeader = findViewById(R.id.separaterTextHeader);
            separaterTextHeader.setText(LocalizedStringUtil.getStringResource(R.string.stats_soccer_playerstats_list_goalies_header));
            minutesHeader = findViewById(R.id.minutesHeader);
            TextView savesHeader = findViewById(R.id.savesHeader);
            TextView goalAgainstHeader = findViewById(R.id.goalAgainstHeader);
            TextView totalPunchesHeader = findViewById(R.id.totalPunchesHeader);
            TextView totalCatchesHeader = findViewById(R.id.totalCatchesHeader);
            minutesHeader.setTag(SortType.MINUTES);
            minutesHeader.setOnClickListener(this);
            savesHeader.setTag(SortType.SAVES);
            savesHeader.setOnClickListener(this);
            goalAgainstHeader.setTag(SortType.GOALAGAINST);
            goalAgainstHeader.setOnClickListener(this);
            totalPunchesHeader.setTag(SortType.PUNCH);
            totalPunchesHeader.setOnClickListener(this);
            totalCatchesHeader.setTag(SortType.CATCHES);
            totalCatchesHeader.setOnClickListener(this);
        } else if (!isSeason) {
            // Live non-goalie header with minutes, shots on goal, goals, assists and yellow cards
            // columns. Minutes again becomes the default after the branch.
            LayoutInflater.from(context).inflate(R.layout.soccer_player_stats_list_live_header_others, this);
            TextView separaterTextHeader = findViewById(R.id.separaterTextHeader);
            separaterTextHeader.setText(LocalizedStringUtil.getStringResource(R.string.stats_soccer_playerstats_list_live_others_header));
            minutesHeader = findViewById(R.id.minutesHeader);
            TextView sogHeader = findViewById(R.id.sogHeader);
            TextView goalHeader = findViewById(R.id.goalHeader);
            TextView assistsHeader = findViewById(R.id.assistsHeader);
            TextView yellowCardsHeader = findViewById(R.id.yellowCardsHeader);
            minutesHeader.setTag(SortType.MINUTES);
            minutesHeader.setOnClickListener(this);
            sogHeader.setTag(SortType.SOG);
            sogHeader.setOnClickListener(this);
            goalHeader.setTag(SortType.GOAL);
            goalHeader.setOnClickListener(this);
            assistsHeader.setTag(SortType.ASSISTS);
            assistsHeader.setOnClickListener(this);
            yellowCardsHeader.setTag(SortType.YELLOWCARDS);
            yellowCardsHeader.setOnClickListener(this);
        } else if (isForGoalies) {
            // The season goalie header has no minutes column, so saves is underlined here and
            // stored as the default goalie column.
            LayoutInflater.from(context).inflate(R.layout.soccer_player_stats_list_season_header_goalies, this);
            TextView separaterTextHeader = findViewById(R.id.separaterTextHeader);
            separaterTextHeader.setText(LocalizedStringUtil.getStringResource(R.string.stats_soccer_playerstats_list_goalies_header));
            TextView savesHeader = findViewById(R.id.savesHeader);
            TextView goalAgainstHeader = findViewById(R.id.goalAgainstHeader);
            TextView shutOutsHeader = findViewById(R.id.shutOutsHeader);
            savesHeader.setTag(SortType.SAVES);
            savesHeader.setOnClickListener(this);
            goalAgainstHeader.setTag(SortType.GOALAGAINST);
            goalAgainstHeader.setOnClickListener(this);
            shutOutsHeader.setTag(SortType.SHUTOUT);
            shutOutsHeader.setOnClickListener(this);
            savesHeader.setPaintFlags(savesHeader.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);
            mGoaliesCurrentSortType = SortType.SAVES;
        } else {
            // The season non-goalie header defaults to goals. Its shots column is tagged SHUTOUT,
            // which getComparatorForSortType maps to the shots stat when isForGoalies is false.
            LayoutInflater.from(context).inflate(R.layout.soccer_player_stats_list_season_header_others, this);
            TextView separaterTextHeader = findViewById(R.id.separaterTextHeader);
            separaterTextHeader.setText(LocalizedStringUtil.getStringResource(R.string.stats_soccer_playerstats_list_season_others_header));
            TextView goalHeader = findViewById(R.id.goalHeader);
            TextView sogHeader = findViewById(R.id.sogHeader);
            TextView shtsHeader = findViewById(R.id.shtsHeader);
            goalHeader.setTag(SortType.GOAL);
            goalHeader.setOnClickListener(this);
            sogHeader.setTag(SortType.SOG);
            sogHeader.setOnClickListener(this);
            shtsHeader.setTag(SortType.SHUTOUT);
            shtsHeader.setOnClickListener(this);
            goalHeader.setPaintFlags(goalHeader.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);
            mCurrentSortType = SortType.GOAL;
        }
        // Name and number headers exist in every layout, so they are wired once after the branch.
        TextView nameHeader = findViewById(R.id.nameHeader);
        TextView numberHeader = findViewById(R.id.numberHeader);
        nameHeader.setTag(SortType.NAME);
        nameHeader.setOnClickListener(this);
        numberHeader.setTag(SortType.NUMBER);
        numberHeader.setOnClickListener(this);
        // In both live branches minutesHeader was assigned above, and minutes becomes the starting
        // column for goalie and non-goalie state alike.
        if (!isSeason) {
            minutesHeader.setPaintFlags(minutesHeader.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);
            mCurrentSortType = SortType.MINUTES;
            mGoaliesCurrentSortType = SortType.MINUTES;
        }
    }

    /**
     * Set the listener that wishes to be notified when the sort is changed.
     *
     * @param listener the listener to notify, or null
     */
    public void setOnSortChangedListener(OnSortChangedListener listener) {
        mListener = listener;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        boolean isSortTypeChanged = false;
        SortType type = null;

        // The column is taken from the view id, not the tag. The season shutouts and shots headers
        // both map to SHUTOUT.
        int id = v.getId();
        if (id == R.id.numberHeader) {
            type = SortType.NUMBER;
        } else if (id == R.id.nameHeader) {
            type = SortType.NAME;
        } else if (id == R.id.minutesHeader) {
            type = SortType.MINUTES;
        } else if (id == R.id.goalAgainstHeader) {
            type = SortType.GOALAGAINST;
        } else if (id == R.id.savesHeader) {
            type = SortType.SAVES;
        } else if (id == R.id.totalPunchesHeader) {
            type = SortType.PUNCH;
        } else if (id == R.id.totalCatchesHeader) {
            type = SortType.CATCHES;
        } else if (id == R.id.shutOutsHeader || id == R.id.shtsHeader) {
            type = SortType.SHUTOUT;
        } else if (id == R.id.sogHeader) {
            type = SortType.SOG;
        } else if (id == R.id.goalHeader) {
            type = SortType.GOAL;
        } else if (id == R.id.assistsHeader) {
            type = SortType.ASSISTS;
        } else if (id == R.id.yellowCardsHeader) {
            type = SortType.YELLOWCARDS;
        }

        // Only the state for the current goalie mode is shifted, leaving the other mode's
        // remembered column untouched.
        if (isForGoalies) {
            mGoaliesPreviousSortType = mGoaliesCurrentSortType;
            mGoaliesCurrentSortType = type;

            isSortTypeChanged = mGoaliesCurrentSortType != mGoaliesPreviousSortType;
        } else {
            mPreviousSortType = mCurrentSortType;
            mCurrentSortType = type;

            isSortTypeChanged = mCurrentSortType != mPreviousSortType;
        }

        // Example: in a season non-goalie header, goals is current after update(). Tapping Goals
        // leaves the type unchanged, so isReversed becomes true and sort() hands out the reversed
        // goals comparator; a second tap flips it back.
        if (!isSortTypeChanged) {
            isReversed = !isReversed;
        } else {
            TextView newTextView = (TextView) v;
            newTextView.setPaintFlags(newTextView.getPaintFlags()
                    | Paint.UNDERLINE_TEXT_FLAG);

            // Headers were tagged with their SortType in update(), so the previous column's view
            // is found by that tag. When no view carries it, the underline removal is skipped.
            TextView previousTextView = (TextView) findViewWithTag(isForGoalies ? mGoaliesPreviousSortType : mPreviousSortType);
            if (previousTextView != null) {
                previousTextView.setPaintFlags(previousTextView.getPaintFlags()
                        & (~Paint.UNDERLINE_TEXT_FLAG));
            }
            // A newly chosen column always starts in its natural order.
            isReversed = false;
        }
        sort();
    }

    /**
     * Sort the adapter depending on current sorting criteria.
     */
    private void sort() {
        Comparator<PlayerWithStats> comparator = getComparatorForSortType(isForGoalies ? mGoaliesCurrentSortType : mCurrentSortType, isForGoalies, isSeason);

        if (isReversed) {
            // A reversed number sort goes through numberSortByNull first. Players without a number
            // compare lowest there, so reversing moves them to the end of the list.
            if (isForGoalies ? mGoaliesCurrentSortType.equals(SortType.NUMBER) : mCurrentSortType.equals(SortType.NUMBER)) {
                // if the sort type is numeric and null values should be at the end of the list
                comparator = Collections.reverseOrder(numberSortByNull(comparator));
            } else {
                comparator = Collections.reverseOrder(comparator);
            }
        }

        if (mListener != null) {
            mListener.onSortChanged(comparator, this, isForGoalies);
        }
    }

    /**
     * Maps each column to a comma-separated list of stat names passed to SoccerStatsUtil with
     * SUMMARY values. The list depends on season and goalie mode, so the same column can sort by
     * different stats in different layouts.
     */
    private static Comparator<PlayerWithStats> getComparatorForSortType(SortType type, boolean isForGoalies, boolean isSeason) {
        switch (type) {
            case NAME:
                // Shared name comparator defined at the end of the class.
                return mNameComparator;

            case NUMBER:
                return SoccerStatsUtil.getPlayerNumberComparator();

            // Live goalies and live field players each get their own minutes key list, matching
            // the other columns of their layout.
            case MINUTES:
                if (isForGoalies) {
                    return SoccerStatsUtil.getPlayerStatValueComparator(
                            "minutesPlayed,saves,goalsAllowed", SoccerStatsUtil.SoccerCompareType.SUMMARY);
                } else {
                    return SoccerStatsUtil.getPlayerStatValueComparator(
                            "minutesPlayed,goals,shotsOnGoal,assists,yellowCards", SoccerStatsUtil.SoccerCompareType.SUMMARY);
                }

            // Only the season saves key includes shots, between saves and goals allowed.
            case SAVES:
                if (isSeason) {
                    return SoccerStatsUtil.getPlayerStatValueComparator(
                            "saves,shots,goalsAllowed", SoccerStatsUtil.SoccerCompareType.SUMMARY);
                } else {
                    return SoccerStatsUtil.getPlayerStatValueComparator(
                            "saves,goalsAllowed", SoccerStatsUtil.SoccerCompareType.SUMMARY);
                }

            case GOALAGAINST:
                return SoccerStatsUtil.getPlayerStatValueComparator(
                        "goalsAllowed", SoccerStatsUtil.SoccerCompareType.SUMMARY);

            case PUNCH:
                return SoccerStatsUtil.getPlayerStatValueComparator(
                        "punches", SoccerStatsUtil.SoccerCompareType.SUMMARY);

            case CATCHES:
                return SoccerStatsUtil.getPlayerStatValueComparator(
                        "catches", SoccerStatsUtil.SoccerCompareType.SUMMARY);

            // SHUTOUT serves two headers: goalie shutouts (followed by goals allowed), or the
            // non-goalie season shots column, which sorts by shots alone.
            case SHUTOUT:
                if (isForGoalies) {
                    return SoccerStatsUtil.getPlayerStatValueComparator(
                            "shutouts,goalsAllowed", SoccerStatsUtil.SoccerCompareType.SUMMARY);
                } else {
                    return SoccerStatsUtil.getPlayerStatValueComparator(
                            "shots", SoccerStatsUtil.SoccerCompareType.SUMMARY);
                }

            // The season key ends with shots, while the live key continues with assists and yellow
            // cards like the live columns.
            case SOG:
                if (isSeason) {
                    return SoccerStatsUtil.getPlayerStatValueComparator(
                            "shotsOnGoal,shots", SoccerStatsUtil.SoccerCompareType.SUMMARY);
                } else {
                    return SoccerStatsUtil.getPlayerStatValueComparator(
                            "shotsOnGoal,assists,yellowCards", SoccerStatsUtil.SoccerCompareType.SUMMARY);
                }

            case GOAL:
                if (isSeason) {
                    return SoccerStatsUtil.getPlayerStatValueComparator(
                            "goals,shotsOnGoal,shots", SoccerStatsUtil.SoccerCompareType.SUMMARY);
                } else {
                    return SoccerStatsUtil.getPlayerStatValueComparator(
                            "goals,shotsOnGoal,assists,yellowCards", SoccerStatsUtil.SoccerCompareType.SUMMARY);
                }

            case ASSISTS:
                return SoccerStatsUtil.getPlayerStatValueComparator(
                        "assists,yellowCards", SoccerStatsUtil.SoccerCompareType.SUMMARY);

            case YELLOWCARDS:
                return SoccerStatsUtil.getPlayerStatValueComparator(
                        "yellowCards", SoccerStatsUtil.SoccerCompareType.SUMMARY);
        }
        return null;
    }

    /**
     * Returns the comparator for the column update() underlines by default in each mode, so a list
     * can be sorted before any tap. Season goalies sort by saves, season others by goals, and live
     * lists by minutes.
     */
    public static Comparator<PlayerWithStats> getDefaultComparator(boolean isSeason, boolean isForGoalies) {
        if (isSeason && isForGoalies) {
            return getComparatorForSortType(SortType.SAVES, isForGoalies, isSeason);
        } else if (isSeason && !isForGoalies) {
            return getComparatorForSortType(SortType.GOAL, isForGoalies, isSeason);
        } else if (!isSeason) {
            return getComparatorForSortType(SortType.MINUTES, isForGoalies, isSeason);
        }
        return null;
    }

    /**
     * Recomputes the active comparator and its direction without notifying the listener. Unlike
     * sort(), a reversed number sort is not wrapped by numberSortByNull here.
     */
    public Comparator<PlayerWithStats> getCurrentComparator() {
        if (isReversed) {
            return Collections.reverseOrder(getComparatorForSortType(isForGoalies ? mGoaliesCurrentSortType : mCurrentSortType, isForGoalies, isSeason));
        } else {
            return getComparatorForSortType(isForGoalies ? mGoaliesCurrentSortType : mCurrentSortType, isForGoalies, isSeason);
        }
    }

    /**
     * Puts players with a null number before numbered ones and leaves pairs of numbered players to
     * sortComparator. Example: numbers 7, null, 3 with an ascending number comparator give null,
     * 3, 7; reversed in sort() they become 7, 3, null.
     */
    private Comparator<PlayerWithStats> numberSortByNull(final Comparator<PlayerWithStats> sortComparator) {
        return new Comparator<PlayerWithStats>() {
            @Override
            public int compare(PlayerWithStats object1, PlayerWithStats object2) {
                Player p1 = object1.getPlayer();
                Player p2 = object2.getPlayer();

                if (p1.number == null && p2.number == null) {
                    return 0;
                } else if (p1.number == null) {
                    return -1;
                } else if (p2.number == null) {
                    return 1;
                } else {
                    return sortComparator.compare(object1, object2);
                }
            }
        };
    }

    /**
     * Values serve as view tags on header columns and as keys in getComparatorForSortType.
     */
    enum SortType {
        NAME, NUMBER, MINUTES, SAVES, GOALAGAINST, PUNCH, CATCHES, SHUTOUT,
        SOG, GOAL, ASSISTS, YELLOWCARDS
    }

    /**
     * Interface to be implemented by an object which wishes to be notified when
     * the player stats need to be resorted.
     */
    public interface OnSortChangedListener {
        /**
         * The source view and goalie flag let one listener serve several headers and know which
         * list to resort.
         */
        void onSortChanged(Comparator<PlayerWithStats> comparator,
                           SoccerPlayerStatsListHeaderView sourceView, boolean isForGoalies);
    }

    /**
     * Static and stateless, so one instance is shared by every header.
     */
    private static Comparator<PlayerWithStats> mNameComparator = new Comparator<PlayerWithStats>() {
        @Override
        public int compare(PlayerWithStats lhs, PlayerWithStats rhs) {
            // compare last names if they exist, if they don't then compare
            // first. If neither exist then return 0
            String l;
            String r;
            Player p1 = lhs.getPlayer();
            Player p2 = rhs.getPlayer();
            if (!TextUtils.isEmpty(p1.lastName)) {
                l = p1.lastName;
            } else {
                if (!TextUtils.isEmpty(p1.firstName)) {
                    l = p1.firstName;
                } else {
                    // A player with neither name compares as equal to any other player, whatever
                    // names the other one has.
                    return 0;
                }
            }
            if (!TextUtils.isEmpty(p2.lastName)) {
                r = p2.lastName;
            } else {
                if (!TextUtils.isEmpty(p2.firstName)) {
                    r = p2.firstName;
                } else {
                    return 0;
                }
            }
            // Example: Smith/Ann versus SMITH/bob tie on the last name ignoring case, so first
            // names decide and Ann sorts first; a null first name counts as an empty string.
            int result = l.compareToIgnoreCase(r);
            if (result == 0) {
                return (p1.firstName == null ? "" : p1.firstName)
                        .compareToIgnoreCase(p2.firstName == null ? "" : p2.firstName);
            } else {
                return result;
            }
        }
    };
}
