package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The organisation, its configs (table configs: ConfigWrapper records), main config (document
 * config), pages (documents pages/TYPE), reference sets, zones, maps, push topics, devices and push messages.
 */
final class Organizations {

    private final Store store;
    private final Views views;

    private Organizations(Store store) {
        this.store = store;
        this.views = new Views(store);
    }

    static void register(Router r, Store store) {
        Organizations o = new Organizations(store);
        r.get("/organizations/{org}", req -> Reply.json(req.org("org")));
        r.get("/organizations/{org}/zones", req -> o.list(req, "zones"));
        r.get("/organizations/{org}/google-maps", req -> {
            ArrayNode maps = store.mapper.createArrayNode();
            o.orgScoped(req).table("googleMaps").all().forEach(map -> maps.add(linked(map.deepCopy(), req)));
            return Reply.json(maps);
        });
        r.get("/organizations/{org}/google-maps/{mapId}",
                req -> Reply.json(linked(o.orgScoped(req).table("googleMaps").require(req.param("mapId"), "map").deepCopy(), req)));
        r.get("/edge/organizations/{org}/ccast/current", o::ccast);
        r.get("/edge/organizations/{org}/config", req -> Reply.json(o.doc(req, "config")));
        r.get("/edge/organizations/{org}/configs/{type}", o::config);
        r.get("/configurations/organization/{org}/configValues", o::configValues);
        r.get("/edge/organizations/{org}/page/{pageType}",
                req -> Reply.json(o.views.page(o.page(req), req)));
        r.get("/references/{topology}/{topography}/sets/{key}", o::referenceSets);
        r.post("/organizations/devices", o::registerDevice);
        r.post("/organizations/devices/pong/{pingId}", o::pong);
        r.get("/push/messages/{messageId}", req -> Reply.json(store.table("pushMessages").require(req.param("messageId"), "push message")));
        r.get("/organizations/{org}/push-topics", o::pushTopics);
        r.get("/organizations/{org}/devices/{registrationId}/subscriptions", o::subscriptions);
        r.post("/organizations/{org}/devices/{registrationId}/subscriptions", req -> o.subscribe(req, true));
        r.post("/organizations/{org}/devices/{registrationId}/unsubscriptions", req -> o.subscribe(req, false));
        r.delete("/organizations/{org}/devices/{registrationId}", o::unregister);
        r.post("/organizations/accounts/{accountId}/user-locations", o::userLocation);
        r.get("/edge/customers/{customerId}/prompts/{promptId}", o::prompt);
        r.put("/edge/customers/{customerId}/prompts/{promptId}", o::answerPrompt);
    }

    private Store orgScoped(Request req) {
        req.org("org");
        return store;
    }

    private Reply list(Request req, String table) {
        req.org("org");
        return Reply.json(store.mapper.valueToTree(store.table(table).all()));
    }

    private JsonNode doc(Request req, String name) {
        req.org("org");
        JsonNode doc = store.doc(name);
        if (doc == null) {
            throw ApiError.notFound("document", name);
        }
        return doc;
    }

    /** An organisation's own page (pages/TYPE.MNEMONIC) if the seed has one, else the shared pages/TYPE. */
    private JsonNode page(Request req) {
        JsonNode own = store.doc("pages/" + req.param("pageType") + "." + req.org("org").path("mnemonic").asText());
        return own != null ? own : doc(req, "pages/" + req.param("pageType"));
    }

    /** Gives seeded assets the absolute address the app fetches them from: a map's KML, a replay's video. */
    private static ObjectNode linked(ObjectNode node, Request req) {
        String base = "http://" + req.header("Host") + "/api/asset/";
        if (node.hasNonNull("assetId")) {
            node.put("url", base + node.remove("assetId").asText() + "/binary");
        }
        if (node.path("asset").hasNonNull("externalId") && !node.path("asset").hasNonNull("externalLink")) {
            ((ObjectNode) node.get("asset")).put("externalLink", base + node.path("asset").path("externalId").asText() + "/binary");
        }
        node.forEach(child -> {
            if (child.isObject()) {
                linked((ObjectNode) child, req);
            } else if (child.isArray()) {
                child.forEach(item -> { if (item.isObject()) linked((ObjectNode) item, req); });
            }
        });
        return node;
    }

