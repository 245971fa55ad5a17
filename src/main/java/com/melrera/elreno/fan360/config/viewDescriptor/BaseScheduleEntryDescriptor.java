/*
 * Holds one schedule entry read from JSON and gives it identity and order. getUUID and hashCode
 * both come from id, compareTo orders entries by the start taken from date, and equals compares
 * the fields declared here except image and ticketsLink. Since hashCode uses only id while equals
 * uses many fields, two entries with the same id but a different clock or status hash alike yet
 * are unequal.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.melrera.elreno.fan360.common.Asset;
import com.melrera.elreno.fan360.common.UUIDProvider;
import com.melrera.elreno.fan360.enums.EventWidgetTypeCode;
import com.melrera.fan360.EventStatus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import elreno.util.LocalizedStringDeserializer;

/**
 * One event of the schedule. Entries sort by start; equal entries show the same thing (images
 * aside), so a page repeating loaded events can be told apart from changed ones.
 */
public class BaseScheduleEntryDescriptor extends NavigableDescriptor
        implements UUIDProvider, Comparable<BaseScheduleEntryDescriptor> {

    public String id;
    public EventWidgetTypeCode eventType;
    public Map<String, String> title = new HashMap<>();
    /**
     * description is read through LocalizedStringDeserializer into a single String, unlike title,
     * which stays a map.
     */
    @JsonDeserialize(using = LocalizedStringDeserializer.class)
    public String description;
    public String sportType;
    public Asset image;
    public EventDateWrapper date;
    public BaseDateWrapper time;
    public EventStatus status;
    public boolean live;
    public String period;
    public String clock;
    public VersusMetadata versus;
    public NavigableDescriptor ticketsLink;
    public boolean favoriteable;
    public boolean favorited;

    @JsonIgnore
    @Override
    public long getUUID() {
        // The id's String hash is widened to long, so the UUID only spans int values; equal ids
        // always give equal UUIDs, and a null id gives 0.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Earlier starts first (the timed start, else the date-only start); entries without a start
     * go last.
     */
    @Override
    public int compareTo(BaseScheduleEntryDescriptor other) {
        Date start = getStart();
        Date otherStart = other.getStart();
        // When one or both starts are missing, two missing starts compare as 0, a missing start on
        // this side gives 1 so it sorts after, and one missing on the other side gives -1; an
        // undated entry against one starting at noon returns 1.
        if (start == null || otherStart == null) {
            return start == otherStart ? 0 : (start == null ? 1 : -1);
        }
        return start.compareTo(otherStart);
    }

    private Date getStart() {
        if (date == null) {
            return null;
        }
        // startDateTime wins when both are set, a date-only event falls back to startDate, and an
        // entry with no date wrapper yields null.
        return date.startDateTime != null ? date.startDateTime : date.startDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BaseScheduleEntryDescriptor that = (BaseScheduleEntryDescriptor) o;
        return Objects.equals(id, that.id) && eventType == that.eventType && live == that.live
                && favoriteable == that.favoriteable && favorited == that.favorited
                && Objects.equals(status, that.status) && Objects.equals(title, that.title)
                && Objects.equals(description, that.description) && Objects.equals(sportType, that.sportType)
                && Objects.equals(period, that.period) && Objects.equals(clock, that.clock)
                && Objects.equals(date, that.date) && Objects.equals(time, that.time)
                && Objects.equals(versus, that.versus);
    }

    @Override
    public int hashCode() {
        // Only id feeds the hash, which keeps it consistent with equals, since equal entries must
        // share an id.
        return Objects.hashCode(id);
    }
}
