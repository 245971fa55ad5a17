/*
 * Captures the name and dates needed to put an event into the device calendar, taken from an Event
 * or from either of two card descriptors, and handles the WRITE_CALENDAR permission and the
 * confirmation dialog around adding it. displayAddEventToCalendarAlertDialog checks the permission
 * first, asking for it and stopping if it is missing. Only after the user confirms does it log an
 * analytics event and pass this object to CalendarAsyncQueryHandler.
 */
package com.melrera.elreno.fan360.events;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.BaseScheduleEntryDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.StatEventCardDescriptor;

import java.util.Date;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.event.CalendarAsyncQueryHandler;
import elreno.module.main.ElrenoLogger;
import elreno.util.LocalizedStringUtil;
import elreno.util.PermissionsUtil;

public class EventCalendarImpl {

    public String primaryName;
    public Date startDateTime;
    public Date startDate;
    public Date displayEndDate;

    /**
     * Each constructor flattens the localized name map into one string through LocalizedStringUtil
     * and copies the three dates by reference. The descriptor constructors read the dates from the
     * descriptor's date object, which must be non-null.
     */
    public EventCalendarImpl(Event event) {
        this.primaryName = LocalizedStringUtil.getString(event.primaryName);
        this.startDateTime = event.startDateTime;
        this.startDate = event.startDate;
        this.displayEndDate = event.displayEndTime;
    }

    public EventCalendarImpl(StatEventCardDescriptor eventCardDescriptor) {
        this.primaryName = LocalizedStringUtil.getString(eventCardDescriptor.title);
        this.startDateTime = eventCardDescriptor.date.startDateTime;
        this.startDate = eventCardDescriptor.date.startDate;
        this.displayEndDate = eventCardDescriptor.date.displayEndTime;
    }

    public EventCalendarImpl(BaseScheduleEntryDescriptor scheduleEntryDescriptor) {
        this.primaryName = LocalizedStringUtil.getString(scheduleEntryDescriptor.title);
        this.startDateTime = scheduleEntryDescriptor.date.startDateTime;
        this.startDate = scheduleEntryDescriptor.date.startDate;
        this.displayEndDate = scheduleEntryDescriptor.date.displayEndTime;
    }

    /**
     * Returns whether this process or its caller holds WRITE_CALENDAR. The prompt flag only
     * controls whether a missing permission also shows an error; it has no effect on the result.
     */
    public static boolean checkCalendarPermissionsAndShowError(Context context, final boolean prompt) {
        boolean hasPermissions;
        // when prompt is true, an error is shown if the calendar permission is missing

        if (PermissionChecker.checkCallingOrSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            hasPermissions = false;
            if (prompt) {
                ElrenoLogger.showPrettyError(context, context.getString(R.string.calendar_permissions_add_error));
            }
        } else {
            hasPermissions = true;
        }

        return hasPermissions;
    }

    /**
     * Does nothing for a null activity or event.
     */
    public static void displayAddEventToCalendarAlertDialog(Activity context, EventCalendarImpl eventCalendarImpl) {
        if (context == null || eventCalendarImpl == null) {
            return;
        }
        // The check runs with prompt false, so no error appears. Instead the permission request is
        // shown and the method returns without a dialog, which means the user has to start the add
        // again after granting.
        if (!checkCalendarPermissionsAndShowError(context, false)) {
            showCalendarPermissionsRequest(context);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.event_add_to_calendar_title).setMessage(R.string.event_add_to_calendar_message).setNegativeButton(R.string.dialog_negative_no, null);
        // Only the yes button logs the analytics event and adds the event; no just closes the
        // dialog.
        builder.setPositiveButton(R.string.dialog_positive_yes, (dialogInterface, i) -> {
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_add_to_calendar, ElrenoGACategory.EVENT, 0);
            CalendarAsyncQueryHandler.addUpcomingEventToCalendar(context, eventCalendarImpl);
        });
        AlertDialog alert = builder.create();
        // A touch outside the dialog leaves it open, so the choice has to come from its buttons.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    public static void showCalendarPermissionsRequest(Activity context) {
        PermissionsUtil.showPermissionsRequestMessage(context, Manifest.permission.WRITE_CALENDAR, R.string.calendar_permission_message, PermissionsUtil.CALENDAR_REQUEST_CODE);
    }
}
