package elreno.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.melrera.fan360.Team;

import java.util.Arrays;
import java.util.List;

import elreno.domain.CIELABColor;
import elreno.domain.CIEXYZColor;

public class ColorUtil {

    /**
     * A value signifying that the color we are looking for could not be found
     */
    public static final int INVALID_COLOR = Integer.MIN_VALUE;

    /**
     * Compare two colors scientifically.  Returns true if they are DIFFERENT.
     */
    public static boolean differentColors(int c1, int c2) {

        // Colors are compared in Lab space so the difference is perceptual rather than raw RGB.
        // The threshold lies in CIELABColor.different.
        CIEXYZColor xyz1 = CIEXYZColor.rgb(c1);
        CIELABColor lab1 = new CIELABColor(xyz1);
        CIEXYZColor xyz2 = CIEXYZColor.rgb(c2);
        CIELABColor lab2 = new CIELABColor(xyz2);

        return lab1.different(lab2);
    }

    /**
     * Picks the best team color with no colors to avoid.
     *
     * @param homeTeam   the home team
     * @param awayTeam   the away team
     * @param firstPick  the first pick
     *
     * @return the color to use
     */
    public static int getBestColor(Team homeTeam, Team awayTeam, int firstPick) {
        // A list holding only the sentinel is skipped entirely, so only the away-team check
        // applies.
        return getBestColor(homeTeam, awayTeam, firstPick, new Integer[]{INVALID_COLOR});
    }

    /**
     * A function to determine, using the team's styles and colors, and a list of
     * colors that must be avoided, what is the (best) color to use for foreground (usually text) in
     * a themed situation.
     *
     * @param homeTeam   the home team
     * @param awayTeam   the away team
     * @param firstPick  the first pick
     * @param avoidList  the list of colors we need to avoid in the picking
     *
     * @return the color to use
     */
    public static int getBestColor(Team homeTeam, Team awayTeam, int firstPick,
                                   Integer... avoidList) {
        return getBestColor(homeTeam, awayTeam, firstPick, Arrays.asList(avoidList));
    }

    /**
     * A function to determine, using the team's styles and colors, and a list of
     * colors that must be avoided, what is the (best) color to use for foreground (usually text) in
     * a themed situation.
     *
     * @param homeTeam   the home team
     * @param firstPick  the first pick
     * @param avoidList  the list of colors we need to avoid in the picking
     *
     * @return the color to use
     */
    public static int getBestColor(Team homeTeam, int firstPick,
                                   Integer... avoidList) {
        return getBestColor(homeTeam, null, firstPick, avoidList);
    }


    /**
     * A function to determine, using the team's styles and colors, and a list of
     * colors that must be avoided, what is the (best) color to use for foreground (usually text) in
     * a themed situation.
     *
     * @param homeTeam   the home team
     * @param awayTeam   the away team
     * @param firstPick  the first pick
     * @param avoidList  the list of colors we need to avoid in the picking
     *
     * @return the color to use
     */
    public static int getBestColor(Team homeTeam, Team awayTeam, int firstPick,
                                   List<Integer> avoidList) {

        try {

            /* Can't continue without this */
            if (homeTeam == null) {
                // Goes to the catch below and returns firstPick. Home colors that Color.parseColor
                // cannot parse take the same path.
                throw new IllegalArgumentException();
            }

            /* Cache */
            int preferredOne = Color.parseColor("#" + homeTeam.lightColor);
            int preferredTwo = Color.parseColor("#" + homeTeam.darkColor);

            /* Away team colors (only used if passed in) */
            int awayTeamLight = INVALID_COLOR;
            int awayTeamDark = INVALID_COLOR;

            /* Check if they passed in the away team*/
            if (awayTeam != null) {

                if (!TextUtils.isEmpty(awayTeam.lightColor)) {
                    awayTeamLight = Color.parseColor("#" + awayTeam.lightColor);
                }

                if (!TextUtils.isEmpty(awayTeam.darkColor)) {
                    awayTeamDark = Color.parseColor("#" + awayTeam.darkColor);
                }
            }

            /* Test the first option against the avoids */
            boolean foundMatch = true;

            // Entries must not be null, because unboxing a null throws outside the caught
            // exception. The loop stops at the first avoid color that is too close.
            for (int c : avoidList) {
                if ((c == INVALID_COLOR)) {
                    continue;
                }
                foundMatch = ColorUtil.differentColors(preferredOne, c);
                if (!foundMatch) {
                    break;
                }
            }

            /* Found no match in first pass... check the away */
            if (foundMatch && awayTeam != null) {

                // The candidate passes only if it differs from each away color the away team has;
                // it fails when it is close to either.
                foundMatch = (awayTeamLight == INVALID_COLOR || ColorUtil.differentColors(preferredOne, awayTeamLight)) &&
                        (awayTeamDark == INVALID_COLOR || ColorUtil.differentColors(preferredOne, awayTeamDark));
            }

            /* If we found no issues, use the first option */
            if (foundMatch) {
                // Order of preference: home light color, then home dark color, then firstPick.
                return preferredOne;
            }

            /*
             * Had the issue with the first option.  Run the string of avoids again for option 2
             */
            foundMatch = true;

            // Same checks as above, for the dark color.
            for (int c : avoidList) {
                if ((c == INVALID_COLOR)) {
                    continue;
                }
                foundMatch = differentColors(preferredTwo, c);
                if (!foundMatch) {
                    break;
                }
            }

            /* Found no match in first pass... check the away */
            if (foundMatch && awayTeam != null) {

                foundMatch = (awayTeamLight == INVALID_COLOR || ColorUtil.differentColors(preferredTwo, awayTeamLight)) &&
                        (awayTeamDark == INVALID_COLOR || ColorUtil.differentColors(preferredTwo, awayTeamDark));
            }

            /* No issues with the second option.  Use it */
            if (foundMatch) {
                return preferredTwo;
            }

            /*
             * Neither choice worked out.  Just use the first passed in color.
             */
            return firstPick;

        } catch (IllegalArgumentException ignore) {
            /* Cant continue... treat it like an invalid team */
            return firstPick;
        }
    }

    /**
     * Converts a hex color string, with or without a leading '#', to a color
     *
     * @param colorString the string to convert
     *
     * @return the color's integer representation, or INVALID_COLOR if it can't be parsed
     */
    public static int getColorFromHexString(String colorString) {

        int color = INVALID_COLOR;

        try {

            // Example: "ff0000" becomes "#ff0000". A null string throws here and falls back to
            // INVALID_COLOR.
            if (!colorString.startsWith("#")) {
                colorString = "#" + colorString;
            }

            color = Color.parseColor(colorString);

        } catch (Exception ignore) {
            // fall back to INVALID_COLOR
        }

        return color;
    }
}
