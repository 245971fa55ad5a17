package com.dranotix.presencesdk.entry.HTTP;

/** An HTTP reply: its status (0 when no reply came) and body text. */
public class Response {
    public final int status;
    public final String body;

    public Response(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public boolean isSuccess() {
        return status >= 200 && status < 300;
    }
}
