/*
 * Sports that a StatEvent's sport field can take; college basketball has its own constant.
 */
package com.melrera.fan360;

public enum SportType {
    SOCCER, BASKETBALL, MENS_COLLEGE_BASKETBALL
}