    private Reply ccast(Request req) {
        req.org("org");
        for (ObjectNode channel : store.table("ccastChannels")) {
            Date from = Store.date(channel.path("startDateTime").asText(null));
            Date to = Store.date(channel.path("endDateTime").asText(null));
            Date now = new Date();
            if ((from == null || !from.after(now)) && (to == null || to.after(now))) {
                return Reply.json(linked(channel.deepCopy(), req));
            }
        }
        throw ApiError.notFound("current channel for", req.param("org"));
    }

    private List<ObjectNode> wrappers(String type) {
        return store.table("configs").where("typeCd.key", type);
    }

    private Reply config(Request req) {
        req.org("org");
        String type = req.param("type");
        String eventId = req.query("eventId");
        if (eventId != null && ("LINEUP".equals(type) || "TEAM_PLAYER_STATS".equals(type))) {
            return Reply.json(teamTabs(type, eventId));
        }
        List<ObjectNode> found = wrappers(type);
        if (found.isEmpty()) {
            throw ApiError.notFound("config", type);
        }
        ObjectNode wrapper = found.get(0);
        String teamId = req.query("teamId");
        if (teamId != null && wrapper.path("config").has("defaultTab")) {
            ArrayNode tabs = (ArrayNode) wrapper.path("config").path("tabs");
            for (int i = 0; i < tabs.size(); i++) {
                for (JsonNode meta : tabs.get(i).path("metaData")) {
                    if ("TEAM_ID".equals(meta.path("type").asText()) && teamId.equals(meta.path("value").asText())) {
                        wrapper = wrapper.deepCopy();
                        ((ObjectNode) wrapper.get("config")).put("defaultTab", i);
                        return Reply.json(wrapper);
                    }
                }
            }
        }
        return Reply.json(wrapper);
    }

    /** One tab per team taking part in the event, each carrying its TEAM_ID. */
    private ObjectNode teamTabs(String type, String eventId) {
        ObjectNode event = store.table("events").require(eventId, "event");
        ObjectNode wrapper = store.mapper.createObjectNode();
        wrapper.set("typeCd", Store.term(type));
        ObjectNode config = wrapper.putObject("config");
        config.put("defaultTab", 0);
        ArrayNode tabs = config.putArray("tabs");
        for (String teamId : Events.teamIds(event)) {
            ObjectNode team = store.table("teams").get(teamId);
            ObjectNode tab = tabs.addObject();
            tab.set("name", Store.loc(team == null ? teamId : Store.unloc(team.get("name"))));
            ArrayNode meta = tab.putArray("metaData");
            meta.addObject().put("type", "TEAM_ID").put("value", teamId);
            meta.addObject().put("type", "EVENT_ID").put("value", eventId);
        }
        return wrapper;
    }

    private Reply configValues(Request req) {
        req.org("org");
        String type = req.query("typeCd");
        return Reply.json(store.mapper.valueToTree(type == null ? store.table("configs").all() : wrappers(type)));
    }

    private Reply referenceSets(Request req) {
        List<ObjectNode> sets = store.table("referenceSets").filter(set ->
                req.param("topology").equals(set.path("topology").asText())
                        && req.param("topography").equals(set.path("topography").asText())
                        && req.param("key").equals(set.path("key").asText()));
        return Reply.json(store.mapper.valueToTree(sets));
    }

    private Reply registerDevice(Request req) {
        ObjectNode body = req.object();
        String next = body.path("newDeviceRegistrationId").asText("");
        if (next.isEmpty()) {
            throw new ApiError(400, "VALIDATION", "No registration id")
                    .field("newDeviceRegistrationId", "REQUIRED", "The registration id is missing.");
        }
        Table devices = store.table("devices");
        ObjectNode device = devices.get(next);
        ObjectNode old = devices.remove(body.path("oldDeviceRegistrationId").asText(""));
        if (device == null) {
            device = body.deepCopy();
            device.put("id", next);
            device.set("topics", old != null ? old.get("topics") : store.mapper.createArrayNode());
            devices.insert(device);
        }
        device.put("registeredAt", Store.now());
        ObjectNode customer = req.optionalCustomer();
        if (customer != null) {
            device.put("customerId", customer.get("id").asText());
        }
        return Reply.noContent();
    }

