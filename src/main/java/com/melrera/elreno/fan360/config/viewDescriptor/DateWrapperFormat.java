/*
 * Lists the formats a BaseDateWrapper's format field can name; parcels carry the chosen constant
 * through Java serialization, which matches it by name.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

/**
 * How ViewDescriptorUtils.generateDateTimeStringFromWrapper renders a BaseDateWrapper.
 */
public enum DateWrapperFormat {
    SHORT_DATE,
    LONG_DATE_TIME,
    BASE_SHORT_DATE,
    BASE_LONG_DATE_TIME,
    MEDIUM_TIME,
    FULL_DATE_TIME,
    FULL_START_DATE_TIME,
    ONLY_DAY,
    ONLY_MONTH,
    ONLY_YEAR,
    LONG_DATE
}
