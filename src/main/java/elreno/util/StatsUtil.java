/*
 * Formats live game data for display: clock text, period labels, win-loss records, player names
 * and decimal stat values. It also orders or picks event participants by client detail id or by
 * home/visitor metadata. The sport type selects the branch: basketball variants get a
 * minute:second clock and quarter or overtime labels, soccer gets a minute mark, and other sports
 * mostly get empty text. The GameStats entry points first treat a current event still reported as
 * pre-game as in-game in the sport's opening period, then call the lower-level formatters. Text
 * comes from string resources through LocalizedStringUtil or the application context held by
 * ElrenoProxy.
 */
package elreno.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.melrera.fan360.EventPeriod;
import com.melrera.fan360.EventStatus;
import com.melrera.fan360.GameStats;
import com.melrera.fan360.Participant;
import com.melrera.fan360.ParticipantMetadata;
import com.melrera.fan360.ParticipantMetadataType;
import com.melrera.fan360.Player;
import com.melrera.fan360.PlayerPosition;
import com.melrera.fan360.SportType;
import com.melrera.fan360.StatEvent;
import com.melrera.fan360.Team;
import com.melrera.elreno.core.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import elreno.ElrenoProxy;
import elreno.domain.TeamType;

public final class StatsUtil {
    /**
     * One hour in milliseconds: 60*60*1000 = 3,600,000, computed as an int and widened to long.
     */
    public static final long CACHE_TIME_HOUR = 60 * 60 * 1000;
    /**
     * Thirty seconds in milliseconds, 30,000.
     */
    public static final int CACHE_TIME_SHORT = 30 * 1000;
    /**
     * Created on the first call to formatDoubleToSingleDecimal and reused on later calls.
     */
    private static DecimalFormat mDoubleFormat;

    private StatsUtil() {
    }

    /**
     * A null sport is treated as soccer. Any sport other than the two basketball variants and
     * soccer gives an empty string.
     */
    public static String getFormattedCurrentTimeString(int elapsedCurrentMinutes, int elapsedCurrentSeconds, EventStatus status, EventPeriod period, Date eventStartDate, final SportType sportType) {

        switch (sportType == null ? SportType.SOCCER : sportType) {
            case BASKETBALL:
            case MENS_COLLEGE_BASKETBALL:
                return getFormattedBasketballTimeString(elapsedCurrentMinutes, elapsedCurrentSeconds, status, period, eventStartDate);
            case SOCCER:
                return getFormatterSoccerTimeString(elapsedCurrentMinutes, status, period, eventStartDate);
            default:
                return "";
        }
    }

