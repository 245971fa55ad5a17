/*
 * Stand-in for the phone: what reaches the app from outside it. A push message arrives through the GCM stand-in as
 * Play services delivers one, the work the app enqueues with the job scheduler runs in its service as the scheduler
 * runs it, and the notification shade lists the posted notifications (newest first) and fires the one tapped.
 */
package standin.device;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.JobIntentService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.google.android.gms.gcm.GoogleCloudMessaging;

final class PhonePlatform
{
  /** Work running in its service: the worker thread, the service and the job it came with. */
  private static final class Running
  {
    final Thread thread;
    final ServiceController<? extends JobIntentService> service;
    final int jobId;

    Running(Thread thread, ServiceController<? extends JobIntentService> service, int jobId)
    {
      this.thread = thread;
      this.service = service;
      this.jobId = jobId;
    }
  }

  private final List<Running> running = new ArrayList<>();

  private static Context app()
  {
    return RuntimeEnvironment.getApplication();
  }

  /** A push message of key=value pairs separated by |, handed to the app by GCM. */
  static void push(String pairs)
  {
    Bundle data = new Bundle();
    for (String pair : pairs.split("\\|"))
    {
      int eq = pair.indexOf('=');
      if (eq > 0)
      {
        data.putString(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
      }
    }
    GoogleCloudMessaging.deliver(app(), data);
  }

  /**
   * Starts the work enqueued since the last call, each in its JobIntentService on a worker thread as the service's own
   * processor does, and ends the services whose work is done. True while any work runs.
   */
  boolean runJobs()
  {
    for (PhoneJobScheduler.Work work : PhoneJobScheduler.take())
    {
      try
      {
        Class<? extends JobIntentService> type = Class.forName(work.job.getService().getClassName()).asSubclass(JobIntentService.class);
        ServiceController<? extends JobIntentService> service = Robolectric.buildService(type).create();
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        Intent intent = work.item.getIntent();
        Thread thread = new Thread(() ->
        {
          try
          {
            handle.invoke(service.get(), intent);
          }
          catch (ReflectiveOperationException e)
          {
            System.out.println("job failed: " + e.getCause());
          }
        }, type.getSimpleName());
        running.add(new Running(thread, service, work.job.getId()));
        thread.start();
      }
      catch (ReflectiveOperationException | ClassCastException e)
      {
        System.out.println("job not run: " + work.job.getService().getClassName() + " (" + e + ")");
      }
    }
    for (Running done : new ArrayList<>(running))
    {
      if (!done.thread.isAlive())
      {
        running.remove(done);
        done.service.destroy();
        ((JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(done.jobId);
      }
    }
    return !running.isEmpty();
  }

  private static StatusBarNotification[] shade()
  {
    StatusBarNotification[] shown = ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
    Arrays.sort(shown, Comparator.comparingLong(StatusBarNotification::getPostTime).reversed());
    return shown;
  }

  /** The titles and texts of the posted notifications, numbered for tap notification N. */
  static String notifications()
  {
    StatusBarNotification[] shown = shade();
    StringBuilder out = new StringBuilder(shown.length == 0 ? "[no notifications]" : "[notifications]");
    for (int i = 0; i < shown.length; i++)
    {
      Notification notification = shown[i].getNotification();
      Bundle extras = notification.extras;
      out.append("\n  ").append(i + 1).append(". ");
      if (extras.getCharSequence(Notification.EXTRA_TITLE) == null && notification.contentView != null)
      {
        // a notification with a layout of its own shows that layout's texts
        Set<String> texts = new LinkedHashSet<>();
        Phone.collectTexts(notification.contentView.apply(RuntimeEnvironment.getApplication(), null), texts);
        out.append(String.join(" / ", texts));
        continue;
      }
      out.append(extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ").append(extras.getCharSequence(Notification.EXTRA_TEXT));
    }
    return out.toString();
  }

  /** The user taps notification N: its content intent is sent, and an auto-cancel notification goes away. */
  static void tapNotification(int number)
  {
    StatusBarNotification[] shown = shade();
    if (number < 1 || number > shown.length)
    {
      System.out.println("no notification " + number);
      return;
    }
    StatusBarNotification tapped = shown[number - 1];
    Notification notification = tapped.getNotification();
    if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
    {
      ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(tapped.getTag(), tapped.getId());
    }
    if (notification.contentIntent == null)
    {
      System.out.println("the notification does nothing");
      return;
    }
    try
    {
      notification.contentIntent.send();
    }
    catch (PendingIntent.CanceledException e)
    {
      System.out.println("the notification's intent was cancelled");
    }
  }
}
