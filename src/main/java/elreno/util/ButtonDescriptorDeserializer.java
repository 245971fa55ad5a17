/*
 * Chooses the concrete button descriptor class from the JSON itself. The object is read into a
 * tree, its alert field is checked, and the tree is parsed again as the alert or the default
 * subclass.
 */
package elreno.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.melrera.elreno.fan360.config.viewDescriptor.AlertButtonDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ButtonDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.DefaultButtonDescriptor;

import java.io.IOException;

public class ButtonDescriptorDeserializer extends JsonDeserializer<ButtonDescriptor> {

    /**
     * Picks the alert or default button type based on the incoming data.
     **/
    @Override
    public ButtonDescriptor deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        ButtonDescriptor button = null;

        // Reading the whole object as a tree lets the alert field be checked before a class is
        // chosen.
        JsonNode node = jp.getCodec().readTree(jp);

        JsonNode alertNode = node.get("alert");

        try {
			/* Use the alert descriptor when the alert flag is set */
            if (alertNode != null && alertNode.asBoolean()) {
                button = JacksonUtil.fromJson(node.toString(), AlertButtonDescriptor.class);
            } else {
                button = JacksonUtil.fromJson(node.toString(), DefaultButtonDescriptor.class);
            }
        } catch (IllegalArgumentException ignore) {
            // A parse failure reported as IllegalArgumentException yields a null button, not an
            // exception.
            button = null;
        }

        return button;
    }
}
