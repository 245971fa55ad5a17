package standin.backend;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Records of one kind, keyed by their "id" field, in insertion order. */
public final class Table implements Iterable<ObjectNode> {

    private final Map<String, ObjectNode> rows = new LinkedHashMap<>();

    public ObjectNode get(String id) {
        return id == null ? null : rows.get(id);
    }

    ObjectNode require(String id, String what) {
        ObjectNode row = get(id);
        if (row == null) {
            throw ApiError.notFound(what, id);
        }
        return row;
    }

    /** Stores the record, giving it a new id when it has none. */
    public ObjectNode insert(ObjectNode row) {
        if (row.path("id").asText("").isEmpty()) {
            row.put("id", Store.newId());
        }
        rows.put(row.get("id").asText(), row);
        return row;
    }

    ObjectNode remove(String id) {
        return rows.remove(id);
    }

    public List<ObjectNode> all() {
        return new ArrayList<>(rows.values());
    }

    List<ObjectNode> filter(Predicate<ObjectNode> test) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode row : rows.values()) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Records whose field (a dotted path) has the given text. */
    public List<ObjectNode> where(String field, String value) {
        return filter(row -> value != null && value.equals(Store.text(row, field)));
    }

    ObjectNode first(String field, String value) {
        List<ObjectNode> found = where(field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public int size() {
        return rows.size();
    }

    @Override
    public Iterator<ObjectNode> iterator() {
        return all().iterator();
    }
}
