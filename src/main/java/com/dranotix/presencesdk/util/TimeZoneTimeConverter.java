package com.dranotix.presencesdk.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class TimeZoneTimeConverter {
    /**
     * Translates a given Date object to a different Timezone (by alias).
     * ie: If you had a Date that had a timezone of "America/Los_Angeles"
     * you could translate that to "America/New_York"
     *
     * @param desiredDate any Date object you want to translate
     * @param oldZoneAlias a timezone string alias (ie. "America/Los_Angeles")
     * @param newZoneAlias a timezone string alias (ie. "America/New_York")
     * @return A Date object translated to the desired Timezone
     */
    public static Date offsetTimeZone(Date desiredDate, String oldZoneAlias, String newZoneAlias){
        // This shifts the wall-clock time by the difference between the zones' offsets. For
        // example, Los Angeles to New York in summer goes +8h, then -1h for DST, then -5h, then
        // +1h for DST, so the result is 3 hours later.
        TimeZone oldZone = TimeZone.getTimeZone(oldZoneAlias);
        // TimeZone.getTimeZone returns GMT for an unrecognized alias, so either zone then counts
        // as zero offset with no daylight time.
        TimeZone newZone = TimeZone.getTimeZone(newZoneAlias);
        //Get a calendar and set the timezone
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(oldZone);
        cal.setTime(desiredDate);
        //Subtract the timezone offset (normalize it to GMT)
        cal.add(Calendar.MILLISECOND, oldZone.getRawOffset() * -1);
        //if there's daylight savings involved
        if (oldZone.inDaylightTime(desiredDate))
        {
            // Daylight time is tested at desiredDate itself, not at the partly shifted instant.
            cal.add(Calendar.MILLISECOND, cal.getTimeZone().getDSTSavings() * -1);
        }
        //Add the offset of the desired timeZone
        cal.add(Calendar.MILLISECOND, newZone.getRawOffset());
        //Same deal for daylight savings of the desired timeZone
        if (newZone.inDaylightTime(desiredDate))
        {
            cal.add(Calendar.MILLISECOND, newZone.getDSTSavings());
        }
        //send it back!
        return cal.getTime();
    }
}
