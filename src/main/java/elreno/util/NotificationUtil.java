/*
 * Registers the app's default notification channel under ELRENO_DEFAULT_CHANNEL_ID, with a
 * localized name and description and default importance. Nothing happens unless
 * OS.hasOreoLevel26() is true, because notification channels only exist from API 26.
 */
package elreno.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.melrera.elreno.core.R;

import elreno.OS;

public final class NotificationUtil {

    public static final String ELRENO_DEFAULT_CHANNEL_ID = "default_channel";

    public static void setupNotificationChannels(Context context){
        if(OS.hasOreoLevel26()) {
            // Create channel to show notifications.
            String channelId = ELRENO_DEFAULT_CHANNEL_ID;
            String channelName = context.getString(R.string.elreno_default_channel_name);
            String channelDescription = context.getString(R.string.elreno_default_channel_description);
            NotificationChannel defaultChannel = new NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            defaultChannel.setDescription(channelDescription);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the notification service is unavailable, channel creation is skipped without
            // error.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(defaultChannel);
            }
        }
    }
}
