/*
 * Holds an event's data (localized names and description, dates, aliases, assets, attributes,
 * groups, participants and broadcasts) and carries it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor form one wire format: each field is written and read in
 * the same fixed order, nullable dates carry a presence flag, and string maps travel as Bundles.
 * Lookup helpers scan the alias, asset and attribute lists for the first entry with a given type
 * code. equals and hashCode both cover every field.
 */
package com.melrera.elreno.fan360.events;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.melrera.fan360.StatEvent;
import com.melrera.elreno.fan360.common.Alias;
import com.melrera.elreno.fan360.common.Asset;
import com.melrera.elreno.fan360.common.Attribute;
import com.melrera.elreno.fan360.common.Broadcast;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.AliasTypeCode;
import com.melrera.elreno.fan360.enums.AssetTypeCode;
import com.melrera.elreno.fan360.enums.AttributeTypeCode;
import com.melrera.elreno.fan360.enums.EventSubTypeCode;
import com.melrera.elreno.fan360.enums.EventTypeCode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Event implements Parcelable {

    public List<Alias> aliases;
    public List<Asset> assets;
    public List<Attribute> attributes;
    public Map<String, String> description;
    public Date endDateTime;
    public List<EventGroup> eventGroups; // contains a list of every group this event is part of

    public List<EventParticipant> eventParticipants;
    public boolean featured;
    public String id;
    public Map<String, String> primaryName;
    public Map<String, String> secondaryName;
    public Map<String, String> shortName;
    public Date startDate;
    public Date startDateTime;
    public ReferenceTerm<EventSubTypeCode> subType;
    public ReferenceTerm<EventTypeCode> type;
    public String venueId;
    public boolean ticketable;
    public StatEvent statEvent;
    public List<Broadcast> broadcasts;
    public Date displayEndTime;
    public boolean multiDay;
    public boolean hasSchedule;

    /**
     * Starts every list and map empty and id and venueId as empty strings, so code that iterates
     * or reads them needs no null check; the dates, subType, type and statEvent stay null until
     * set.
     */
    public Event() {
        aliases = new ArrayList<>();
        assets = new ArrayList<>();
        attributes = new ArrayList<>();
        description = new HashMap<>();
        eventGroups = new ArrayList<>();
        eventParticipants = new ArrayList<>();
        featured = false;
        id = "";
        primaryName = new HashMap<>();
        secondaryName = new HashMap<>();
        shortName = new HashMap<>();
        venueId = "";
        broadcasts = new ArrayList<>();
        multiDay = false;
        hasSchedule = false;
    }

    /**
     * Rebuilds an event from a parcel written by writeToParcel. Every read must match the write
     * order exactly, because a Parcel holds no field names and one misplaced read shifts every
     * later value. The defaults set first put each field in a known state before the reads replace
     * it.
     */
    public Event(Parcel in) {
        featured = false;
        id = "";
        primaryName = new HashMap<>();
        secondaryName = new HashMap<>();
        shortName = new HashMap<>();
        venueId = "";
        broadcasts = new ArrayList<>();
        multiDay = false;
        hasSchedule = false;

        // readTypedList fills the list it is given, so each list is created just before its read.
        aliases = new ArrayList<>();
        in.readTypedList(aliases, Alias.CREATOR);
        assets = new ArrayList<>();
        in.readTypedList(assets, Asset.CREATOR);
        attributes = new ArrayList<>();
        in.readTypedList(attributes, Attribute.CREATOR);
        description = new HashMap<>();
        // Each string map arrives as a Bundle, and copying its entries back gives a HashMap with
        // the same keys and values as the sender's map.
        Bundle bundle = in.readBundle();
        for (String key : bundle.keySet()) {
            description.put(key, bundle.getString(key));
        }
        // Nullable dates have a flag int before the millisecond value: 0 means null and no long
        // follows, so the long is read only when the flag is set. For example, an event with no
        // end time carries just 0 here and endDateTime stays null.
        if (in.readInt() > 0) {
            endDateTime = new Date(in.readLong());
        }
        eventGroups = new ArrayList<>();
        in.readTypedList(eventGroups, EventGroup.CREATOR);
        eventParticipants = new ArrayList<>();
        in.readTypedList(eventParticipants, EventParticipant.CREATOR);
        featured = in.readByte() != 0;
        id = in.readString();
        primaryName = new HashMap<>();
        bundle = in.readBundle();
        for (String key : bundle.keySet()) {
            primaryName.put(key, bundle.getString(key));
        }
        secondaryName = new HashMap<>();
        bundle = in.readBundle();
        for (String key : bundle.keySet()) {
            secondaryName.put(key, bundle.getString(key));
        }
        shortName = new HashMap<>();
        bundle = in.readBundle();
        for (String key : bundle.keySet()) {
            shortName.put(key, bundle.getString(key));
        }
        if (in.readInt() > 0) {
            startDate = new Date(in.readLong());
        }
        if (in.readInt() > 0) {
            startDateTime = new Date(in.readLong());
        }
        // ReferenceTerm's class loader is passed so the nested parcelables can be created; subType
        // is read before type to match the write order.
        subType = in.readParcelable(ReferenceTerm.class.getClassLoader());
        type = in.readParcelable(ReferenceTerm.class.getClassLoader());
        venueId = in.readString();
        ticketable = in.readByte() != 0;
        statEvent = in.readParcelable(StatEvent.class.getClassLoader());
        // broadcasts was already created at the top of the constructor, which is why no new list
        // is made before this read.
        in.readTypedList(broadcasts, Broadcast.CREATOR);
        if (in.readInt() > 0) {
            displayEndTime = new Date(in.readLong());
        }
        multiDay = in.readByte() != 0;
        hasSchedule = in.readByte() != 0;
    }

    /**
     * Android unmarshals Parcelable classes through this static CREATOR field; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @SuppressWarnings("unused")
    @JsonIgnore
    public Asset getPrimaryAsset() {
        if (assets != null && !assets.isEmpty()) {
            for (Asset asset : assets) {
                if (asset.type.key == AssetTypeCode.PRIMARY_IMAGE) {
                    return asset;
                }
            }
        }
        return null;
    }

    /**
     * Linear scan that returns the first alias of the given type, so with duplicate types the
     * earlier one wins; enum keys compare by identity. Returns null when nothing matches,
     * including when the list is null.
     */
    @JsonIgnore
    public Alias getAliasByType(AliasTypeCode type) {
        if (aliases != null && !aliases.isEmpty()) {
            for (Alias alias : aliases) {
                if (alias.type.key == type) {
                    return alias;
                }
            }
        }
        return null;
    }

    /**
     * Same first-match scan as getAliasByType, run over attributes.
     */
    @JsonIgnore
    public Attribute getAttributeByType(AttributeTypeCode type) {
        if (attributes != null && !attributes.isEmpty()) {
            for (Attribute attribute : attributes) {
                if (attribute.type.key == type) {
                    return attribute;
                }
            }
        }
        return null;
    }

    /**
     * Gives an empty string instead of null when the event has no STAT_EVENT_ID alias, so callers
     * can use the value directly.
     */
    @JsonIgnore
    public String getStatEventId() {
        Alias alias = getAliasByType(AliasTypeCode.STAT_EVENT_ID);
        return alias == null ? "" : alias.value;
    }

    /**
     * True exactly when getStatEventId finds an alias rather than falling back to the empty
     * string.
     */
    public boolean hasStatEventAlias() {
        return getAliasByType(AliasTypeCode.STAT_EVENT_ID) != null;
    }

    /**
     * The ticketing link comes from the TICKETING_URL alias; the result is null when the event has
     * none.
     */
    @JsonIgnore
    public Alias getTicketAlias() {
        return getAliasByType(AliasTypeCode.TICKETING_URL);
    }

    public boolean hasTicketAlias() {
        return getTicketAlias() != null;
    }

    /**
     * Prefers the timed start: startDate is used only when startDateTime is null, and the result
     * is null when both are.
     */
    @JsonIgnore
    public Date getStart() {
        if (startDateTime != null) {
            return startDateTime;
        } else if (startDate != null) {
            return startDate;
        }
        return null;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, so adding, removing or moving
     * a write needs the same change there. Every string map must be non-null here because its key
     * set is copied into a Bundle.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(aliases);
        dest.writeTypedList(assets);
        dest.writeTypedList(attributes);
        Bundle bundle = new Bundle();
        for (String key : description.keySet()) {
            bundle.putString(key, description.get(key));
        }
        dest.writeBundle(bundle);
        // The flag lets the reader tell a missing date from a real one: a null date writes 0 and
        // nothing else, while a set date writes 1 followed by getTime() in milliseconds.
        dest.writeInt(endDateTime == null ? 0 : 1);
        if (endDateTime != null) {
            dest.writeLong(endDateTime.getTime());
        }
        dest.writeTypedList(eventGroups);
        dest.writeTypedList(eventParticipants);
        dest.writeByte((byte) (featured ? 1 : 0));
        dest.writeString(id);
        bundle = new Bundle();
        for (String key : primaryName.keySet()) {
            bundle.putString(key, primaryName.get(key));
        }
        dest.writeBundle(bundle);
        bundle = new Bundle();
        for (String key : secondaryName.keySet()) {
            bundle.putString(key, secondaryName.get(key));
        }
        dest.writeBundle(bundle);
        bundle = new Bundle();
        for (String key : shortName.keySet()) {
            bundle.putString(key, shortName.get(key));
        }
        dest.writeBundle(bundle);
        dest.writeInt(startDate == null ? 0 : 1);
        if (startDate != null) {
            dest.writeLong(startDate.getTime());
        }
        dest.writeInt(startDateTime == null ? 0 : 1);
        if (startDateTime != null) {
            dest.writeLong(startDateTime.getTime());
        }

        dest.writeParcelable(subType, flags);
        dest.writeParcelable(type, flags);
        dest.writeString(venueId);
        dest.writeByte((byte) (ticketable ? 1 : 0));
        dest.writeParcelable(statEvent, flags);
        dest.writeTypedList(broadcasts);
        dest.writeInt(displayEndTime == null ? 0 : 1);
        if (displayEndTime != null) {
            dest.writeLong(displayEndTime.getTime());
        }
        dest.writeByte((byte) (multiDay ? 1 : 0));
        dest.writeByte((byte) (hasSchedule ? 1 : 0));
    }

    /**
     * Combines each field's hash with the multiply-by-31 pattern, using 0 for nulls and 1 or 0 for
     * booleans. It covers the same fields as equals, so equal events hash alike.
     */
    @Override
    public int hashCode() {

        int result = aliases != null ? aliases.hashCode() : 0;
        result = 31 * result + (assets != null ? assets.hashCode() : 0);
        result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (endDateTime != null ? endDateTime.hashCode() : 0);
        result = 31 * result + (eventGroups != null ? eventGroups.hashCode() : 0);
        result = 31 * result + (eventParticipants != null ? eventParticipants.hashCode() : 0);
        result = 31 * result + (featured ? 1 : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (primaryName != null ? primaryName.hashCode() : 0);
        result = 31 * result + (secondaryName != null ? secondaryName.hashCode() : 0);
        result = 31 * result + (shortName != null ? shortName.hashCode() : 0);
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + (startDateTime != null ? startDateTime.hashCode() : 0);
        result = 31 * result + (subType != null ? subType.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (venueId != null ? venueId.hashCode() : 0);
        result = 31 * result + (ticketable ? 1 : 0);
        result = 31 * result + (statEvent != null ? statEvent.hashCode() : 0);
        result = 31 * result + (broadcasts != null ? broadcasts.hashCode() : 0);
        result = 31 * result + (displayEndTime != null ? displayEndTime.hashCode() : 0);
        result = 31 * result + (multiDay ? 1 : 0);
        result = 31 * result + (hasSchedule ? 1 : 0);
        return result;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals an Event. Every field
     * must match, with Objects.equals treating two nulls as equal and lists compared element by
     * element in order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        return !(featured != event.featured
                || ticketable != event.ticketable
                || multiDay != event.multiDay
                || hasSchedule != event.hasSchedule
                || !Objects.equals(aliases, event.aliases)
                || !Objects.equals(assets, event.assets)
                || !Objects.equals(attributes, event.attributes)
                || !Objects.equals(description, event.description)
                || !Objects.equals(endDateTime, event.endDateTime)
                || !Objects.equals(eventGroups, event.eventGroups)
                || !Objects.equals(eventParticipants, event.eventParticipants)
                || !Objects.equals(id, event.id)
                || !Objects.equals(primaryName, event.primaryName)
                || !Objects.equals(secondaryName, event.secondaryName)
                || !Objects.equals(shortName, event.shortName)
                || !Objects.equals(startDate, event.startDate)
                || !Objects.equals(startDateTime, event.startDateTime)
                || !Objects.equals(subType, event.subType)
                || !Objects.equals(type, event.type)
                || !Objects.equals(venueId, event.venueId)
                || !Objects.equals(statEvent, event.statEvent)
                || !Objects.equals(broadcasts, event.broadcasts)
                || !Objects.equals(displayEndTime, event.displayEndTime));
    }
}
