/*
 * Background job that turns a push message into a system notification. onHandleWork accepts only
 * GCM data messages that carry a messageType. It uses the inline message text when present;
 * otherwise it treats the default extra as a URL and fetches the Message synchronously.
 * createNotification picks a branded title, drops COMMUNICATION messages for signed-out users, and
 * attaches a PendingIntent to PushGatekeeperActivity carrying the deep link.
 */
package elreno.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melrera.elreno.fan360.enums.MessageTypeCode;
import com.melrera.elreno.fan360.push.Message;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.module.auth.PushGatekeeperActivity;
import elreno.service.retrofit.RetrofitPushService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.ResourceUtil;
import elreno.util.ElrenoNavigator;

@SuppressLint("Registered")
public class PushIntentService extends JobIntentService {
    /**
     * Identifies this job to JobIntentService; it differs from the silent service's 20.
     */
    private static final int JOB_ID = 10;
    private static final String MESSAGE_ID_KEY = "messageId";
    private static final String MESSAGE_KEY = "message";
    private static final String VALUE_KEY = "default";
    private static final String INTERNAL_URL_KEY = "internalUrl";
    private static final String ICON = "icon";

    public static void enqueueWork(@NonNull Context context, @NonNull Intent work) {
        enqueueWork(context, PushIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        final GoogleCloudMessaging googleCloudMessaging = GoogleCloudMessaging.getInstance(this);
        final String gcmMessageType = googleCloudMessaging.getMessageType(intent);
        final Bundle extras = intent.getExtras();
        final String internalMessageType = extras != null ? extras.getString(PushBroadcastReceiver.MESSAGE_TYPE_KEY) : null;

        if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(gcmMessageType) && internalMessageType != null) {
            // extras is non-null here, since internalMessageType can only be non-null when extras
            // exist.
            String iconName = extras.getString(ICON, null);
            String internalUrl = extras.getString(INTERNAL_URL_KEY);
            String fallbackValue = extras.getString(VALUE_KEY);
            String value = extras.getString(MESSAGE_KEY);
            String messageId = extras.getString(MESSAGE_ID_KEY);

            // Inline text takes precedence; the fallback URL is used only when message is empty.
            if (!TextUtils.isEmpty(value)) {
                createNotification(value, internalMessageType, messageId, intent, internalUrl, iconName);
            } else if (!TextUtils.isEmpty(fallbackValue)) {
                try {
                    final URL fallbackUrl = new URL(fallbackValue);
                    // execute blocks on the job's worker thread. Retrofit's body is null for an
                    // unsuccessful response, and createNotificationFromMessage skips a null
                    // message.
                    final Message message = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitPushService.class)
                            .getPushMessageFromUrl(fallbackUrl.toExternalForm())
                            .execute()
                            .body();
                    // The fallback URL acts as the message id, so repeated pushes of the same URL
                    // share one notification id.
                    createNotificationFromMessage(message, fallbackUrl.toExternalForm(), intent, internalUrl, iconName);
                } catch (MalformedURLException ignore) {
                    // This can only happen if the URL is invalid. We cannot do anything in this case, so we can swallow the exception
                } catch (IOException ignore) {
                    // The message could not be fetched, so no notification is shown.
                }
            }
        }
    }

    private void createNotificationFromMessage(Message message, String url, Intent intent, String internalUrl, String iconName) {
        if (message != null) {
            // The fetched message's own type replaces the type from the intent.
            createNotification(message.message, message.messageType.key, url, intent, internalUrl, iconName);
        }
    }

    private void createNotification(String contentText, String internalMessageType, String messageId, Intent intent, String internalUrl, String iconName) {
        // With no id, a random unique id is used instead.
        if (TextUtils.isEmpty(messageId)) {
            // A random id yields a new notification id, so this notification does not replace an
            // earlier one.
            messageId = UUID.randomUUID().toString();
        }

        MessageTypeCode typeCode = null;

        try {
            // Unknown type names leave typeCode null, and the app name then serves as the title.
            typeCode = MessageTypeCode.valueOf(internalMessageType);
        } catch (Exception e) {
        }

        String title = null;

        if (typeCode != null) {
            // The title resource name is built as push_notification_<type>_title, with the type
            // text lowercased using the US locale so the result does not depend on the device
            // language.
            final String statusKey = "push_notification_" + typeCode.toString().toLowerCase(Locale.US) + "_title";
            title = ResourceUtil.getBrandedStringByName(statusKey);
            if (typeCode == MessageTypeCode.COMMUNICATION) {
                final AuthenticationManager authenticationManager = ElrenoProxy.getInstance().getAuthenticationManager();
                // COMMUNICATION messages are dropped entirely unless a user is signed in.
                if (authenticationManager == null || !authenticationManager.isAuthenticated()) {
                    return;
                }
            }
        }

        // Equal message ids give equal notification ids, so a repeat replaces the earlier
        // notification.
        final int notificationId = messageId.hashCode();

        final Intent deepLinkIntent = new Intent(this, PushGatekeeperActivity.class);
        // With no deep link, the home screen's URI is used, and CLEAR_TASK resets the back stack.
        // CLEAR_TASK takes effect only together with NEW_TASK, which is added below.
        if (TextUtils.isEmpty(internalUrl)) {
            internalUrl = ElrenoNavigator.getHomeIntent(this).getData().toString();
            deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        deepLinkIntent.putExtra("deepLinkRedirect", internalUrl);
        deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the message id hash as the request code keeps each message's PendingIntent
        // separate. UPDATE_CURRENT refreshes the extras when the code is reused, and ONE_SHOT lets
        // it fire once.
        final PendingIntent pending = PendingIntent.getActivity(this, messageId.hashCode(), deepLinkIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        if (TextUtils.isEmpty(title)) {
            title = ElrenoConfig.appName();
        }

        // A lookup result of 0 or less falls back to the app icon.
        int iconId = ResourceUtil.getGalleryIconFromStringValue(iconName);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "default_channel")
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(iconId > 0 ? iconId : ElrenoConfig.appIcon())
                .setContentIntent(pending)
                .setContentTitle(title)
                .setContentText(contentText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                .setAutoCancel(true);

        if (manager != null) {
            manager.notify(notificationId, notification.build());
        }
    }
}
