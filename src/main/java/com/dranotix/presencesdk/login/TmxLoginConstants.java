/*
 * Holds one random UUID session id, made when AccountDetails first loads.
 */
package com.dranotix.presencesdk.login;

import java.util.UUID;

final class TmxLoginConstants {

    final static class AccountDetails {
        public static final String HEADER_VALUE_SESSION_ID_VALUE = UUID.randomUUID().toString();
    }

}
