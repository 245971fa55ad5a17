package standin.backend;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

/** Status, content type and body of an answer. */
final class Reply {

    final int status;
    final String contentType;
    final byte[] body;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply json(int status, JsonNode node) {
        try {
            return new Reply(status, "application/json; charset=utf-8", Store.MAPPER.writeValueAsBytes(node));
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply json(JsonNode node) {
        return json(200, node);
    }

    static Reply created(JsonNode node) {
        return json(201, node);
    }

    static Reply noContent() {
        return new Reply(204, "text/plain", new byte[0]);
    }
}
