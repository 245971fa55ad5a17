/*
 * Owns the SDK's single Volley queue and redirects requests for a fixed list of hosts. The HTTP
 * stack's URL rewriter passes every URL through rewrite just before it is opened, so callers keep
 * using the listed host names. getInstance rebuilds the queue when the application context
 * changes, stopping the old one first.
 */
package com.dranotix.presencesdk.network;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dranotix.presencesdk.R;

import java.util.Arrays;
import java.util.List;

/**
 * The one Volley queue of the SDK. The SDK's code names its servers by their host names; this
 * queue sends every call for those hosts to the server that the setting presence_sdk_server_url
 * names, keeping the path and query.
 */
public final class TmxNetworkRequestQueue {

    /**
     * Hosts are compared in lower case against this list.
     */
    static final List<String> SERVER_HOSTS = Arrays.asList("identity.dranotix.com", "oss.dranotix.com",
            "oauth.login.example", "app.login.example", "api.vendor.example", "uapi.tickets.example");

    private static TmxNetworkRequestQueue sInstance;
    private final Context mContext;
    private final RequestQueue mRequestQueue;
    private final String mServerUrl;

    private TmxNetworkRequestQueue(Context context) {
        mContext = context;
        String server = context.getString(R.string.presence_sdk_server_url);
        // One trailing slash is dropped because the path kept by rewrite already starts with one.
        mServerUrl = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewrite(originalUrl);
            }
        }));
    }

    public static synchronized TmxNetworkRequestQueue getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            if (sInstance != null) {
                sInstance.mRequestQueue.stop();
            }
            sInstance = new TmxNetworkRequestQueue(context.getApplicationContext());
        }
        return sInstance;
    }

    public void addNewRequest(Request<?> request) {
        mRequestQueue.add(request);
    }

    /**
     * Cancels every request in this queue whose tag equals the given one.
     */
    public void cancelRequests(RequestTag tag) {
        mRequestQueue.cancelAll(tag);
    }

    String rewrite(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || !SERVER_HOSTS.contains(uri.getHost().toLowerCase())) {
            return url;
        }
        return mServerUrl + url.substring(url.indexOf(uri.getEncodedAuthority()) + uri.getEncodedAuthority().length());
    }
}
