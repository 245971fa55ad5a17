package standin.backend;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/** An error reply in the shape the app reads (Fan360Error: type, message, fields). */
final class ApiError extends RuntimeException {

    final int status;
    private final ObjectNode json = JsonNodeFactory.instance.objectNode();

    ApiError(int status, String type, String message) {
        super(message);
        this.status = status;
        json.put("type", type);
        json.put("message", message);
    }

    ApiError field(String field, String errorType, String message) {
        ArrayNode fields = json.has("fields") ? (ArrayNode) json.get("fields") : json.putArray("fields");
        fields.addObject().put("field", field).put("errorType", errorType).put("message", message);
        return this;
    }

    /** Throws this error when a field was added to it. */
    void throwIfFields() {
        if (json.has("fields")) {
            throw this;
        }
    }

    Reply reply() {
        return Reply.json(status, json);
    }

    static ApiError notFound(String what, String id) {
        return new ApiError(404, "NOT_FOUND", "No " + what + " " + id);
    }
}
