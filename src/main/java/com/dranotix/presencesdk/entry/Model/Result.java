/*
 * Status holder whose isValid is true only when status is exactly OKAY, compared case-sensitively.
 */
package com.dranotix.presencesdk.entry.Model;

public class Result {
    String status = "";
    String message = "";

    public Result() {
    }

    public boolean isValid() {
        return this.status.equals("OKAY");
    }
}
