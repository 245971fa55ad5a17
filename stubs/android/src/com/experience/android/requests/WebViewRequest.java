// Stand-in for the Experience SDK's web view request (the SDK is not served): the page the upgrade flow opens.
package com.experience.android.requests;

public class WebViewRequest {
    private final String url;

    public WebViewRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