    private Reply pong(Request req) {
        ObjectNode pong = req.object().deepCopy();
        pong.put("pingId", req.param("pingId"));
        pong.put("receivedAt", Store.now());
        store.table("pongs").insert(pong);
        return Reply.noContent();
    }

    private ObjectNode device(Request req) {
        req.org("org");
        return store.table("devices").require(req.param("registrationId"), "device");
    }

    /** The asked organisation's topics and those of the organisations its config relates to. */
    private Reply pushTopics(Request req) {
        Set<String> orgIds = new LinkedHashSet<>();
        orgIds.add(req.org("org").path("id").asText());
        wrappers("RELATED_ORGS").forEach(w -> w.path("config").path("relatedOrgs").forEach(o -> orgIds.add(o.path("organizationId").asText())));
        return Reply.json(store.mapper.valueToTree(store.table("pushTopics").filter(t -> orgIds.contains(Store.text(t, "organization.id")))));
    }

    private Reply subscriptions(Request req) {
        req.org("org");
        ObjectNode device = store.table("devices").get(req.param("registrationId"));
        Set<String> keys = device == null ? new LinkedHashSet<>() : topicKeys(device);
        List<ObjectNode> topics = store.table("pushTopics").filter(t -> keys.contains(Store.text(t, "name.key")));
        return Reply.json(store.mapper.valueToTree(topics));
    }

    private Reply subscribe(Request req, boolean add) {
        req.org("org");
        ObjectNode device = store.table("devices").get(req.param("registrationId"));
        if (device == null) {
            device = store.table("devices").insert(store.mapper.createObjectNode().put("id", req.param("registrationId")));
        }
        Set<String> keys = topicKeys(device);
        for (JsonNode topic : req.array()) {
            String key = Store.text(topic, "name.key");
            if (key == null || store.table("pushTopics").first("name.key", key) == null) {
                throw ApiError.notFound("push topic", key);
            }
            if (add) {
                keys.add(key);
            } else {
                keys.remove(key);
            }
        }
        device.set("topics", store.mapper.valueToTree(new ArrayList<>(keys)));
        return Reply.noContent();
    }

    private static Set<String> topicKeys(ObjectNode device) {
        Set<String> keys = new LinkedHashSet<>();
        device.path("topics").forEach(k -> keys.add(k.asText()));
        return keys;
    }

    private Reply unregister(Request req) {
        store.table("devices").remove(device(req).get("id").asText());
        return Reply.noContent();
    }

    private Reply userLocation(Request req) {
        ObjectNode customer = req.customer("accountId");
        ObjectNode location = req.object().deepCopy();
        location.remove("id");
        location.put("customerId", customer.get("id").asText());
        store.table("userLocations").insert(location);
        return Reply.created(location);
    }

    private Reply prompt(Request req) {
        req.customer("customerId");
        ObjectNode prompt = store.copy(store.table("prompts").require(req.param("promptId"), "prompt"));
        ObjectNode answer = store.table("promptAnswers").get(req.param("customerId") + ":" + req.param("promptId"));
        if (answer != null) {
            prompt.set("responses", answer.get("responses"));
        }
        return Reply.json(prompt);
    }

    private Reply answerPrompt(Request req) {
        req.customer("customerId");
        store.table("prompts").require(req.param("promptId"), "prompt");
        ObjectNode answer = store.mapper.createObjectNode();
        answer.put("id", req.param("customerId") + ":" + req.param("promptId"));
        answer.set("responses", req.object().path("responses"));
        answer.put("answeredAt", Store.now());
        store.table("promptAnswers").insert(answer);
        return Reply.noContent();
    }
}
