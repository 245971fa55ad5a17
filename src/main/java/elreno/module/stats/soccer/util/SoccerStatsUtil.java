/*
 * Turns soccer stats into display strings and builds comparators for ordering players.
 * Percentages, formations, clocks, game statuses, records and scores are formatted, and most null
 * inputs give empty or zeroed output. Player ordering reads a public numeric field by reflection
 * from the Player, stats or summary object that SoccerCompareType selects. Larger values sort
 * first, and ties fall back to last name. compareForNull returns Integer.MAX_VALUE to mean that
 * both values are present, and compareNumbers and comparePlayerNames check for it before
 * comparing. All methods are static and share no state.
 */
package elreno.module.stats.soccer.util;

import android.text.TextUtils;

import com.melrera.fan360.EventPeriod;
import com.melrera.fan360.EventStatus;
import com.melrera.fan360.GameStats;
import com.melrera.fan360.Player;
import com.melrera.fan360.SoccerPlayerStats;
import com.melrera.fan360.SoccerPlayerStatsSummary;
import com.melrera.fan360.SoccerTeamStatsSummary;
import com.melrera.fan360.TeamStatus;
import com.melrera.elreno.module.stats.soccer.R;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;

import elreno.module.stats.soccer.domain.PlayerWithStats;
import elreno.util.LocalizedStringUtil;
import elreno.util.StatsUtil;

public class SoccerStatsUtil {
    /**
     * Chooses which object a comparator reads the named field from: STATS uses the player's
     * SoccerPlayerStats, SUMMARY its SoccerPlayerStatsSummary, and PLAYER the Player itself.
     */
    public enum SoccerCompareType {
        SUMMARY,
        STATS,
        PLAYER
    }

    /**
     * Formats succ out of atts as a percentage rounded to tenths; for example, 1 of 3 gives
     * 33.333, which is scaled to 333.33, rounded to 333, divided back to 33.3 and shown as
     * "33.3%".
     */
    public static String getFullPassPercentage(int atts, int succ) {
        float fVal = Math.round(((float) succ / (float) atts) * 100f * 10) / 10f;
        StringBuilder sVal = new StringBuilder(String.valueOf(fVal));
        if (sVal.length() == 1 || sVal.indexOf(".") == -1) {
            sVal.append('.');
        }
        // Pads with zeros to at least four characters so the trim below never cuts a string that
        // is too short; "5.0" becomes "5.00" before it is cut back to three characters.
        while (sVal.length() < 4) {
            sVal.append('0');
        }
        // Values under 10 keep three characters ("5.0"), values of 100 or more keep five ("100.0")
        // and others keep four ("71.4"), giving "5.0%", "100.0%" and "71.4%".
        if (fVal < 10f) {
            sVal.setLength(3);
        } else if (fVal >= 100f) {
            sVal.setLength(5);
        } else {
            sVal.setLength(4);
        }
        sVal.append('%');

        return sVal.toString();
    }

    /**
     * Rounds to a whole percent, so 2 of 3 gives 66.67 and then "67%".
     */
    public static String getSimplePassPercentage(int atts, int succ) {
        float fVal = ((float) succ / (float) atts) * 100;
        int roundVal = Math.round(fVal);

        return String.valueOf(roundVal) + "%";
    }

    /**
     * Returns null for a null or empty formation; otherwise adds the label and puts a dash between
     * each pair of adjacent digits, so "442" becomes "Formation: 4-4-2" and "4231" becomes
     * "Formation: 4-2-3-1".
     */
    public static String formatFormation(String inForm) {
        String outForm = null;
        if (!TextUtils.isEmpty(inForm)) {
            char curChar, nextChar;
            char[] chars = new char[inForm.length()];
            inForm.getChars(0, inForm.length(), chars, 0);

            StringBuilder formatForm = new StringBuilder();
            formatForm.append("Formation: ");
            for (int i = 0; i < chars.length; i++) {
                curChar = chars[i];
                // The last character is paired with '\0', which is not a digit, so no dash trails
                // the string; characters that are not digits are copied as they are, so "4-4-2"
                // stays unchanged.
                nextChar = i != chars.length - 1 ? chars[i + 1] : '\0';

                // Insert a dash if current and next are digits
                if (Character.isDigit(nextChar) && Character.isDigit(curChar)) {
                    formatForm.append(curChar);
                    formatForm.append('-');
                } else {
                    formatForm.append(curChar);
                }
            }
            outForm = formatForm.toString();
        }

        return outForm;
    }

