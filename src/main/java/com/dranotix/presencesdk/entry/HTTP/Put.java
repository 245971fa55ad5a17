/*
 * Builds a PUT request by reusing every Post constructor as is, including body, headers, params
 * and timeout, and only changing the method string afterwards.
 */
package com.dranotix.presencesdk.entry.HTTP;

import android.support.v4.util.Pair;

import java.util.ArrayList;

public class Put extends Post {

    public Put(String domain, String path, String body) {
        super(domain, path, body);
        // Assigned after super returns, so it replaces any method value the Post constructor set;
        // each overload below repeats this.
        this.method = "PUT";
    }

    public Put(String domain, String path, String body, ArrayList<Pair<String, String>> headers) {
        super(domain, path, body, headers);
        this.method = "PUT";
    }

    public Put(String domain, String path, String body, ArrayList<Pair<String, String>> headers, int timeout) {
        super(domain, path, body, headers, timeout);
        this.method = "PUT";
    }

    public Put(String domain, String path, String body, ArrayList<Pair<String, String>> headers, ArrayList<Pair<String, String>> params) {
        super(domain, path, body, headers, params);
        this.method = "PUT";
    }
}