    /**
     * Status text takes priority over the clock. Pre-game and game-day show the start time, while
     * half time, post-game and post-period show localized labels. A null status or any other
     * status falls through to the clock. Seconds under 10 get a leading zero but minutes are not
     * padded, so 7 minutes 5 seconds gives "7:05".
     */
    private static String getFormattedBasketballTimeString(int elapsedCurrentMinutes, int elapsedCurrentSeconds, EventStatus status, EventPeriod period, Date eventStartDate) {
        if (status != null) {
            switch (status) {
                case PRE_GAME:
                case GAME_DAY:
                    return DateFormatUtil.getTime(ElrenoProxy.getInstance().getApplicationContext(), eventStartDate);
                case HALF_TIME:
                    return LocalizedStringUtil.getStringResourceAllCaps(R.string.stats_half_time);
                case POST_GAME:
                    // In post-game, any overtime period picks the final-with-overtime label. Every
                    // other period falls through to the plain final label.
                    switch (period) {
                        case OVERTIME:
                        case OT1:
                        case OT2:
                        case OT3:
                        case OT4:
                        case OT5:
                        case OT6:
                        case OT7:
                        case OT8:
                        case OT9:
                        case OT10:
                            return LocalizedStringUtil.getStringResourceAllCaps(R.string.stats_final_time_OT);
                    }
                    return LocalizedStringUtil.getStringResourceAllCaps(R.string.stats_final_time);
                case POST_PERIOD:
                    return  LocalizedStringUtil.getStringResourceAllCaps(R.string.stats_end_period);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(elapsedCurrentMinutes).append(':');
        if (elapsedCurrentSeconds < 10) {
            sb.append('0');
        }
        sb.append(elapsedCurrentSeconds);
        return sb.toString();
    }

    /**
     * Soccer shows only minutes followed by an apostrophe, so 37 gives "37'". Unlike basketball,
     * GAME_DAY and POST_PERIOD are not special-cased and fall through to the minute mark.
     */
    private static String getFormatterSoccerTimeString(int elapsedCurrentMinutes, EventStatus status, EventPeriod period, Date eventStartDate) {
        if (status != null) {
            switch (status) {
                case PRE_GAME:
                    return DateFormatUtil.getTime(ElrenoProxy.getInstance().getApplicationContext(), eventStartDate);
                case HALF_TIME:
                    return LocalizedStringUtil.getStringResourceAllCaps(R.string.stats_half_time);
                case POST_GAME:
                    return LocalizedStringUtil.getStringResourceAllCaps(R.string.stats_final_time);
            }
        }
        return String.valueOf(elapsedCurrentMinutes) + '\'';
    }

    /**
     * Reads the clock, status and period from the stats. When EventUtil.isCurrent says the event
     * is current but the feed still reports pre-game status and period, it shows the event as
     * in-game in the sport's first period. The clock then appears instead of a start time. Null
     * stats give an empty string.
     */
    public static String getFormattedCurrentTimeString(GameStats gameStats, StatEvent event) {
        if (gameStats != null) {
            int elapsedCurrentMinutes = gameStats.elapsedMinutes;
            int elapsedCurrentSeconds = gameStats.elapsedSeconds;
            EventStatus status = gameStats.status;
            EventPeriod period = gameStats.period;

            if (EventUtil.isCurrent(event) && status == EventStatus.PRE_GAME && period == EventPeriod.PRE_GAME) {
                status = EventStatus.IN_GAME;
                if (event.sport != null) {
                    switch (event.sport) {
                        case BASKETBALL:
                        case MENS_COLLEGE_BASKETBALL:
                            period = EventPeriod.FIRST_QUARTER;
                            break;
                        case SOCCER:
                            period = EventPeriod.FIRST_HALF;
                            break;
                    }
                }
            }
            // The event's display start time is used for pre-game output and its sport for the
            // dispatch, so the event must be non-null here.
            return getFormattedCurrentTimeString(elapsedCurrentMinutes, elapsedCurrentSeconds, status, period, event.displayStartTime, event.sport);
        }
        return "";
    }

    public static String getFormattedRecord(Integer wins, Integer losses) {
        // Two-part record with ties left out, so 10 wins and 4 losses give "10-4".
        return getFormattedRecord(wins, losses, 0, false);
    }

    public static String getFormattedRecord(Integer wins, Integer losses, Integer ties) {
        // Three-part record, so 10, 4 and 2 give "10-4-2".
        return getFormattedRecord(wins, losses, ties, true);
    }

    public static String getFormattedRecord(Integer wins, Integer losses, Integer ties, boolean showTies) {
        // Null counts are shown as 0, so (null, 3) gives "0-3".
        wins = wins != null ? wins : 0;
        losses = losses != null ? losses : 0;
        ties = ties != null ? ties : 0;
        StringBuilder sb = new StringBuilder();
        sb.append(wins).append('-').append(losses);
        if (showTies) {
            sb.append('-').append(ties);
        }
        return sb.toString();
    }

    /**
     * Gets a boolean determining if period should be shown
     *
     * @param sport sport to check
     * @return boolean
     */
    public static boolean showPeriod(SportType sport) {
        // Only the two basketball variants show a period. A null sport or any other sport gives
        // false.
        boolean show = false;
        if (sport != null) {
            switch (sport) {
                case BASKETBALL:
                case MENS_COLLEGE_BASKETBALL:
                    show = true;
            }
        }
        return show;
    }

    /**
     * Applies the same current-event promotion as the time formatter before building the label.
     * Both stats and event are dereferenced directly, so callers must pass non-null values.
     */
    public static String getFormattedPeriod(GameStats stats, StatEvent event) {
        String period = "";
            EventPeriod curPeriod = stats.period;
            EventStatus status = stats.status;
            if (EventUtil.isCurrent(event) && curPeriod == EventPeriod.PRE_GAME && status == EventStatus.PRE_GAME) {
                status = EventStatus.IN_GAME;
                if (event.sport != null) {
                    switch (event.sport) {
                        case BASKETBALL:
                        case MENS_COLLEGE_BASKETBALL:
                            curPeriod = EventPeriod.FIRST_QUARTER;
                            break;
                        case SOCCER:
                            curPeriod = EventPeriod.FIRST_HALF;
                            break;
                    }
                }
            }
            period = getFormattedPeriod(status, curPeriod, event.sport);
        return period;
    }

    /**
     * Only the basketball variants produce a label. A null context, a null sport or any other
     * sport yields the empty string.
     */
    private static String getFormattedPeriod(EventStatus status, EventPeriod period, final SportType sportType) {
        String periodString = "";
        Context cxt = ElrenoProxy.getInstance().getApplicationContext();
        if (cxt != null && sportType != null) {
            switch (sportType) {
                case BASKETBALL:
                case MENS_COLLEGE_BASKETBALL:

                    if (status == null) {
                        return "";
                    }

                    // Pre-game returns the basketball event-time label, post-game and half time
                    // return empty text, and every other status shows the period.
                    switch (status) {
                        case PRE_GAME:
                            switch (sportType) {
                                case BASKETBALL:
                                case MENS_COLLEGE_BASKETBALL:
                                    return LocalizedStringUtil.getStringResourceAllCaps(R.string.event_time_basketball);
                                case SOCCER:
                                    return LocalizedStringUtil.getStringResourceAllCaps(R.string.event_time_soccer);
                                default:
                                    return LocalizedStringUtil.getStringResourceAllCaps(R.string.event_time_other);
                            }
                        case POST_GAME:
                        case HALF_TIME:
                                return "";
                        // Overtime periods OT1 to OT10 and the four quarters map to short labels
                        // from the context. Any other period, including the generic OVERTIME
                        // value, falls through to the empty string.
                        default:
                            switch (period) {
                                case OT1:
                                    return cxt.getString(R.string.stats_overtime_first_short);
                                case OT2:
                                    return cxt.getString(R.string.stats_overtime_second_short);
                                case OT3:
                                    return cxt.getString(R.string.stats_overtime_third_short);
                                case OT4:
                                    return cxt.getString(R.string.stats_overtime_fourth_short);
                                case OT5:
                                    return cxt.getString(R.string.stats_overtime_fifth_short);
                                case OT6:
                                    return cxt.getString(R.string.stats_overtime_sixth_short);
                                case OT7:
                                    return cxt.getString(R.string.stats_overtime_seventh_short);
                                case OT8:
                                    return cxt.getString(R.string.stats_overtime_eighth_short);
                                case OT9:
                                    return cxt.getString(R.string.stats_overtime_ninth_short);
                                case OT10:
                                    return cxt.getString(R.string.stats_overtime_tenth_short);
                                case FIRST_QUARTER:
                                    return cxt.getString(R.string.stats_first_quarter_short);
                                case SECOND_QUARTER:
                                    return cxt.getString(R.string.stats_second_quarter_short);
                                case THIRD_QUARTER:
                                    return cxt.getString(R.string.stats_third_quarter_short);
                                case FOURTH_QUARTER:
                                    return cxt.getString(R.string.stats_fourth_quarter_short);
                            }
                    }
            }
        }
        return periodString;
    }

    /**
     * Joins the first and last names with a space. A player with only a first name, such as Ann,
     * gives "Ann " with a trailing space. A null player gives "".
     */
    public static String getFormattedName(Player player) {
        String name = "";
        if (player != null) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(player.firstName)) {
                sb.append(player.firstName).append(' ');
            }
            if (!TextUtils.isEmpty(player.lastName)) {
                sb.append(player.lastName);
            }
            name = sb.toString();
        }
        return name;
    }

