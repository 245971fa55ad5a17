/*
 * Turns a JSON value into one string: plain text is returned as is, and otherwise an entry for the
 * device language is picked. language is the default locale with underscores replaced by hyphens
 * (en_US becomes en-US), read once when the deserializer is created.
 */
package elreno.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Locale;

public class LocalizedStringDeserializer extends JsonDeserializer<String>
{
    private String language = Locale.getDefault().toString().replace("_","-");

    @Override
    public String deserialize (JsonParser jp, DeserializationContext ctxt) throws IOException
    {
        JsonNode node = jp.getCodec().readTree(jp);
        if (node.isTextual())
        {
            return node.asText();
        }
        else
        {
            // For {"en-US":"Hi"} under locale en_US this returns "Hi". Under de_DE, get(0) on an
            // object yields null, so the result is ""; only an array falls back to its first
            // element.
            JsonNode localizedNode = node.get(language);
            if (localizedNode != null)
            {
                return localizedNode.asText();
            }
            JsonNode firstNode = node.get(0);
            if (firstNode != null)
            {
                return firstNode.asText();
            }
        }
        return "";
    }
}
