package com.dranotix.presencesdk.resale;

import java.util.Locale;

final class TmxResaleUtil {

    private TmxResaleUtil() {
    }

    /** The short form of a card brand for labels: VISA, MC, AMEX, DISC, or the name in capitals. */
    static String shortenCardTypeName(String cardType) {
        if (cardType == null) {
            return "";
        }
        String name = cardType.trim().toUpperCase(Locale.US);
        if (name.contains("VISA")) {
            return "VISA";
        } else if (name.contains("MASTER")) {
            return "MC";
        } else if (name.contains("AMERICAN") || name.contains("AMEX")) {
            return "AMEX";
        } else if (name.contains("DISCOVER")) {
            return "DISC";
        }
        return name;
    }
}
