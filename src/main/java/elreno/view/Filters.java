package elreno.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for the account form fields: a length cap each, and for e-mail addresses and names
 * the characters they may hold (none that ProfileValidater's e-mail pattern would reject).
 */
public final class Filters {
    private static final int MAX_EMAIL_LENGTH = 254;
    private static final int MAX_NAME_LENGTH = 50;
    private static final int MAX_PASSWORD_LENGTH = 64;

    private Filters() {
    }

    public static InputFilter[] getEmailFilters() {
        return new InputFilter[]{new InputFilter.LengthFilter(MAX_EMAIL_LENGTH), new CharacterFilter() {
            @Override
            boolean isAllowed(char c) {
                return Character.isLetterOrDigit(c) || "@._+-".indexOf(c) >= 0;
            }
        }};
    }

    public static InputFilter[] getNameFilters() {
        return new InputFilter[]{new InputFilter.LengthFilter(MAX_NAME_LENGTH), new CharacterFilter() {
            @Override
            boolean isAllowed(char c) {
                return Character.isLetter(c) || c == ' ' || "'-.".indexOf(c) >= 0;
            }
        }};
    }

    public static InputFilter[] getPasswordFilters() {
        return new InputFilter[]{new InputFilter.LengthFilter(MAX_PASSWORD_LENGTH)};
    }

    /**
     * Drops the characters isAllowed rejects from typed or pasted text; returns null (keep the
     * input as is) when every character passes.
     */
    private abstract static class CharacterFilter implements InputFilter {
        abstract boolean isAllowed(char c);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isAllowed(c)) {
                    if (kept != null) {
                        kept.append(c);
                    }
                } else if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            }
            return kept;
        }
    }
}
