/*
 * Describes a group an event belongs to, with a name, type, optional start and end dates and a
 * parent group id, and carries it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor share one field order that differs from the declaration order, so both
 * must change together.
 */
package com.melrera.elreno.fan360.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.EventGroupTypeCode;

import java.util.Date;
import java.util.Objects;

public class EventGroup implements Parcelable {

    /**
     * Android unmarshals the group through this static CREATOR, which delegates to the Parcel
     * constructor; Event uses it when reading its eventGroups list.
     */
    public static final Creator<EventGroup> CREATOR = new Creator<EventGroup>() {
        @Override
        public EventGroup createFromParcel(Parcel in) {
            return new EventGroup(in);
        }

        @Override
        public EventGroup[] newArray(int size) {
            return new EventGroup[size];
        }
    };
    public Date end;
    public String id;
    public String name;
    public String parentId;
    public Date start;
    public ReferenceTerm<EventGroupTypeCode> type;

    @SuppressWarnings("unused")
    public EventGroup() {
    }

    /**
     * Reads id, name, type, start, end and parentId in the order writeToParcel writes them. Each
     * date comes after a 0 or 1 flag, so a group without an end reads 0 and leaves end null.
     */
    public EventGroup(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readParcelable(ReferenceTerm.class.getClassLoader());
        if (in.readInt() > 0) {
            start = new Date(in.readLong());
        }
        if (in.readInt() > 0) {
            end = new Date(in.readLong());
        }
        parentId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flag before each date means a null date takes no long in the parcel; type is written
     * through its own writeToParcel by writeParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(type, flags);
        dest.writeInt(start == null ? 0 : 1);
        if (start != null) {
            dest.writeLong(start.getTime());
        }
        dest.writeInt(end == null ? 0 : 1);
        if (end != null) {
            dest.writeLong(end.getTime());
        }
        dest.writeString(parentId);
    }

    /**
     * Uses the same six fields as equals, so equal groups always hash alike.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (start != null ? start.hashCode() : 0);
        result = 31 * result + (end != null ? end.hashCode() : 0);
        result = 31 * result + (parentId != null ? parentId.hashCode() : 0);
        return result;
    }

    /**
     * Requires the exact same class and all six fields equal, with two nulls counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventGroup that = (EventGroup) o;

        return !(!Objects.equals(id, that.id)
                || !Objects.equals(name, that.name)
                || !Objects.equals(type, that.type)
                || !Objects.equals(start, that.start)
                || !Objects.equals(end, that.end)
                || !Objects.equals(parentId, that.parentId));
    }
}
