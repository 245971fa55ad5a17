/*
 * JSON envelope pairing a Result status with a raw Gson message tree.
 */
package com.dranotix.presencesdk.entry.Model;

import com.google.gson.JsonElement;

public final class GenesisResponse {
    public Result result = new Result();
    public JsonElement message = null;

    public boolean isValid() {
        // Valid only when status is OKAY and the message is neither null nor JsonNull.
        return this.result.isValid() && this.message !=null && !this.message.isJsonNull();
    }
}
