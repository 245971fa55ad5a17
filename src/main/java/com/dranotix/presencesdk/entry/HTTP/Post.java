/*
 * Sends one HTTP request with a JSON content type to a URL built from domain, path and query
 * params, and turns the outcome into a Response. req starts a new thread that runs send and stores
 * the result in the volatile response field. It then calls the callback's onSuccess for a 2xx
 * status or onError otherwise, all on that background thread. Invalid input and I/O failures do
 * not throw; they become a Response with status 0. Subclasses reuse everything except the method
 * field.
 */
package com.dranotix.presencesdk.entry.HTTP;

import android.net.Uri;
import android.support.v4.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A JSON request to domain + path, sent on its own thread by req; the callback hears the
 * Response on that thread. Subclasses change method.
 */
public class Post implements RequestInterface {

    /**
     * Protected so a subclass can set another HTTP verb before req runs; send reads it only when
     * the connection is opened.
     */
    protected String method = "POST";
    private final String domain;
    private final String path;
    private final String body;
    private final ArrayList<Pair<String, String>> headers;
    private final ArrayList<Pair<String, String>> params;
    private final int timeout;
    /**
     * Volatile because the worker thread in req writes it and getResponse may be called from
     * another thread; it stays null until the first send finishes.
     */
    private volatile Response response;

    public Post(String domain, String path, String body) {
        // The public constructors all lead to the private one, defaulting to no headers, no params
        // and a 30000 ms timeout, which send applies to both connecting and reading.
        this(domain, path, body, new ArrayList<Pair<String, String>>(), new ArrayList<Pair<String, String>>(), 30000);
    }

    public Post(String domain, String path, String body, ArrayList<Pair<String, String>> headers) {
        this(domain, path, body, headers, new ArrayList<Pair<String, String>>(), 30000);
    }

    public Post(String domain, String path, String body, ArrayList<Pair<String, String>> headers, int timeout) {
        this(domain, path, body, headers, new ArrayList<Pair<String, String>>(), timeout);
    }

    public Post(String domain, String path, String body, ArrayList<Pair<String, String>> headers, ArrayList<Pair<String, String>> params) {
        this(domain, path, body, headers, params, 30000);
    }

    private Post(String domain, String path, String body, ArrayList<Pair<String, String>> headers,
                 ArrayList<Pair<String, String>> params, int timeout) {
        this.domain = domain;
        this.path = path;
        this.body = body;
        // Null lists become empty ones so the loops in send need no null checks.
        this.headers = headers == null ? new ArrayList<Pair<String, String>>() : headers;
        this.params = params == null ? new ArrayList<Pair<String, String>>() : params;
        this.timeout = timeout;
    }

    @Override
    public boolean isValid() {
        // An empty path passes, and the request then goes to the domain itself.
        return domain != null && !domain.isEmpty() && path != null;
    }

    @Override
    public Response getResponse() {
        return response;
    }

    @Override
    public void req(final ResponseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call starts a fresh thread and overwrites the previous response; with a
                // null callback the result is only stored.
                response = send();
                if (callback != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                }
            }
        }).start();
    }

    private Response send() {
        if (!isValid()) {
            return new Response(0, "Invalid request");
        }
        Uri.Builder url = Uri.parse(domain).buildUpon().appendEncodedPath(path.startsWith("/") ? path.substring(1) : path);
        for (Pair<String, String> param : params) {
            url.appendQueryParameter(param.first, param.second);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.build().toString()).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Set before the caller's headers, so a caller header named Content-Type replaces it.
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Pair<String, String> header : headers) {
                connection.setRequestProperty(header.first, header.second);
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream, which can be null;
            // read then yields an empty body.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response(status, read(in));
        } catch (IOException e) {
            // String.valueOf turns a null exception message into the text "null".
            return new Response(0, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                // Runs on every path out of the try, including after a Response has been returned.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // try-with-resources closes the stream once it has been read to its end, and the collected
        // bytes are decoded as UTF-8.
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
