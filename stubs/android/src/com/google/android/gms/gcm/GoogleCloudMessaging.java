// Stand-in for Play Services GCM (play-services-gcm is not served): registration hands out the token the device
// stand-in or a test set with setToken, else one derived from the sender id and the package; setAvailable(false)
// makes registration fail as an unreachable service does. deliver hands a message to the app as Play services does:
// an ordered broadcast of com.google.android.c2dm.intent.RECEIVE to the app's package, the message data as extras.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    private static final String MESSAGE_TYPE_EXTRA = "message_type";

    private static GoogleCloudMessaging instance;
    private static volatile String token;
    private static volatile boolean available = true;

    private final String packageName;

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static void setToken(String registrationToken) {
        token = registrationToken;
    }

    public static void setAvailable(boolean serviceAvailable) {
        available = serviceAvailable;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        for (String senderId : senderIds) {
            if (senderId == null || senderId.trim().isEmpty()) {
                throw new IOException("INVALID_SENDER");
            }
        }
        if (!available) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String set = token;
        if (set != null) {
            return set;
        }
        String seed = packageName + "/" + String.join(",", senderIds);
        return "gcm-" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
    }

    public static void deliver(Context context, Bundle data) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtras(data);
        context.sendOrderedBroadcast(message, null);
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra(MESSAGE_TYPE_EXTRA);
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
