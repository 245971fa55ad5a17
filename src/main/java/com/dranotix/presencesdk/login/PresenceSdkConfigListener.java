package com.dranotix.presencesdk.login;

/** The outcome of PresenceSDK.setConfig, called on the main thread. */
public interface PresenceSdkConfigListener {
    void onPresenceSdkConfigSuccessful();

    void onPresenceSdkConfigFailed(String errorCode);
}
