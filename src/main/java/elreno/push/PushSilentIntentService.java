/*
 * Handles silent pushes, which show no notification. Only MOBILE_PING is acted on. It collects
 * device details and synchronously posts them to the server with the push's pushId.
 */
package elreno.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melrera.elreno.fan360.enums.MessageTypeCode;
import com.melrera.elreno.fan360.push.DeviceInfo;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import elreno.ElrenoProxy;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class PushSilentIntentService extends JobIntentService {
    /**
     * Identifies this job to JobIntentService; it differs from PushIntentService's 10.
     */
    private static final int JOB_ID = 20;
    private static final String PUSH_ID_KEY = "pushId";

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        final GoogleCloudMessaging googleCloudMessaging = GoogleCloudMessaging.getInstance(this);
        final String gcmMessageType = googleCloudMessaging.getMessageType(intent);
        final Bundle extras = intent.getExtras();
        final String internalMessageType = extras != null ? extras.getString(PushBroadcastReceiver.MESSAGE_TYPE_KEY) : null;

        if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(gcmMessageType) && !TextUtils.isEmpty(internalMessageType)) {
            try {
                // Unknown type names throw and are swallowed, and codes other than MOBILE_PING do
                // nothing.
                final MessageTypeCode code = MessageTypeCode.valueOf(internalMessageType);
                switch (code) {
                    case MOBILE_PING:
                        final String pushId = extras.getString(PUSH_ID_KEY);
                        // Without a pushId no ping is sent.
                        if (!TextUtils.isEmpty(pushId)) {
                            sendServerPing(pushId);
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    public static void enqueueWork(@NonNull Context context, @NonNull Intent work) {
        enqueueWork(context, PushSilentIntentService.class, JOB_ID, work);
    }

    private void sendServerPing(@NonNull final String pushId) {
        final RetrofitAccountService retrofitAccountService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAccountService.class);
        final DeviceInfo deviceInfo = new DeviceInfo();
        // Uses the stored push registration id so the server can match the reply to this device.
        deviceInfo.registrationId = ElrenoProxy.getInstance().getSettings().getPushRegistrationId();
        deviceInfo.deviceModel = Build.MODEL;
        deviceInfo.osVersion = Build.VERSION.RELEASE;
        final Locale locale = Locale.getDefault();
        deviceInfo.countryCode = locale.getCountry();
        // The codes follow the device locale, while the display names are always in English
        // because of Locale.US.
        deviceInfo.country = locale.getDisplayCountry(Locale.US);
        deviceInfo.languageCode = locale.getLanguage();
        deviceInfo.language = locale.getDisplayLanguage(Locale.US);
        final PackageManager packageManager = getPackageManager();
        if (packageManager != null) {
            try {
                // If the package lookup fails, appVersion is left unset and the ping is still
                // sent.
                final PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                if (packageInfo != null) {
                    deviceInfo.appVersion = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        deviceInfo.timeZone = TimeZone.getDefault().getID();
        try {
            // Runs synchronously on the job thread. The response is ignored and a network failure
            // is swallowed.
            retrofitAccountService.postServerPingPong(pushId, deviceInfo).execute();
        } catch (IOException ignore) {
            // The pong could not be sent; nothing else can be done here.
        }
    }
}
