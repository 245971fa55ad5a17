/*
 * Holds an event's start, display end and multi-day flag alongside the inherited format, and is
 * chosen by deduction because it declares its own fields. Value equality over all five fields lets
 * BaseScheduleEntryDescriptor.equals compare dates. getLocalizedStartDate reduces the start to the
 * local day. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.melrera.elreno.fan360.config.viewDescriptor;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * An event's dates, with the same meaning as on Event: startDateTime is the timed start, startDate
 * the date-only start of an untimed event.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
public class EventDateWrapper extends BaseDateWrapper implements Parcelable {

    public Date startDate;
    public Date startDateTime;
    public Date displayEndTime;
    public boolean multiDay;

    public EventDateWrapper() {
    }

    protected EventDateWrapper(Parcel in) {
        // format is declared on BaseDateWrapper but is parceled here first; the five reads follow
        // writeToParcel's order exactly.
        format = (DateWrapperFormat) in.readSerializable();
        startDate = (Date) in.readSerializable();
        startDateTime = (Date) in.readSerializable();
        displayEndTime = (Date) in.readSerializable();
        multiDay = in.readByte() != 0;
    }

    /**
     * Midnight, in the device time zone, of the day the event starts; null without a start.
     */
    @JsonIgnore
    public Date getLocalizedStartDate() {
        // Same choice as BaseScheduleEntryDescriptor.getStart: the timed start, else the date-only
        // start.
        Date start = startDateTime != null ? startDateTime : startDate;
        if (start == null) {
            return null;
        }
        // Calendar.getInstance uses the device's default time zone, so the day is local: a start
        // at 02:30 UTC, seen on a device at UTC-5, is 21:30 the evening before and truncates to
        // that earlier day's midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        // HOUR_OF_DAY is set rather than HOUR, so afternoon starts also go to 00:00 instead of
        // noon.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EventDateWrapper that = (EventDateWrapper) o;
        // format is an enum and so is compared with ==; all five fields count, the same ones
        // hashCode uses.
        return multiDay == that.multiDay && format == that.format
                && Objects.equals(startDate, that.startDate)
                && Objects.equals(startDateTime, that.startDateTime)
                && Objects.equals(displayEndTime, that.displayEndTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal wrappers always hash alike.
        return Objects.hash(format, startDate, startDateTime, displayEndTime, multiDay);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(format);
        dest.writeSerializable(startDate);
        dest.writeSerializable(startDateTime);
        dest.writeSerializable(displayEndTime);
        // multiDay travels as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte((byte) (multiDay ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventDateWrapper> CREATOR = new Creator<EventDateWrapper>() {
        @Override
        public EventDateWrapper createFromParcel(Parcel in) {
            return new EventDateWrapper(in);
        }

        @Override
        public EventDateWrapper[] newArray(int size) {
            return new EventDateWrapper[size];
        }
    };
}
