/*
 * Tests push handling end to end under Robolectric against the stub backend from AppTest. Each
 * push is built as a GCM receive intent and delivered to the app as an ordered broadcast. The job
 * that broadcast leaves in the JobScheduler decides whether PushIntentService or
 * PushSilentIntentService then handles the same intent directly. The tests check the shadow
 * NotificationManager and the backend's "devices" and "pongs" tables, polling with waitFor
 * wherever the work finishes off the test thread.
 */
package elreno.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import android.support.v4.app.JobIntentService;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.melrera.elreno.core.R;

import elreno.AppTest;
import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.module.media.MediaContentViewActivity;
import elreno.util.NotificationUtil;
import standin.device.Phone;

public class PushJobsTest extends AppTest
{
  /**
   * Runs once before any test, so the token exists before the app's start-up registration in the
   * first test reads it.
   */
  @BeforeClass
  public static void deviceToken()
  {
    GoogleCloudMessaging.setToken("gcm-token-t19");
  }

  private static Context app()
  {
    return RuntimeEnvironment.getApplication();
  }

  /** GCM delivers a push as an ordered broadcast to the app's receiver; the job it queues runs as the scheduler would. */
  private static JobInfo push(String... extras) throws ReflectiveOperationException
  {
    // Clears JobIntentService's static enqueuer map by reflection, so no enqueuer cached by an
    // earlier push or test is reused for this one.
    Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
    enqueuers.setAccessible(true);
    ((Map<?, ?>) enqueuers.get(null)).clear();
    // Category and package are both the app's own, so only this app's receiver takes the
    // broadcast.
    Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName()).setPackage(app().getPackageName());
    // Extras come as key/value pairs: ("messageType", "MOBILE_PING") puts one extra, and an odd
    // count would fail at extras[i + 1].
    for (int i = 0; i < extras.length; i += 2)
    {
      push.putExtra(extras[i], extras[i + 1]);
    }
    app().sendOrderedBroadcast(push, null);
    // Idling the main looper lets the receiver run and enqueue its job before the scheduler is
    // read.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    // Only the first pending job is used; null means the receiver queued nothing, which the
    // opt-out test asserts.
    JobInfo job = scheduler.getAllPendingJobs().isEmpty() ? null : scheduler.getAllPendingJobs().get(0);
    if (job != null)
    {
      // Jobs are cancelled so none carry into the next push call; the work is run by hand below
      // instead.
      scheduler.cancelAll();
      // Any job that is not for PushIntentService is handled as a silent push.
      if (job.getService().getClassName().equals(PushIntentService.class.getName()))
      {
        // onHandleWork gets the original broadcast intent, so the service reads the same extras
        // the receiver saw.
        Robolectric.setupService(PushIntentService.class).onHandleWork(push);
      }
      else
      {
        Robolectric.setupService(PushSilentIntentService.class).onHandleWork(push);
      }
    }
    return job;
  }

  @Test
  public void startRegistersTheDeviceTokenWithTheBackend() throws Exception
  {
    returningGuest();
    Phone.launch().waitIdle();
    // Registration is asynchronous, so the test polls until the device row appears.
    waitFor(() -> backend.store().table("devices").get("gcm-token-t19") != null);

    JsonNode device = backend.store().table("devices").get("gcm-token-t19");
    // platformType may be stored as an object with a key or as plain text; path("key") on a text
    // node is missing, so asText(default) falls back to the node's own text.
    assertEquals("GOOGLE", device.path("platformType").path("key").asText(device.path("platformType").asText()));
    assertEquals("gcm-token-t19", ElrenoProxy.getInstance().getSettings().getPushRegistrationId());
  }

  @Test
  public void aPushBecomesANotificationThatOpensItsLink() throws Exception
  {
    signIn();
    JobInfo job = push("messageType", "COMMUNICATION", "message", "Gates open at six", "messageId", "m-1", "internalUrl", "elreno://story?storyId=story-1");
    assertEquals(PushIntentService.class.getName(), job.getService().getClassName());

    NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification id is the messageId's hashCode, here "m-1".hashCode().
    Notification shown = shadowOf(manager).getNotification("m-1".hashCode());
    assertEquals("New message from Elreno FC", shown.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Gates open at six", shown.extras.getString(Notification.EXTRA_TEXT));
    assertEquals(NotificationUtil.ELRENO_DEFAULT_CHANNEL_ID, shown.getChannelId());
    assertEquals(app().getString(R.string.elreno_default_channel_name), manager.getNotificationChannel(shown.getChannelId()).getName());
    // Starting the phone from the saved content intent stands in for tapping the notification.
    Phone phone = Phone.start(shadowOf(shown.contentIntent).getSavedIntent());
    phone.waitIdle();
    assertTrue(phone.current() instanceof MediaContentViewActivity);
  }

  @Test
  public void aPushWithoutTextIsFetchedFromItsUrl() throws Exception
  {
    signIn();
    String url = "http://localhost:" + backend.port() + "/push/messages/push-kickoff";
    // With no message text, the text is fetched from the URL in "default", and the notification id
    // becomes url.hashCode().
    push("messageType", "COMMUNICATION", "default", url);
    waitFor(() -> notifications().getNotification(url.hashCode()) != null);
    assertEquals("Kick-off moved to 7 pm tonight.", notifications().getNotification(url.hashCode()).extras.getString(Notification.EXTRA_TEXT));

    String missing = "http://localhost:" + backend.port() + "/push/messages/push-gone";
    push("messageType", "COMMUNICATION", "default", missing);
    push("messageType", "COMMUNICATION", "default", "not a url");
    // A URL that does not resolve and a string that is not a URL get one second of wall-clock
    // time; the count stays at 1, so neither produced a notification.
    long settled = System.currentTimeMillis() + 1000;
    waitFor(() -> System.currentTimeMillis() > settled);
    assertEquals(1, notifications().size());
  }

  @Test
  public void pushRulesDropGuestMessagesOptedOutUsersAndPingsWithoutId() throws Exception
  {
    returningGuest();
    push("messageType", "COMMUNICATION", "message", "Members only", "messageId", "m-2");
    // A guest gets no COMMUNICATION push, while the NEWS push below is shown titled with the app
    // name.
    assertNull(notifications().getNotification("m-2".hashCode()));

    push("messageType", "NEWS", "message", "Tickets on sale", "messageId", "m-3");
    assertEquals(ElrenoConfig.appName(), notifications().getNotification("m-3".hashCode()).extras.getString(Notification.EXTRA_TITLE));

    int pongs = backend.store().table("pongs").size();
    // A ping without pushId is expected to add no pong: the final count rises by one, from ping-8
    // only.
    push("messageType", "MOBILE_PING");
    ElrenoProxy.getInstance().getSettings().setOptedOutPush(true);
    // After opting out, a NEWS push leaves no job, so push returns null.
    assertNull(push("messageType", "NEWS", "message", "Dropped"));
    // A ping still reaches the silent service after the opt-out.
    assertEquals(PushSilentIntentService.class.getName(), push("messageType", "MOBILE_PING", "pushId", "ping-8").getService().getClassName());
    waitFor(() -> !backend.store().table("pongs").where("pingId", "ping-8").isEmpty());
    assertEquals(pongs + 1, backend.store().table("pongs").size());
  }

  private static org.robolectric.shadows.ShadowNotificationManager notifications()
  {
    return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
  }

  @Test
  public void aSilentPingIsAnsweredWithTheDeviceInfo() throws Exception
  {
    returningGuest();
    // The registration id is set directly because this test does not wait for start-up
    // registration.
    ElrenoProxy.getInstance().getSettings().setPushRegistrationId("gcm-token-t19");
    JobInfo job = push("messageType", "MOBILE_PING", "pushId", "ping-7");
    assertEquals(PushSilentIntentService.class.getName(), job.getService().getClassName());
    waitFor(() -> !backend.store().table("pongs").where("pingId", "ping-7").isEmpty());

    JsonNode pong = backend.store().table("pongs").where("pingId", "ping-7").get(0);
    assertEquals("gcm-token-t19", pong.path("registrationId").asText());
    assertEquals(android.os.Build.MODEL, pong.path("deviceModel").asText());
  }
}
