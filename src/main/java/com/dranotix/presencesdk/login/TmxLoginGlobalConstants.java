/*
 * Declares no members; it is an empty public class.
 */
package com.dranotix.presencesdk.login;

public class TmxLoginGlobalConstants {
}
