package com.dranotix.presencesdk.login;

/** The end of a login step: whether it worked, and why not (empty on success). */
public interface CompletionCallback {
    void onCompletion(boolean isSuccess, String failedReason);
}