    public static String getFormattedRecord(SoccerTeamStatsSummary summary) {
        int wins = 0;
        int losses = 0;
        int ties = 0;
        // A null summary gives a record of zero wins, losses and draws.
        if (summary != null) {
            wins = summary.wins.intValue();
            losses = summary.losses.intValue();
            ties = summary.draws.intValue();
        }

        return StatsUtil.getFormattedRecord(wins, losses, ties);
    }

    /**
     * Gives three points per win and one per draw, so 5 wins and 2 draws give 17; unlike
     * getFormattedRecord, this method needs a non-null summary.
     */
    public static int getTeamStandingPoints(SoccerTeamStatsSummary summary) {
        return summary.wins.intValue() * 3 + summary.draws.intValue();
    }

    /**
     * Shows the running clock only while the game is in progress and not in a shootout, shows
     * "End" after a period, and returns an empty string otherwise or when status is null.
     */
    public static String getFormattedTime(GameStats status) {
        String time = "";
        if (status != null && status.status != null) {
            if (status.status.equals(EventStatus.IN_GAME)) {
                // Don't have a status nor minutes
                if (EventPeriod.SHOOT_OUT == status.period) {
                    return time;
                }
                time = getFormattedTime(status.elapsedMinutes, status.elapsedSeconds);
            } else if (status.status.equals(EventStatus.POST_PERIOD)) {
                time = "End";
            }
        }
        return time;
    }

    /**
     * Null minutes or seconds count as zero; seconds are padded to two digits but minutes are not,
     * so 45 and 7 give "45:07" and null, null gives "0:00".
     */
    public static String getFormattedTime(Integer min, Integer sec) {
        StringBuilder time = new StringBuilder();

        if (min == null) {
            min = 0;
        }
        if (sec == null) {
            sec = 0;
        }

        time.append(min);
        time.append(':');
        if (sec < 10) {
            time.append('0');
        }
        time.append(sec);

        return time.toString();
    }

    /**
     * Maps the game status and period to a localized status label, or an empty string if none applies.
     */
    public static String getFormattedGameStatus(GameStats status) {
        int statusStringID = 0;
        if (status != null && status.status != null) {
            switch (status.status) {
                // In-game and between-period statuses share the same period labels.
                case IN_GAME:
                case POST_PERIOD:
                    // A null or unlisted period leaves the ID at zero, which the return below
                    // turns into an empty string.
                    if (status.period != null) {
                        switch (status.period) {
                            case FIRST_HALF:
                                statusStringID = R.string.stats_first_quarter_short;
                                break;
                            case SECOND_HALF:
                                statusStringID = R.string.stats_second_quarter_short;
                                break;
                            case OT1:
                                statusStringID = R.string.stats_overtime_first_short;
                                break;
                            case OT2:
                                statusStringID = R.string.stats_overtime_second_short;
                                break;
                            case OT3:
                                statusStringID = R.string.stats_overtime_third_short;
                                break;
                            case OT4:
                                statusStringID = R.string.stats_overtime_fourth_short;
                                break;
                            case OT5:
                                statusStringID = R.string.stats_overtime_fifth_short;
                                break;
                            case OT6:
                                statusStringID = R.string.stats_overtime_sixth_short;
                                break;
                            case OT7:
                                statusStringID = R.string.stats_overtime_seventh_short;
                                break;
                            case OT8:
                                statusStringID = R.string.stats_overtime_eighth_short;
                                break;
                            case OT9:
                                statusStringID = R.string.stats_overtime_ninth_short;
                                break;
                            case OT10:
                                statusStringID = R.string.stats_overtime_tenth_short;
                                break;
                            case SHOOT_OUT:
                                statusStringID = R.string.stats_shootout_time;
                                break;
                        }
                    }
                    break;
                case HALF_TIME:
                    statusStringID = R.string.stats_half_time_long;
                    break;
                case POST_GAME:
                    statusStringID = R.string.stats_final_time;
                    break;
            }
        }
        return statusStringID > 0 ? LocalizedStringUtil.getStringResource(statusStringID) : "";
    }

