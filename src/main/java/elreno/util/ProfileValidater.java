package elreno.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Holds the logic for determining if a field is valid or not
 */
public final class ProfileValidater {

    /** Hide default constructor */
    private ProfileValidater() {
    }

    /**
     * Returns true if the given value is valid for a first name
     *
     * @param value The first name to validate
     */
    public static boolean isValidFirstName(final String value) {
        // If the length is greater than zero then we consider it valid.
        return !TextUtils.isEmpty(value);
    }

    /**
     * Returns true if the given value is valid for a last name
     *
     * @param value The last name to validate
     */
    public static boolean isValidLastName(final String value) {
        // If the length is greater than zero then we consider it valid.
        return !TextUtils.isEmpty(value);
    }

    /**
     * Only the length matters here, at least 6 characters.
     */
    public static boolean isValidPasswordLength(final String value) {
        return !TextUtils.isEmpty(value) && value.length() >= 6;
    }

    /**
     * Needs at least 6 characters, a digit and an uppercase letter. "Abc123" passes, but "abc123"
     * fails.
     */
    public static boolean isValidPassword(final String value) {

        boolean isOK = false;

        // This is the rules that identify a valid Password
        if ( isValidPasswordLength(value) )
            if (value.matches(".*?[0-9].*?")) // Has number
                if (value.matches(".*?[A-Z].*?")) // Has uppercase
                    isOK = true;

        return isOK;
    }

    public static boolean isValidEmailLength(final String value) {
        return !TextUtils.isEmpty(value) && value.length() >= 5;
    }

    /**
     * Returns true if the given value is valid for an email address
     *
     * @param value The email address to validate
     */
    public static boolean isValidEmail(final String value) {

        boolean isOK = false;

        // This is the rules that identify a valid Email
        if ( isValidEmailLength(value) )
                if ( isValidEmailFormat(value) ) // Matches the email pattern
                    isOK = true;

        return isOK;
    }

    private static boolean isValidEmailFormat(final String email) {
        final Pattern pattern = Pattern.compile(
                "^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,6}$",
                Pattern.CASE_INSENSITIVE);

        return pattern.matcher(email).matches();
    }

    /**
     * Only the length is checked, so any 10 or more characters pass.
     */
    public static boolean isValidMobileNumber(final String phone) {
        return !TextUtils.isEmpty(phone) && phone.length() >= 10;
    }
}
