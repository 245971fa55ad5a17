package com.dranotix.presencesdk;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.dranotix.presencesdk.eventlist.TmxEventListView;
import com.dranotix.presencesdk.login.CompletionCallback;
import com.dranotix.presencesdk.login.PresenceSdkConfigListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TMLoginListener;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkTheme;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

/**
 * The SDK's entry point for a host app: configure it with the app's key, brand it, then start
 * the ticket screens in one of the app's containers.
 */
public final class PresenceSDK {

    private static PresenceSDK sInstance;
    private final Context mContext;

    private PresenceSDK(Context context) {
        mContext = context;
    }

    public static synchronized PresenceSDK getPresenceSDK(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new PresenceSDK(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Fetches the login configuration for the app's API key and client id; the listener hears
     * the outcome on the main thread. debugLogging turns the SDK's debug log on or off.
     */
    public void setConfig(String apiKey, String clientIdentifier, boolean debugLogging,
                          final PresenceSdkConfigListener listener) {
        Log.setDebugEnabled(debugLogging);
        TMLoginApi.getInstance(mContext).requestConfiguration(apiKey, clientIdentifier, new CompletionCallback() {
            @Override
            public void onCompletion(boolean isSuccess, String failedReason) {
                if (listener == null) {
                    return;
                }
                if (isSuccess) {
                    listener.onPresenceSdkConfigSuccessful();
                } else {
                    listener.onPresenceSdkConfigFailed(failedReason);
                }
            }
        });
    }

    public void setTheme(PresenceSdkTheme theme) {
        PresenceSdkThemeUtil.setTheme(mContext, theme);
    }

    public void setBrandingColor(int color) {
        PresenceSdkBrandingColor.setBrandingColor(mContext, color);
    }

    /**
     * Shows the member's events in the container; the event list asks the member to sign in
     * first. The listener, if any, hears of logins and logouts.
     */
    public void start(FragmentActivity activity, int containerId, TMLoginListener loginListener) {
        TMLoginApi loginApi = TMLoginApi.getInstance(mContext);
        if (loginListener != null) {
            loginApi.addLoginListener(loginListener);
        }
        for (TMLoginApi.BackendName backendName : TMLoginApi.BackendName.values()) {
            loginApi.refreshTokensIfDue(backendName);
        }
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, TmxEventListView.newInstance(), "presence_sdk_event_list")
                .commitAllowingStateLoss();
    }
}
