/*
 * Callback that hands a Response to either onSuccess or onError.
 */
package com.dranotix.presencesdk.entry.HTTP;

public interface ResponseCallback {
    void onSuccess(Response response);

    void onError(Response response);
}
