package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Events (table events, the app's Event records), the schedule paged around today, event pages,
 * favourites, check-ins and their journal, and venues (table venues, with their maps).
 */
final class Events {

    private static final int FIRST_PAGE_HALF = 15;
    private final Store store;
    private final Views views;
    private final Table events;

    private Events(Store store) {
        this.store = store;
        this.views = new Views(store);
        this.events = store.table("events");
    }

    static void register(Router r, Store store) {
        Events e = new Events(store);
        r.get("/organizations/{org}/events", e::list);
        r.get("/organizations/{org}/events/{eventId}", req -> Reply.json(e.event(req)));
        r.get("/api/event/{eventId}", req -> Reply.json(store.table("tournamentEvents").require(req.param("eventId"), "event")));
        r.get("/edge/organizations/{org}/schedule", e::schedule);
        r.get("/edge/organizations/{org}/events/{eventId}/details",
                req -> Reply.json(e.views.eventDetails(e.event(req), req.optionalCustomer())));
        r.get("/edge/organizations/{org}/events/{eventId}/boxscore", req -> e.part(req, "boxScore"));
        r.get("/edge/organizations/{org}/events/{eventId}/headToHead", req -> e.part(req, "headToHead"));
        r.post("/edge/customers/{customerId}/favorite-events", e::addFavorite);
        r.delete("/edge/customers/{customerId}/favorite-events/{eventId}", e::removeFavorite);
        r.post("/edge/customers/{customerId}/checkins", e::checkIn);
        r.put("/edge/customers/{customerId}/checkins/{checkinId}", e::seat);
        r.get("/edge/customers/{customerId}/journals/{journalId}", e::journal);
        r.get("/venues/{venueId}", req -> Reply.json(store.table("venues").require(req.param("venueId"), "venue")));
        r.get("/venues/{venueId}/addresses",
                req -> Reply.json(store.table("venues").require(req.param("venueId"), "venue").path("addresses")));
        r.get("/venues/{venueId}/maps", e::venueMaps);
        r.get("/edge/organizations/{org}/venues/{venueId}", req -> {
            req.org("org");
            return Reply.json(e.views.venue(store.table("venues").require(req.param("venueId"), "venue")));
        });
    }

    private ObjectNode event(Request req) {
        req.org("org");
        return events.require(req.param("eventId"), "event");
    }

    private Reply part(Request req, String field) {
        JsonNode part = event(req).get(field);
        if (part == null) {
            throw ApiError.notFound(field + " for event", req.param("eventId"));
        }
        return Reply.json(part);
    }

    static List<ObjectNode> sorted(Store store) {
        List<ObjectNode> all = store.table("events").all();
        all.sort((a, b) -> Views.compareDates(a, b, "startDateTime"));
        return all;
    }

    static Date end(ObjectNode event) {
        Date end = Store.date(event.path("endDateTime").asText(null));
        if (end == null) {
            Date start = Store.date(event.path("startDateTime").asText(null));
            end = start == null ? null : new Date(start.getTime() + 3 * 3600_000L);
        }
        return end;
    }

    static boolean isOver(ObjectNode event) {
        String status = Store.text(event, "statEvent.gameStats.status");
        if (status != null) {
            return "POST_GAME".equals(status);
        }
        Date end = end(event);
        return end != null && end.before(new Date());
    }

    static boolean isLive(ObjectNode event) {
        String status = Store.text(event, "statEvent.gameStats.status");
        if (status != null) {
            return "IN_GAME".equals(status) || "HALF_TIME".equals(status) || "POST_PERIOD".equals(status);
        }
        Date start = Store.date(event.path("startDateTime").asText(null));
        return start != null && start.before(new Date()) && !isOver(event);
    }

    static List<ObjectNode> upcoming(Store store) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode event : sorted(store)) {
            if (!isOver(event)) {
                out.add(event);
            }
        }
        return out;
    }

    /** The teams of an event: its stat event's participants, home first. */
    static List<String> teamIds(ObjectNode event) {
        List<String> ids = new ArrayList<>();
        for (JsonNode participant : event.path("statEvent").path("participants")) {
            if (participant.hasNonNull("detailId")) {
                ids.add(participant.get("detailId").asText());
            }
        }
        return ids;
    }

    static boolean isFavorite(Store store, ObjectNode customer, String eventId) {
        return store.table("favorites").get(customer.get("id").asText() + ":" + eventId) != null;
    }

    private Reply list(Request req) {
        req.org("org");
        String group = req.query("groupId");
        boolean running = Boolean.parseBoolean(req.query("includeRunning"));
        Date after = queryDate(req, "startsAfter");
        Date before = queryDate(req, "startsBefore");
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode event : sorted(store)) {
            Date start = Store.date(event.path("startDateTime").asText(null));
            boolean inGroup = group == null;
            for (JsonNode g : event.path("eventGroups")) {
                inGroup |= group != null && group.equals(g.path("id").asText());
            }
            boolean afterOk = after == null || (start != null && start.after(after)) || (running && isLive(event));
            boolean beforeOk = before == null || (start != null && start.before(before));
            if (inGroup && afterOk && beforeOk) {
                found.add(event);
            }
        }
        return Reply.json(store.mapper.valueToTree(found));
    }

    private static Date queryDate(Request req, String name) {
        String text = req.query(name);
        if (text == null) {
            return null;
        }
        Date date = Store.date(text.replace(' ', '+'));
        if (date == null) {
            throw new ApiError(400, "INVALID", name + " is not a date").field(name, "INVALID", "Not a date");
        }
        return date;
    }

    /**
     * Pages through the events in date order. The first page spans up to 15 events either side of
     * the next one to come (ordinality is its index); later pages run from startId in
     * pageDirection. pagingDirection tells where more events remain (TOP, BOTTOM, BOTH or NONE).
     * favorites=true keeps the fan's favourites only.
     */
    private Reply schedule(Request req) {
        req.org("org");
        List<ObjectNode> all = sorted(store);
        if (Boolean.parseBoolean(req.query("favorites"))) {
            ObjectNode customer = req.customer();
            all.removeIf(event -> !isFavorite(store, customer, event.get("id").asText()));
        }
        ObjectNode customer = req.optionalCustomer();
        int limit = req.intQuery("limit", FIRST_PAGE_HALF);
        String startId = req.query("startId");
        int from;
        int to;
        int ordinality = 0;
        if (startId == null) {
            int next = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (!isOver(all.get(i))) {
                    next = i;
                    break;
                }
            }
            from = Math.max(0, next - limit);
            to = Math.min(all.size(), next + limit);
            ordinality = next - from;
        } else {
            int at = -1;
            for (int i = 0; i < all.size(); i++) {
                if (startId.equals(all.get(i).get("id").asText())) {
                    at = i;
                }
            }
            if (at < 0) {
                throw ApiError.notFound("event", startId);
            }
            if ("TOP".equals(req.query("pageDirection"))) {
                from = Math.max(0, at - limit);
                to = at;
            } else {
                from = at + 1;
                to = Math.min(all.size(), at + 1 + limit);
            }
        }
        boolean up = from > 0;
        boolean down = to < all.size();
        // The app keeps the directions open in both its state and the reply, so a page leaves the
        // other direction open.
        String direction = startId != null ? ("TOP".equals(req.query("pageDirection")) ? (up ? "BOTH" : "BOTTOM") : (down ? "BOTH" : "TOP"))
                : up && down ? "BOTH" : up ? "TOP" : down ? "BOTTOM" : "NONE";
        ObjectNode config = store.mapper.createObjectNode();
        ArrayNode entries = config.putArray("events");
        for (ObjectNode event : all.subList(from, to)) {
            entries.add(views.scheduleEntry(event, customer));
        }
        config.put("ordinality", ordinality);
        config.put("pagingDirection", direction);
        ObjectNode calendar = config.putObject("link");
        calendar.put("navigationType", "APP_DRIVEN");
        calendar.set("name", Store.loc("Add to calendar"));
        return Reply.json(config);
    }

    private Reply addFavorite(Request req) {
        ObjectNode customer = req.customer("customerId");
        String eventId = req.object().path("eventId").asText("");
        events.require(eventId, "event");
        ObjectNode favorite = store.mapper.createObjectNode();
        favorite.put("id", customer.get("id").asText() + ":" + eventId);
        favorite.put("customerId", customer.get("id").asText());
        favorite.put("eventId", eventId);
        store.table("favorites").insert(favorite);
        return Reply.created(favorite);
    }

    private Reply removeFavorite(Request req) {
        ObjectNode customer = req.customer("customerId");
        if (store.table("favorites").remove(customer.get("id").asText() + ":" + req.param("eventId")) == null) {
            throw ApiError.notFound("favourite", req.param("eventId"));
        }
        return Reply.noContent();
    }

    private Reply checkIn(Request req) {
        ObjectNode customer = req.customer("customerId");
        ObjectNode checkin = req.object().deepCopy();
        String eventId = checkin.path("eventId").asText("");
        events.require(eventId, "event");
        String customerId = customer.get("id").asText();
        for (ObjectNode earlier : store.table("checkins").where("customerId", customerId)) {
            if (eventId.equals(earlier.path("eventId").asText())) {
                throw new ApiError(409, "DUPLICATE", "Already checked in to this event");
            }
        }
        checkin.remove("id");
        checkin.put("customerId", customerId);
        checkin.put("checkedInAt", Store.now());
        store.table("checkins").insert(checkin);
        ObjectNode reply = store.mapper.createObjectNode();
        reply.put("id", checkin.get("id").asText());
        return Reply.created(reply);
    }

    private ObjectNode ownCheckin(Request req, String param) {
        ObjectNode customer = req.customer("customerId");
        ObjectNode checkin = store.table("checkins").require(req.param(param), "check-in");
        if (!customer.get("id").asText().equals(checkin.path("customerId").asText())) {
            throw ApiError.notFound("check-in", req.param(param));
        }
        return checkin;
    }

    private Reply seat(Request req) {
        ObjectNode checkin = ownCheckin(req, "checkinId");
        if (!req.object().path("seatLocation").isArray()) {
            throw new ApiError(400, "VALIDATION", "No seat").field("seatLocation", "REQUIRED", "The seat is missing.");
        }
        checkin.set("seat", req.object());
        return Reply.noContent();
    }

    /** A check-in's journal page: the event's card and a ticket with the seat the fan stored (empty parts until then). */
    private Reply journal(Request req) {
        ObjectNode checkin = ownCheckin(req, "journalId");
        ObjectNode event = events.require(checkin.path("eventId").asText(), "event");
        ObjectNode page = store.mapper.createObjectNode();
        page.set("heroDescriptor", views.eventCard(event, req.customer(), event.path("statEvent").isObject() ? "STATS_HERO" : "NON_STATS_HERO"));
        ObjectNode ticket = page.putArray("viewDescriptors").addObject();
        ticket.put("type", "JOURNAL_TICKET");
        ticket.put("id", checkin.get("id").asText());
        ticket.put("eventName", Store.unloc(event.get("primaryName")));
        if (event.path("assets").path(0).isObject()) {
            ticket.set("eventImage", event.path("assets").path(0));
        }
        if (event.path("statEvent").isObject()) {
            ticket.set("stats", views.versus(event));
        }
        for (String[] part : new String[][]{{"day", "ONLY_DAY"}, {"month", "ONLY_MONTH"}, {"year", "ONLY_YEAR"}, {"time", "MEDIUM_TIME"}}) {
            ticket.set(part[0], views.plainDate(event.get("startDateTime"), part[1]));
        }
        ObjectNode venue = store.table("venues").get(event.path("venueId").asText(null));
        if (venue != null) {
            ticket.put("venueName", Store.unloc(venue.get("name")));
        }
        JsonNode seat = checkin.path("seat").path("seatLocation");
        if (!seat.isArray()) {
            ArrayNode parts = store.mapper.createArrayNode();
            for (String part : new String[]{"Section", "Row", "Seat"}) {
                parts.addObject().put("value", "").set("name", Store.loc(part));
            }
            seat = parts;
        }
        ticket.set("seatLocation", seat);
        return Reply.json(page);
    }

    private Reply venueMaps(Request req) {
        ObjectNode venue = store.table("venues").require(req.param("venueId"), "venue");
        boolean lite = Boolean.parseBoolean(req.query("lite"));
        String category = req.query("categoryKey");
        ArrayNode maps = store.mapper.createArrayNode();
        for (JsonNode map : venue.path("maps")) {
            if (category != null && !category.equals(Store.text(map, "category.key"))) {
                continue;
            }
            ObjectNode copy = map.deepCopy();
            if (lite) {
                copy.remove("pointOfInterests");
            }
            maps.add(copy);
        }
        return Reply.json(maps);
    }
}