    /**
     * Shortens the first name to its initial, so Ann Lee gives "A. Lee".
     */
    public static String getFormattedShortName(Player player) {
        String name = "";
        if (player != null) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(player.firstName)) {
                sb.append(player.firstName.charAt(0)).append('.').append(' ');
            }
            if (!TextUtils.isEmpty(player.lastName)) {
                sb.append(player.lastName);
            }
            name = sb.toString();
        }
        return name;
    }

    /**
     * Uses whichever position the collection's iterator returns first, run through localization.
     * Null or empty positions give "".
     */
    public static String getDefaultPosition(Player player) {
        String position = "";
        if (player != null) {
            Collection<PlayerPosition> positions = player.positions;
            if (positions != null && !positions.isEmpty()) {
                position = LocalizedStringUtil.getString(positions.iterator().next().name);
            }
        }
        return position;
    }

    /**
     * Whole numbers print with no decimals, so 12.0 gives "12". Other values get exactly one
     * fraction digit, so 12.34 gives "12.3". Null is treated as 0 and gives "0".
     */
    public static String formatDoubleToSingleDecimal(Double d) {
        if (mDoubleFormat == null) {
            initializeFormat();
        }
        if (d == null) {
            d = (double) 0;
        }
        double tempDown = Math.floor(d);
        // A value is integral when nothing is left after subtracting its floor. Integral values
        // are printed through Math.round as a long.
        boolean isIntegerReal = (d - tempDown) == 0;

        if (d == 100 || isIntegerReal) {
            long i = Math.round(d);

            return String.valueOf(i);
        } else {
            // DecimalFormat rounds half-even and uses the locale's grouping, so 1234.56 gives
            // "1,234.6" in an English locale.
            return mDoubleFormat.format(d);
        }
    }

    /**
     * Null is shown as "0".
     */
    public static String formatIntegerObject(Integer i) {
        if (i == null) {
            i = 0;
        }
        return String.valueOf(i);
    }

    /**
     * Requires at least one integer digit and exactly one fraction digit, so 0.46 gives "0.5".
     */
    private static void initializeFormat() {
        DecimalFormat percentageFormat = new DecimalFormat();
        percentageFormat.setMinimumFractionDigits(1);
        percentageFormat.setMinimumIntegerDigits(1);
        percentageFormat.setMaximumFractionDigits(1);
        mDoubleFormat = percentageFormat;
    }

    /**
     * Uses the localized abbreviation first and falls back to the localized short name when the
     * abbreviation is empty.
     */
    public static String getTeamAbbreviation(Team team) {
        String name = "";
        if (team != null) {
            name = LocalizedStringUtil.getString(team.abbreviation);
            if (TextUtils.isEmpty(name)) {
                name = LocalizedStringUtil.getString(team.shortName);
            }
        }
        return name;
    }

    /**
     * Starts from the "vs" string. It orders a copy of the participants so the client participant
     * comes first, or the home participant when there is no client match. Only that first
     * participant's metadata is then scanned. The first OTHER entry with a value decides the
     * result, switching to "at" when it names the visitor type.
     */
    public static String getVsAtText(final Collection<Participant> participants, final String clientDetailId) {
        String vsAt = LocalizedStringUtil.getStringResource(R.string.card_event_vs);
        if (participants != null && !participants.isEmpty()) {
            List<Participant> participantList = new ArrayList<>();
            // The copy leaves the caller's collection unchanged, because orderParticipants
            // reorders the list it is given.
            participantList.addAll(participants);
            List<Participant> list = orderParticipants(participantList, clientDetailId);
            Participant mainParticipant = list.iterator().next();
            if (mainParticipant != null) {
                Collection<ParticipantMetadata> metadataCollection = mainParticipant.metadata;
                if (metadataCollection != null) {
                    for (ParticipantMetadata metadata : metadataCollection) {
                        if (metadata.dataType != null
                                && metadata.dataType == ParticipantMetadataType.OTHER
                                && (!TextUtils.isEmpty(metadata.dataValue))) {
                            // A value that names no TeamType constant leaves the "vs" text.
                            if (metadata.dataValue.equals(TeamType.VISITOR.toString())) {
                                vsAt = LocalizedStringUtil.getStringResource(R.string.card_event_at);
                            }
                            // Stops at the first qualifying OTHER entry, even when that entry does
                            // not name the visitor.
                            break;
                        }
                    }
                }
            }
        }
        return vsAt;
    }


    /**
     * Modifies List<Participant> participants to place the client participant first in the list
     * If the client is NOT participant the home team is moved to the first (index 0) position
     * If for some reason this cannot be done the list is returned un-modified
     */
    public static List<Participant> orderParticipants(List<Participant> participants, final String clientDetailId) {
        // Reorders the list in place and returns the same list. Null or empty input returns a new
        // empty list instead.
        if (participants != null && !participants.isEmpty()) {
            if (!TextUtils.isEmpty(clientDetailId)) {
                Participant clientParticipant = null;
                for (Participant participant : participants) {
                    // A match on detailId takes priority over home metadata. The match is moved to
                    // index 0, so [A, B, C] with client C becomes [C, A, B].
                    if (participant.detailId != null && participant.detailId.equals(clientDetailId)) {
                        clientParticipant = participant;
                        break;
                    }
                }
                if (clientParticipant != null) {
                    participants.remove(clientParticipant);
                    participants.add(0, clientParticipant);// add first index
                    return participants;
                }
            }
            Participant homeParticipant = null;
            // The outer loop does not stop at a match. When several participants carry home
            // metadata, the last one found is moved to the front.
            for (Participant participant : participants) {
                if (participant.metadata != null && !participant.metadata.isEmpty()) {
                    for (ParticipantMetadata metadata : participant.metadata) {
                        if (metadata.dataType != null
                                && metadata.dataType == ParticipantMetadataType.OTHER
                                && !TextUtils.isEmpty(metadata.dataValue)
                                && metadata.dataValue.equals(
                                TeamType.HOME.toString())) {
                            homeParticipant = participant;
                            break;
                        }
                    }
                }
            }
            if (homeParticipant != null) {
                participants.remove(homeParticipant);
                participants.add(0, homeParticipant);// add first index
            }
            return participants;
        }
        return new ArrayList<>();
    }

    /**
     * Orders players by the natural order of their number. Players with a null number sort after
     * numbered ones, and two null numbers compare equal.
     */
    private static Comparator<Player> mPlayerSorter = (lhs, rhs) -> {
        if (lhs.number != null && rhs.number != null) {
            return lhs.number.compareTo(rhs.number);
        } else if (lhs.number == null && rhs.number != null) {
            return 1;
        } else if (lhs.number != null) {
            return -1;
        }
        return 0;
    };

    /**
     * Sorts the given list in place and returns it. Collections.sort is stable, so players with
     * equal numbers keep their input order.
     */
    public static List<Player> getSortedPlayerList(List<Player> players) {
        Collections.sort(players, mPlayerSorter);
        return players;
    }

    /**
     * Half time, in-game, post-game, post-period and postponed count as in game. Null stats, a
     * null status, pre-game, game-day and any other status do not.
     */
    public static boolean inGame(GameStats stats) {
        boolean inGame = false;
        if (stats != null && stats.status != null) {
            EventStatus status = stats.status;
            switch (status) {
                case PRE_GAME:
                    break;
                case GAME_DAY:
                    break;
                case HALF_TIME:
                    inGame = true;
                    break;
                case IN_GAME:
                    inGame = true;
                    break;
                case POST_GAME:
                    inGame = true;
                    break;
                case POST_PERIOD:
                    inGame = true;
                    break;
                case POSTPONED:
                    inGame = true;
                    break;
                default:
                    break;
            }
        }

        return inGame;
    }

    /**
     * Get the selected participant using the team type
     * If for some reason the participant type found in the metadata fails cast
     * If the found participant is NOT correct use the order of the list
     */
    public static Participant getParticipantForType(List<Participant> participants, TeamType type) {
        // In the first pass, only each participant's first OTHER metadata entry is examined. If it
        // parses to the requested TeamType, that participant is returned. Otherwise that
        // participant is skipped, including when valueOf throws on the value.
        if (participants != null && type != null) {
            for (Participant p : participants) {
                if (p.metadata != null) {
                    for (ParticipantMetadata meta : p.metadata) {
                        if (meta.dataType == ParticipantMetadataType.OTHER) {
                            try {
                                TeamType currentType = TeamType.valueOf(meta.dataValue);
                                if (type == currentType) {
                                    return p;
                                }
                                break;
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        // The fallback uses list position: home is index 0 and visitor is index 1 when the list is
        // long enough. Any other type, or a list that is too short, gives null.
        if (participants != null && type != null) {
            switch (type) {
                case HOME:
                    if (participants.size() > 0) {
                        return participants.get(0);
                    }
                    break;
                case VISITOR:
                    if (participants.size() > 1) {
                        return participants.get(1);
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * Returns the first participant whose detailId equals the client id. Gives null when the list
     * or the id is empty, or when nothing matches.
     */
    public static Participant getClientParticipant(List<Participant> participants, String clientDetailId) {
        Participant clientParticipant = null;
        if (participants != null && !participants.isEmpty() && !TextUtils.isEmpty(clientDetailId)) {
            for (Participant participant : participants) {
                if (clientDetailId.equals(participant.detailId)) {
                    clientParticipant = participant;
                    break;
                }
            }
        }
        return clientParticipant;
    }

    /**
     * Returns the first participant whose detailId differs from the client's. Gives null when no
     * client is found or when every participant shares its id. Each participant's detailId must be
     * non-null here.
     */
    public static Participant getClientOpponentParticipant(List<Participant> participants, String clientDetailId) {
        Participant opponent = null;
        Participant clientParticipant = getClientParticipant(participants, clientDetailId);
        if (clientParticipant != null) {
            for (Participant participant : participants) {
                if (!participant.detailId.equals(clientParticipant.detailId)) {
                    opponent = participant;
                    break;
                }
            }
        }

        return opponent;
    }

    /**
     * Builds a spinner adapter over the stats context string array. It uses the platform's simple
     * spinner layouts for both the closed view and the drop-down view.
     */
    public static ArrayAdapter<CharSequence> generateStatsContextSwitcherAdapter(Context cxt) {
        ArrayAdapter<CharSequence> dropdownAdapter = ArrayAdapter.createFromResource(
                cxt, R.array.stats_core_context_list, android.R.layout.simple_spinner_item);
        dropdownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return dropdownAdapter;
    }
}