    /**
     * Orders players by the given stat field (higher values first).
     * For SUMMARY, statFieldName may hold several comma-separated fields, tried in order until one differs.
     * <p/>
     * If they are equal, order comparison by name.
     */
    public static Comparator<PlayerWithStats> getPlayerStatValueComparator(final String statFieldName, final SoccerCompareType type) {
        return new Comparator<PlayerWithStats>() {
            @Override
            public int compare(PlayerWithStats lhs, PlayerWithStats rhs) {
                int result = 0;
                switch (type) {
                    case STATS:
                        result = compareStatValues(lhs.getPlayerStats(), rhs.getPlayerStats(), statFieldName, SoccerPlayerStats.class);
                        break;
                    case SUMMARY:
                        // Fields are tried left to right, and a later field is compared only while
                        // all earlier fields are tied, so "a,b" orders by b only among players
                        // tied on a.
                        for (String stat : statFieldName.split(",")) {
                            if (result == 0) {
                                result = compareStatValues(lhs.getPlayerStatsSummary(), rhs.getPlayerStatsSummary(), stat, SoccerPlayerStatsSummary.class);
                            }
                        }
                        break;
                    case PLAYER:
                        result = compareStatValues(lhs.getPlayer(), rhs.getPlayer(), statFieldName, Player.class);
                        break;
                }
                // Ties, including stats that could not be read, fall back to ascending last name.
                if (result == 0) {
                    result = comparePlayerNames(lhs.getPlayer(), rhs.getPlayer());
                }
                return result;
            }
        };
    }

    public static Comparator<PlayerWithStats> getPlayerNumberComparator() {
        // Reversing the descending stat order gives ascending jersey numbers; the name tie-break
        // is reversed too, so players with equal numbers run in descending last-name order.
        return Collections.reverseOrder(getPlayerStatValueComparator("number", SoccerCompareType.PLAYER));
    }

    /**
     * Reads statField from both objects and returns a negative value when lhs holds the larger
     * number; any exception gives 0, which counts as a tie.
     */
    public static <T> int compareStatValues(T lhs, T rhs, String statField, Class<T> clazz) {
        int result = 0;
        try {
            //Handles Void Stats
            Number lhsValue = getStatValue(lhs, statField, clazz);
            Number rhsValue = getStatValue(rhs, statField, clazz);
            // The swapped argument order is what makes larger values sort first.
            result = compareNumbers(rhsValue, lhsValue);
        } catch (Exception e) {
            //ignore just return 0 in this case since we can't compare the stats
        }
        return result;
    }

    /**
     * Null players sort after non-null ones; otherwise last names are compared case-sensitively
     * with String.compareTo.
     */
    public static int comparePlayerNames(Player lhs, Player rhs) {
        int result = compareForNull(lhs, rhs);
        if (result == Integer.MAX_VALUE) {
            result = lhs.lastName.compareTo(rhs.lastName);
        }
        return result;
    }

    /**
     * Reads a public field by reflection; a null object, a missing or non-public field, or a value
     * that is not a Number each give Integer 0, while a field holding null returns null.
     */
    private static <T> Number getStatValue(T stats, String statField, Class<T> clazz) {
        if (stats == null) {
            return 0;
        }
        try {
            Field field = clazz.getField(statField);
            Object result = field.get(stats);
            return (Number) result;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Values of the same type, Integer or Double, compare numerically; with mixed types, an
     * Integer 0, such as the default from getStatValue, ranks lower, and any other mix, for
     * example Integer 3 against Double 2.5 or two Longs, counts as equal.
     */
    public static <T extends Number> int compareNumbers(T lhs, T rhs) {
        int result = compareForNull(lhs, rhs);
        if (result == Integer.MAX_VALUE) {
            if (lhs instanceof Integer && rhs instanceof Integer) {
                result = ((Integer) lhs).compareTo((Integer) rhs);
            } else if (lhs instanceof Double && rhs instanceof Double) {
                result = Double.compare((Double) lhs, (Double) rhs);
            } else if (lhs instanceof Integer && ((Integer) lhs).intValue() == 0) {
                result = -1;
            } else if (rhs instanceof Integer && ((Integer) rhs).intValue() == 0) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }

    public static String formatIntegerObject(Integer number) {
        if (number == null) {
            return "";
        }
        return String.valueOf(number);
    }

    /**
     * Adds the shootout score in parentheses when there is one, so score 2 with shootout 4 gives
     * "2(4)"; a null gameData gives an empty string.
     */
    public static String getFormattedScore(TeamStatus gameData) {
        String score = "";
        if (gameData != null) {
            if (gameData.shootoutScore != null) {
                score = String.valueOf(gameData.score + "(" + gameData.shootoutScore.toString() + ")");
            } else {
                score = String.valueOf(gameData.score);
            }
        }
        return score;
    }

    /**
     * Sorts nulls after non-null values and returns Integer.MAX_VALUE when both are non-null, so
     * callers must check for that value rather than pass it on as a result.
     */
    public static int compareForNull(Object lhs, Object rhs) {
        if (lhs == null && rhs == null) {
            return 0;
        } else if (lhs == null) {
            return 1;
        } else if (rhs == null) {
            return -1;
        } else {
            return Integer.MAX_VALUE;
        }
    }
}
