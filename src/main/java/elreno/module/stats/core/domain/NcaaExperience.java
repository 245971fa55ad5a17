/*
 * Represents an NCAA class year and renders it as a short localized label, optionally prefixed
 * with a redshirt marker. getValue maps a year number from 1 to 4 to a constant and records the
 * redshirt flag on it; toString later reads that flag.
 */
package elreno.module.stats.core.domain;

import com.melrera.elreno.core.R;

import elreno.util.LocalizedStringUtil;

public enum NcaaExperience {
    FRESHMAN, RED_FRESHMAN, SOPHOMORE, RED_SOPHOMORE, JUNIOR, RED_JUNIOR, SENIOR, RED_SENIOR;

    /**
     * Each constant is a single shared instance, so this flag holds whatever the latest getValue
     * call set for that constant.
     */
    private boolean redshirt;

    public static NcaaExperience getValue(boolean redshirt, int value) {
        NcaaExperience experience = null;

        // Example: getValue(true, 2) returns RED_SOPHOMORE with the flag set, which toString
        // renders as the redshirt text, a dash, then the sophomore text. Numbers outside 1 to 4
        // return null in both branches.
        if (redshirt) {
            switch (value) {
                case 1:
                    experience = RED_FRESHMAN;
                    break;
                case 2:
                    experience = RED_SOPHOMORE;
                    break;
                case 3:
                    experience = RED_JUNIOR;
                    break;
                case 4:
                    experience = RED_SENIOR;
                    break;
            }
        }

        if (!redshirt) {
            experience = getValue(value);
        }
        if (experience != null) {
            experience.redshirt = redshirt;
        }
        return experience;
    }

    private static NcaaExperience getValue(int anInt) {
        switch (anInt) {
            case 1:
                return FRESHMAN;
            case 2:
                return SOPHOMORE;
            case 3:
                return JUNIOR;
            case 4:
                return SENIOR;
        }
        return null;
    }

    @Override
    public String toString() {
        String expToStr = "";
        if (redshirt) {
            expToStr = LocalizedStringUtil.getStringResource(R.string.ncaa_redshirt_short) + "-";
        }

        int resId = 0;
        // Each plain constant shares its resource with its RED_ counterpart; only the redshirt
        // flag adds the prefix.
        switch (this) {
            case FRESHMAN:
            case RED_FRESHMAN:
                resId = R.string.ncaa_freshman_short;
                break;
            case SOPHOMORE:
            case RED_SOPHOMORE:
                resId = R.string.ncaa_sophomore_short;
                break;
            case JUNIOR:
            case RED_JUNIOR:
                resId = R.string.ncaa_junior_short;
                break;
            case SENIOR:
            case RED_SENIOR:
                resId = R.string.ncaa_senior_short;
                break;
        }

        if (resId != 0) {
            expToStr += LocalizedStringUtil.getStringResource(resId);
        }

        return expToStr;
    }
}
