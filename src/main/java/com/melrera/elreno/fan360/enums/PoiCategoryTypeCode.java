/*
 * Categories for grouping points of interest, such as dining or restrooms.
 */
package com.melrera.elreno.fan360.enums;

public enum PoiCategoryTypeCode {
    ATMS, DINING, GUEST_SERVICES, RESTROOMS, SHOPPING
}
