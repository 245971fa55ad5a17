/*
 * Formats player weight and height in imperial units and orders roster lists. Metric weights and
 * heights are converted with the two multipliers before display. getOrderedActivePlayers builds a
 * list from the ID lists in a TeamStatus in three blocks: current, then previous, then inactive.
 * It matches IDs case-insensitively through findPlayerById and sorts each block by player number
 * with the shared comparator.
 */
package elreno.util;

import android.text.TextUtils;

import com.melrera.fan360.MeasurementUnit;
import com.melrera.fan360.Player;
import com.melrera.fan360.TeamFull;
import com.melrera.fan360.TeamStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerUtil {

    private static final float KG_TO_POUNDS_MULTIPLIER = 2.20462f;
    private static final float CM_TO_INCHES_MULTIPLIER = 0.393701f;
    /**
     * Null players and players without a number become Integer.MAX_VALUE, so they sort after every
     * numbered player.
     */
    private static Comparator<Player> sortPlayersByNumber = (player, otherPlayer) ->    {
        Integer playerNumber = player != null && player.number != null ? player.number : Integer.MAX_VALUE;
        Integer otherPlayerNumber = otherPlayer != null && otherPlayer.number != null ? otherPlayer.number : Integer.MAX_VALUE;
        return playerNumber.compareTo(otherPlayerNumber);
    };

    public static String formatWeight(Player player) {
        return formatWeight(player, true);
    }

    /**
     * Pounds are shown as stored. Kilograms are cut to an int, converted and rounded, e.g. 100 kg
     * gives 220.462 and shows "220 lbs". Returns null for a null player or weight.
     */
    public static String formatWeight(Player player, boolean includeAbbreviation) {

        if (player != null && player.weight != null) {
            StringBuilder weightFormatted = new StringBuilder();

            if (player.weightUnit == MeasurementUnit.POUNDS) {
                weightFormatted.append(player.weight);
            } else if (player.weightUnit == MeasurementUnit.KILOGRAMS) {
                weightFormatted.append(Math.round(player.weight.intValue() * KG_TO_POUNDS_MULTIPLIER));
            }

            String weightUnitString = includeAbbreviation ? " lbs" : "";

            weightFormatted.append(weightUnitString);
            return weightFormatted.toString();
        }

        return null;
    }

    /**
     * Builds feet'inches". Inches are split directly, e.g. 74 gives 6'2". Centimetres are cut to
     * an int, converted and rounded first, e.g. 185 cm gives 72.83, rounds to 73 and shows 6'1".
     * Returns null for a null player or height.
     */
    public static String formatHeight(Player player) {
        if (player != null && player.height != null) {
            StringBuilder heightFormatted = new StringBuilder();

            if (player.heightUnit == MeasurementUnit.INCHES) {
                heightFormatted.append(player.height.intValue() / 12);
                heightFormatted.append('\'');
                heightFormatted.append(player.height.intValue() % 12);
            } else if (player.heightUnit == MeasurementUnit.CENTIMETERS) {
                int heightInches = Math.round(player.height.intValue() * CM_TO_INCHES_MULTIPLIER);
                heightFormatted.append(heightInches / 12);
                heightFormatted.append('\'');
                heightFormatted.append(heightInches % 12);
            }

            heightFormatted.append('"');

            return heightFormatted.toString();
        }

        return null;
    }

    /**
     * Sorts in place, so the list must be mutable.
     */
    public static void sortPlayersByNumber(List<Player> players) {
        Collections.sort(players, sortPlayersByNumber);
    }

    public static void sortPlayersByNumber(TeamFull team) {
        if(team.players != null) {
            sortPlayersByNumber(team.players);
        }
    }

    /**
     * Players whose IDs are in none of the three status lists are left out. Null or empty input
     * gives an empty list.
     */
    public static List<Player> getOrderedActivePlayers(List<Player> ALLPlayersList, TeamStatus inPlayStats) {
        List<Player> orderedPlayers = new ArrayList<>();
        if (ALLPlayersList != null && !ALLPlayersList.isEmpty()) {
            // Each placed player is removed from this working copy, so a player listed under
            // several statuses, or under a repeated ID, appears once, in the first block that
            // claims it. The caller's list stays unchanged.
            List<Player> nonOrderedPlayers = new CopyOnWriteArrayList<>(ALLPlayersList);

            if(inPlayStats != null && inPlayStats.currentlyActivePlayers != null && !inPlayStats.currentlyActivePlayers.isEmpty()) {
                List<Player> activePlayers = new ArrayList<>(inPlayStats.currentlyActivePlayers.size());
                for (String id : inPlayStats.currentlyActivePlayers) {
                    Player playerInList = PlayerUtil.findPlayerById(id, nonOrderedPlayers);
                    // An ID is skipped when it has no match, or when the matching player lacks an
                    // ID or a statistics provider ID.
                    if (isValidPlayer(playerInList)) {
                        activePlayers.add(playerInList);
                        nonOrderedPlayers.remove(playerInList);
                    }
                }
                // Each block is sorted on its own, so block order outranks player number.
                PlayerUtil.sortPlayersByNumber(activePlayers);
                orderedPlayers.addAll(activePlayers);
            }

            if(inPlayStats != null && inPlayStats.previouslyActivePlayers != null && !inPlayStats.previouslyActivePlayers.isEmpty()){
                List<Player> previouslyActivePlayers = new ArrayList<>(inPlayStats.previouslyActivePlayers.size());
                for( String id : inPlayStats.previouslyActivePlayers ){
                    Player playerInList = PlayerUtil.findPlayerById( id, nonOrderedPlayers );
                    if(isValidPlayer(playerInList)){
                        previouslyActivePlayers.add( playerInList );
                        nonOrderedPlayers.remove( playerInList );
                    }
                }
                PlayerUtil.sortPlayersByNumber(previouslyActivePlayers);
                orderedPlayers.addAll(previouslyActivePlayers);
            }

            if(inPlayStats != null && inPlayStats.inactivePlayers != null && !inPlayStats.inactivePlayers.isEmpty()){
                List<Player> inactivePlayers = new ArrayList<>( inPlayStats.inactivePlayers.size() );
                for( String id : inPlayStats.inactivePlayers ){
                    Player playerInList = PlayerUtil.findPlayerById( id, nonOrderedPlayers );
                    if(isValidPlayer(playerInList)){
                        inactivePlayers.add( playerInList );
                        nonOrderedPlayers.remove( playerInList );
                    }
                }
                PlayerUtil.sortPlayersByNumber(inactivePlayers);
                orderedPlayers.addAll(inactivePlayers);
            }
        }

        return orderedPlayers;
    }

    /**
     * A player qualifies only with a non-empty ID and a statistics provider whose provider ID is
     * non-empty.
     */
    private static boolean isValidPlayer( Player player ){
        return player != null && !TextUtils.isEmpty(player.id) && player.statisticsProvider != null && !TextUtils.isEmpty(player.statisticsProvider.providerId );
    }

    public static List<Player> getOrderedActivePlayers( TeamFull team, TeamStatus inPlayStats ){
        // A null team, or one with no players, yields a new empty list.
        return team != null && team.players != null && !team.players.isEmpty() ? getOrderedActivePlayers(team.players, inPlayStats) : new ArrayList<>();
    }

    /**
     * The match ignores case. Players without an ID are skipped. Returns null when nothing
     * matches.
     */
    public static Player findPlayerById( String id, List<Player> playerList ){
        // playerList must be non-null; the first match in list order wins.
        for( Player player : playerList ){
            if( player.id != null && player.id.equalsIgnoreCase( id ) ){
                return player;
            }
        }
        return null;
    }
}
