package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's state. Each seed file becomes a table (a JSON array of records, named by the file)
 * or a document (a JSON object, named by its path below the seed folder, such as "pages/SCHEDULE");
 * other files under seed/assets/ are binary assets named by their file name without extension.
 * Seed texts of the form now+2d@19:30 (units d, h, m; the time optional) become dates counted
 * from the start.
 */
public final class Store {

    static final ObjectMapper MAPPER = new ObjectMapper();
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    static final String LOCALE = "en-US";
    private static final Pattern RELATIVE = Pattern.compile("now((?:[+-]\\d+[dhm])*)(?:@(\\d\\d):(\\d\\d))?");
    private static final Pattern STEP = Pattern.compile("([+-]\\d+)([dhm])");

    final ObjectMapper mapper = MAPPER;
    /** Session token to account id. */
    final Map<String, String> sessions = new HashMap<>();
    /** Binary assets by id: content type and bytes. */
    final Map<String, Object[]> binaries = new HashMap<>();
    private final Map<String, Table> tables = new HashMap<>();
    private final Map<String, JsonNode> docs = new HashMap<>();
    private final long start = System.currentTimeMillis();

    Store(File seedDir) throws IOException {
        if (!seedDir.isDirectory()) {
            throw new IOException("No seed folder " + seedDir.getAbsolutePath());
        }
        load(seedDir, "");
    }

    private void load(File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                load(file, prefix + name + "/");
            } else if (name.endsWith(".json")) {
                JsonNode node = resolveDates(mapper.readTree(file));
                String key = prefix + name.substring(0, name.length() - 5);
                if (node.isArray()) {
                    Table table = table(key);
                    for (JsonNode row : node) {
                        table.insert((ObjectNode) row);
                    }
                } else {
                    docs.put(key, node);
                }
            } else if (prefix.equals("radio/")) {
                binaries.put(prefix + name, new Object[]{"audio/x-mpegurl", Files.readAllBytes(file.toPath())});
            } else if (prefix.startsWith("assets/")) {
                String id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                String type = Files.probeContentType(file.toPath());
                binaries.put(id, new Object[]{type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath())});
            }
        }
    }

    private JsonNode resolveDates(JsonNode node) {
        if (node.isTextual()) {
            Matcher m = RELATIVE.matcher(node.asText());
            return m.matches() ? new TextNode(relativeDate(m)) : node;
        }
        if (node.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                field.setValue(resolveDates(field.getValue()));
            }
        } else if (node.isArray()) {
            ArrayNode array = (ArrayNode) node;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveDates(array.get(i)));
            }
        }
        return node;
    }

    private String relativeDate(Matcher m) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(start);
        Matcher step = STEP.matcher(m.group(1));
        while (step.find()) {
            int amount = Integer.parseInt(step.group(1).replace("+", ""));
            cal.add("d".equals(step.group(2)) ? Calendar.DATE : "h".equals(step.group(2)) ? Calendar.HOUR_OF_DAY : Calendar.MINUTE, amount);
        }
        if (m.group(2) != null) {
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
            cal.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
            cal.set(Calendar.SECOND, 0);
        }
        return format(cal.getTime());
    }

    /** The table of that name, created empty when the seed has none. */
    public Table table(String name) {
        return tables.computeIfAbsent(name, k -> new Table());
    }

    /** The seed document of that name, or null. */
    public JsonNode doc(String name) {
        return docs.get(name);
    }

    ObjectNode org(String mnemonicOrId) {
        for (ObjectNode org : table("organizations")) {
            if (org.path("mnemonic").asText().equalsIgnoreCase(mnemonicOrId) || org.path("id").asText().equals(mnemonicOrId)) {
                return org;
            }
        }
        return null;
    }

    Set<String> apiKeys() {
        Set<String> keys = new HashSet<>();
        JsonNode server = doc("server");
        if (server != null) {
            server.path("apiKeys").forEach(k -> keys.add(k.asText()));
        }
        return keys;
    }

    ObjectNode copy(JsonNode node) {
        return node == null ? mapper.createObjectNode() : (ObjectNode) node.deepCopy();
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }

    static String now() {
        return format(new Date());
    }

    static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    static Date date(String text) {
        try {
            return text == null || text.isEmpty() ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The text at a dotted path ("type.key"), or null. */
    static String text(JsonNode node, String path) {
        JsonNode at = node;
        for (String part : path.split("\\.")) {
            at = at == null ? null : at.get(part);
        }
        return at == null || at.isNull() || at.isContainerNode() ? null : at.asText();
    }

    /** A localized text map as the app reads it (LocalizedStringUtil). */
    static ObjectNode loc(String text) {
        return MAPPER.createObjectNode().put(LOCALE, text);
    }

    /** The text of a localized map in the server's locale, or its first value. */
    static String unloc(JsonNode map) {
        if (map == null || !map.isObject()) {
            return map == null ? "" : map.asText();
        }
        JsonNode value = map.get(LOCALE);
        return value != null ? value.asText() : map.size() > 0 ? map.elements().next().asText() : "";
    }

    static ObjectNode term(String key) {
        return MAPPER.createObjectNode().put("key", key);
    }
}
