/*
 * Turns NCAA soccer player data into display text: a class-year abbreviation from a year count, a
 * birth date with the computed age, and a player's position line. The position line reuses the
 * class-year formatter as its prefix. Every label comes from localized string resources through
 * LocalizedStringUtil, so both the abbreviation matching and the output follow the current locale.
 */
package elreno.module.stats.core.ncaa.soccer.utils;

import android.content.Context;

import com.melrera.fan360.Player;
import com.melrera.fan360.PlayerPosition;
import com.melrera.elreno.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import elreno.util.DateFormatUtil;
import elreno.util.LocalizedStringUtil;

public class NcaaSoccerUtils {


    /**
     * Maps 1 to 4 years to the freshman, sophomore, junior and senior short labels. For null,
     * zero, a negative count or any count above 4, resourceId stays 0 and the method returns an
     * empty string instead of a label.
     */
    public static String getFormattedPlayerExperience(Integer numYears) {

        int resourceId = 0;
        String formattedExperience = "";

        if (numYears != null && numYears.intValue() > 0) {

            switch (numYears) {
                case 1:
                    resourceId = R.string.ncaa_soccer_freshman_short;
                    break;
                case 2:
                    resourceId = R.string.ncaa_soccer_sophomore_short;
                    break;
                case 3:
                    resourceId = R.string.ncaa_soccer_junior_short;
                    break;
                case 4:
                    resourceId = R.string.ncaa_soccer_senior_short;
                    break;
            }

            if (resourceId > 0) {
                formattedExperience = LocalizedStringUtil.getStringResource(resourceId);
            }
        }

        return formattedExperience;
    }

    /**
     * Returns "" for a null date. Otherwise it returns the formatted birth date followed by " (Age
     * N)", where N is whole years as of the device's current time and default time zone.
     */
    public static String getAgeBirthdate(Context context, Date birthdate) {

        if (birthdate == null) {
            return "";
        }

        Calendar bornDate = Calendar.getInstance();
        bornDate.setTimeInMillis(birthdate.getTime());

        long current = System.currentTimeMillis();
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(current);

        // Starts from the difference in calendar years and subtracts one when this year's birthday
        // has not come yet, meaning a later birth month, or the same month with a later day.
        // Example: born 20 June 2000, today 10 June 2024 gives 24; same month, and day 20 > 10,
        // gives 23.
        int age = currentDate.get(Calendar.YEAR) - bornDate.get(Calendar.YEAR);
        int currentMonth = currentDate.get(Calendar.MONTH);
        int birthMonth = bornDate.get(Calendar.MONTH);

        if (birthMonth > currentMonth) {
            age = age - 1;
        } else if (currentMonth == birthMonth) {
            int currentDayOfMonth = currentDate.get(Calendar.DAY_OF_MONTH);
            int birthDayOfMonth = bornDate.get(Calendar.DAY_OF_MONTH);
            if (birthDayOfMonth > currentDayOfMonth) {
                age = age - 1;
            }
        }

        return DateFormatUtil.getBirthDate(context, birthdate) + " (Age " + age + ")";
    }

    /**
     * Builds the class-year label followed directly by the expanded name of the player's first
     * position. A senior whose position text splits into two known abbreviations gets the senior
     * label, then both full names joined by "/". The first element of player.positions is read
     * with no check, so the collection must hold at least one position, or next() throws.
     */
    public static String getPlayerPosition(Player player) {
        StringBuilder builder = new StringBuilder();
        PlayerPosition position = player.positions.iterator().next();
        final String positionName = LocalizedStringUtil.getString(position.name);
        if (player.experience != null) {
            builder.append(getFormattedPlayerExperience(player.experience.intValue()));
        }
        List<String> singlePositions = new ArrayList<>();
        // Position text with a slash between abbreviations is split into separate tokens so each
        // can be expanded on its own. Text without a slash is kept as a single token.
        if (positionName.contains("/")) {
            singlePositions = Arrays.asList(positionName.split("/"));
        } else {
            singlePositions.add(positionName);
        }
        for (String singlePosition : singlePositions) {
            // Adds the separator before the tokens after the first. A token that matches none of
            // the abbreviations below adds no name, but its slash is still written.
            if (singlePositions.indexOf(singlePosition) > 0) {
                builder.append("/");
            }
            // Each token is compared, ignoring case, with the localized abbreviation strings in
            // turn. The first match appends the matching localized full name, and later branches
            // are not checked.
            if (singlePosition.equalsIgnoreCase(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_center_abb))) {
                builder.append(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_center));
            } else if (singlePosition.equalsIgnoreCase(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_defender_abb))) {
                builder.append(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_defender));
            } else if (singlePosition.equalsIgnoreCase(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_defencive_back_abb))) {
                builder.append(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_defencive_back));
            } else if (singlePosition.equalsIgnoreCase(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_forward_abb))) {
                builder.append(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_forward));
            } else if (singlePosition.equalsIgnoreCase(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_full_back_abb))) {
                builder.append(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_full_back));
            } else if (singlePosition.equalsIgnoreCase(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_goalie_abb))) {
                builder.append(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_goalie));
            } else if (singlePosition.equalsIgnoreCase(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_goal_keeper_abb))) {
                builder.append(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_goalkeeper));
            } else if (singlePosition.equalsIgnoreCase(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_left_wing_abb))) {
                builder.append(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_left_wing));
            } else if (singlePosition.equalsIgnoreCase(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_mid_fielder_abb))) {
                builder.append(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_mid_fielder));
            } else if (singlePosition.equalsIgnoreCase(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_right_wing_abb))) {
                builder.append(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_right_wing));
            } else if (singlePosition.equalsIgnoreCase(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_striker_abb))) {
                builder.append(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_striker));
            } else if (singlePosition.equalsIgnoreCase(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_sweeper_abb))) {
                builder.append(LocalizedStringUtil.getStringResource(R.string.ncaa_ssoccer_player_position_sweeper));
            }
        }

        return builder.toString();
    }

}
