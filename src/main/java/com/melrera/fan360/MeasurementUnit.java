/*
 * Units for measured values: inches or centimeters, pounds or kilograms.
 */
package com.melrera.fan360;

public enum MeasurementUnit {
    INCHES, CENTIMETERS, POUNDS, KILOGRAMS
}
