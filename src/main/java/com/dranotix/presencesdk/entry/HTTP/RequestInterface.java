/*
 * Contract for a request: req sends it and reports through a callback, isValid checks it, and
 * getResponse exposes a Response.
 */
package com.dranotix.presencesdk.entry.HTTP;

public interface RequestInterface {
    void req(ResponseCallback callback);
    boolean isValid();
    Response getResponse();
}
