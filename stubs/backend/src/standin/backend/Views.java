/*
 * Turns seed page templates and stored rows into the JSON descriptor trees the app draws, all
 * through one Store that supplies tables, seed documents and the Jackson mapper. page() works on a
 * copy of a template: it drops descriptors whose audience does not match whether a customer is
 * signed in, and it hands those marked to fill to fill(), which picks rows by descriptor type and
 * drops the descriptor when no rows are found. The builders for rows, cards, scoreboard entries,
 * versus blocks and whole event, profile and venue pages create new nodes. Their navigation
 * targets come from link(), which reads the seed's server document.
 */
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds the view descriptors the app draws (ViewDescriptorConfig and its parts) from stored data.
 * A seed page may hold server-side keys: "audience" (SIGNED_IN or SIGNED_OUT) keeps a descriptor
 * for those users only, and "fill": true fills its list from stored content by its type, with
 * "limit" items at most (all when it sets none). Links come from server.json "links" ({id} replaced).
 */
final class Views {

    private final Store store;

    Views(Store store) {
        this.store = store;
    }

    ObjectNode page(JsonNode template, Request req) {
        ObjectNode page = store.copy(template);
        ObjectNode customer = req.optionalCustomer();
        ArrayNode kept = store.mapper.createArrayNode();
        for (JsonNode node : page.path("viewDescriptors")) {
            ObjectNode descriptor = (ObjectNode) node;
            String audience = descriptor.path("audience").asText("");
            if (("SIGNED_IN".equals(audience) && customer == null) || ("SIGNED_OUT".equals(audience) && customer != null)) {
                continue;
            }
            descriptor.remove("audience");
            JsonNode limit = descriptor.remove("limit");
            if (descriptor.path("fill").asBoolean(false)) {
                descriptor.remove("fill");
                if (!fill(descriptor, limit == null ? Integer.MAX_VALUE : limit.asInt(5), customer)) {
                    continue;
                }
            }
            kept.add(descriptor);
        }
        page.set("viewDescriptors", kept);
        return page;
    }

    /** Fills a descriptor's list from stored content; false when there is nothing to show. */
    private boolean fill(ObjectNode d, int limit, ObjectNode customer) {
        ArrayNode list = store.mapper.createArrayNode();
        switch (d.path("type").asText()) {
            case "EVENT_LIST":
            case "NON_STAT_SCOREBOARD":
                first(Events.upcoming(store), limit).forEach(e -> list.add(eventDescriptor(e)));
                d.set("events", list);
                break;
            case "SCOREBOARD":
                List<ObjectNode> all = Events.sorted(store);
                List<ObjectNode> upcoming = Events.upcoming(store);
                int next = upcoming.isEmpty() ? all.size() : all.indexOf(upcoming.get(0));
                int from = Math.max(0, next - limit / 2);
                all.subList(from, Math.min(all.size(), from + limit)).forEach(e -> list.add(scoreDescriptor(e)));
                d.set("events", list);
                d.put("startingIndex", next - from);
                break;
            case "TOP_STORIES":
            case "NEWS":
                boolean news = "NEWS".equals(d.path("type").asText());
                first(newest("stories"), limit).forEach(s -> list.add(contentDescriptor(s, "story", news)));
                d.set("latestStories", list);
                break;
            case "VIDEO_WIDGET":
                first(newest("videos"), limit).forEach(v -> list.add(videoDescriptor(v)));
                d.set("videos", list);
                break;
            case "TWITTER_WIDGET":
                List<ObjectNode> tweets = store.table("tweets").all();
                tweets.sort((a, b) -> compareDates(b, a, "created_at_date"));
                first(tweets, limit).forEach(t -> list.add(tweetDescriptor(t)));
                d.set("tweets", list);
                break;
            case "COMMUNICATION":
                if (customer != null) {
                    first(Fans.communicationsFor(store, customer), limit).forEach(list::add);
                }
                d.set("communications", list);
                break;
            case "MY_MATCHES":
                if (customer != null) {
                    first(store.table("checkins").where("customerId", customer.get("id").asText()), limit).forEach(c -> list.add(journalMatch(c)));
                }
                d.set("tickets", list);
                break;
            default:
                throw new ApiError(500, "SERVER_ERROR", "Nothing fills a " + d.path("type").asText());
        }
        return list.size() > 0;
    }

    private List<ObjectNode> newest(String table) {
        List<ObjectNode> rows = store.table(table).all();
        rows.sort((a, b) -> compareDates(b, a, "timestamp"));
        return rows;
    }

    static int compareDates(JsonNode a, JsonNode b, String field) {
        Date da = Store.date(a.path(field).asText(null));
        Date db = Store.date(b.path(field).asText(null));
        return da == null ? (db == null ? 0 : -1) : db == null ? 1 : da.compareTo(db);
    }

    static <T> List<T> first(List<T> list, int limit) {
        return new ArrayList<>(list.subList(0, Math.min(limit, list.size())));
    }

    /** The link the seed's server.json "links" map gives for a kind, with {id} replaced. */
    String link(String kind, String id) {
        String template = store.doc("server") == null ? null : Store.text(store.doc("server"), "links." + kind);
        return template == null ? null : template.replace("{id}", id);
    }

    /** A NavigableDescriptor: an INTERNAL_URL to the kind's link when the seed names one. */
    ObjectNode navigation(String kind, String id, String name) {
        ObjectNode nav = store.mapper.createObjectNode();
        String link = link(kind, id);
        if (link != null) {
            nav.put("navigationType", "INTERNAL_URL");
            nav.put("navigationValue", link);
        }
        if (name != null) {
            nav.set("name", Store.loc(name));
        }
        return nav;
    }

    /** An EventDateWrapper (the app tells the wrappers apart by their fields). */
    ObjectNode eventDate(ObjectNode event, String format) {
        ObjectNode date = store.mapper.createObjectNode();
        date.put("format", format);
        for (String field : new String[]{"startDate", "startDateTime", "displayEndTime"}) {
            if (event.hasNonNull(field)) {
                date.set(field, event.get(field));
            }
        }
        if (!date.has("startDate") && date.has("startDateTime")) {
            // the day it starts, which the app reads for every event (the schedule's upcoming ones)
            String start = date.get("startDateTime").asText();
            date.put("startDate", start.substring(0, 11) + "00:00:00" + start.substring(19));
        }
        date.put("multiDay", event.path("multiDay").asBoolean(false));
        return date;
    }

    /** A SocialDateWrapper: one date and a format. */
    ObjectNode plainDate(JsonNode date, String format) {
        ObjectNode wrapper = store.mapper.createObjectNode();
        wrapper.put("format", format);
        wrapper.set("date", date);
        return wrapper;
    }

    static ObjectNode asset(String externalId) {
        ObjectNode asset = Store.MAPPER.createObjectNode();
        asset.put("externalId", externalId);
        return asset;
    }

    private String gameStatus(ObjectNode event) {
        String status = Store.text(event, "statEvent.gameStats.status");
        return status != null ? status : Events.isOver(event) ? "POST_GAME" : Events.isLive(event) ? "IN_GAME" : "PRE_GAME";
    }

    private String clock(ObjectNode event) {
        JsonNode stats = event.path("statEvent").path("gameStats");
        return Events.isLive(event) && stats.has("elapsedMinutes") ? stats.get("elapsedMinutes").asInt() + "'" : null;
    }

    private String venueName(ObjectNode event) {
        ObjectNode venue = store.table("venues").get(event.path("venueId").asText(null));
        return venue == null ? null : Store.unloc(venue.get("name"));
    }

    /** A schedule row (BaseScheduleEntryDescriptor). */
    ObjectNode scheduleEntry(ObjectNode event, ObjectNode customer) {
        String id = event.get("id").asText();
        boolean stat = event.path("statEvent").isObject();
        ObjectNode entry = navigation("event", id, null);
        entry.put("id", id);
        entry.put("eventType", stat ? "STAT_EVENT" : "NONSTAT_EVENT");
        entry.set("title", event.path("primaryName"));
        entry.put("description", Store.unloc(event.get("secondaryName")));
        entry.set("date", eventDate(event, "SHORT_DATE"));
        entry.set("time", plainDate(event.get("startDateTime"), "MEDIUM_TIME"));
        JsonNode image = event.path("assets").path(0);
        if (image.isObject()) {
            entry.set("image", image);
        }
        entry.put("live", Events.isLive(event));
        entry.put("status", gameStatus(event));
        entry.put("clock", clock(event));
        entry.put("favoriteable", customer != null);
        entry.put("favorited", customer != null && Events.isFavorite(store, customer, id));
        if (stat) {
            entry.put("sportType", event.path("statEvent").path("sport").asText(""));
            entry.set("versus", versus(event));
            entry.put("period", Events.isOver(event) ? "Final" : null);
        }
        if (event.path("ticketable").asBoolean(false) && link("tickets", id) != null) {
            entry.set("ticketsLink", navigation("tickets", id, "Tickets"));
        }
        return entry;
    }

    /** An event card or page hero (StatEventCardDescriptor), typed as the caller says. */
    ObjectNode eventCard(ObjectNode event, ObjectNode customer, String type) {
        String id = event.get("id").asText();
        ObjectNode card = store.mapper.createObjectNode();
        card.put("id", id);
        card.put("type", type);
        card.set("title", event.path("primaryName"));
        if (event.hasNonNull("secondaryName")) {
            card.set("description", event.get("secondaryName"));
        }
        card.set("date", eventDate(event, "LONG_DATE_TIME"));
        JsonNode image = event.path("assets").path(0);
        if (image.isObject()) {
            card.set("image", image);
        }
        card.put("live", Events.isLive(event));
        card.put("status", Events.isOver(event) ? "POST_GAME" : "PRE_GAME");
        card.put("clock", clock(event));
        card.put("favoriteable", customer != null);
        card.put("favorited", customer != null && Events.isFavorite(store, customer, id));
        if (event.path("statEvent").isObject()) {
            card.set("versus", versus(event));
        }
        card.set("link", navigation("event", id, null));
        return card;
    }

    /** A row of an event list (EventDescriptor). */
    ObjectNode eventDescriptor(ObjectNode event) {
        boolean stat = event.path("statEvent").isObject();
        ObjectNode d = navigation("event", event.get("id").asText(), null);
        d.put("eventType", stat ? "STAT_EVENT" : "NONSTAT_EVENT");
        d.set("title", event.path("primaryName"));
        d.set("date", eventDate(event, "SHORT_DATE"));
        d.set("time", plainDate(event.get("startDateTime"), "MEDIUM_TIME"));
        d.put("location", venueName(event));
        d.put("live", Events.isLive(event));
        JsonNode image = event.path("assets").path(0);
        if (image.isObject()) {
            d.set("image", image);
        }
        if (stat) {
            d.put("sportType", event.path("statEvent").path("sport").asText(""));
            d.set("versus", versus(event));
        }
        return d;
    }

    /** A scoreboard entry (EventsScoreListDescriptor). */
    ObjectNode scoreDescriptor(ObjectNode event) {
        ObjectNode d = navigation("event", event.get("id").asText(), null);
        d.set("date", eventDate(event, "SHORT_DATE"));
        d.set("startDateTime", plainDate(event.get("startDateTime"), "MEDIUM_TIME"));
        d.put("gameClock", Events.isOver(event) ? "FT" : clock(event));
        d.put("live", Events.isLive(event));
        d.put("location", venueName(event));
        d.set("versus", versus(event));
        return d;
    }

    /** Both teams of a stat event, home first (left and upper), with scores once it started. */
    ObjectNode versus(ObjectNode event) {
        ObjectNode versus = store.mapper.createObjectNode();
        List<String> teams = Events.teamIds(event);
        JsonNode gameStats = event.path("statEvent").path("gameStats");
        String[][] sides = {{"leftTeam", "upperTeam", "homeTeamStatus"}, {"rightTeam", "lowerTeam", "awayTeamStatus"}};
        Integer[] scores = new Integer[2];
        ObjectNode[] metas = new ObjectNode[2];
        for (int i = 0; i < 2 && i < teams.size(); i++) {
            ObjectNode team = store.table("teams").get(teams.get(i));
            ObjectNode meta = store.mapper.createObjectNode();
            meta.put("team", team == null ? teams.get(i) : Store.unloc(team.get("name")));
            if (team != null && team.hasNonNull("primaryAssetId")) {
                meta.set("icon", asset(team.get("primaryAssetId").asText()));
            }
            JsonNode status = gameStats.path(sides[i][2]);
            if (status.hasNonNull("score")) {
                scores[i] = status.get("score").asInt();
                meta.put("score", String.valueOf(scores[i]));
            }
            metas[i] = meta;
            versus.set(sides[i][0], meta);
            versus.set(sides[i][1], meta);
        }
        if (Events.isOver(event) && scores[0] != null && scores[1] != null && !scores[0].equals(scores[1])) {
            metas[scores[0] > scores[1] ? 0 : 1].put("winner", true);
        }
        versus.set("display", Store.loc("vs"));
        return versus;
    }

    /** A story as a card (BaseContentDescriptor) or a news slide (StoryContentDescriptor). */
    private ObjectNode contentDescriptor(ObjectNode content, String kind, boolean news) {
        ObjectNode d = store.mapper.createObjectNode();
        d.put("id", content.get("id").asText());
        d.put("name", content.path("name").asText());
        d.put("imageId", content.path("imageId").asText(null));
        if (news) {
            d.set("date", plainDate(content.get("timestamp"), "SHORT_DATE"));
        } else {
            d.set("timestamp", content.get("timestamp"));
            d.put("type", content.path("type").asText("STORY"));
        }
        d.set("link", navigation(kind, content.get("id").asText(), content.path("name").asText()));
        return d;
    }

    private ObjectNode videoDescriptor(ObjectNode video) {
        ObjectNode d = store.mapper.createObjectNode();
        d.set("name", Store.loc(video.path("name").asText()));
        if (video.hasNonNull("imageId")) {
            d.set("image", asset(video.get("imageId").asText()));
        }
        d.put("duration", video.path("duration").asText(null));
        d.set("date", plainDate(video.get("timestamp"), "SHORT_DATE"));
        d.set("link", navigation("video", video.get("id").asText(), video.path("name").asText()));
        return d;
    }

    private ObjectNode tweetDescriptor(ObjectNode tweet) {
        ObjectNode d = store.mapper.createObjectNode();
        d.put("name", tweet.path("user").path("name").asText());
        d.put("handle", "@" + tweet.path("user").path("screen_name").asText());
        d.put("message", tweet.path("text").asText());
        Date at = Store.date(tweet.path("created_at_date").asText(null));
        if (at != null) {
            long minutes = Math.max(0, (System.currentTimeMillis() - at.getTime()) / 60000);
            d.put("age", minutes < 60 ? minutes + "m" : minutes < 1440 ? minutes / 60 + "h" : minutes / 1440 + "d");
            d.set("date", plainDate(tweet.get("created_at_date"), "SHORT_DATE"));
        }
        JsonNode media = tweet.path("entities").path("media").path(0);
        if (media.hasNonNull("media_url_https")) {
            ObjectNode image = store.mapper.createObjectNode().put("externalLink", media.get("media_url_https").asText());
            d.set("image", image);
        }
        return d;
    }

    /** A check-in as a ticket stub of "my matches" (JournalMatchDescriptor). */
    ObjectNode journalMatch(ObjectNode checkin) {
        ObjectNode event = store.table("events").get(checkin.path("eventId").asText());
        ObjectNode d = navigation("journal", checkin.get("id").asText(), null);
        d.put("id", checkin.get("id").asText());
        if (event != null) {
            d.put("eventName", Store.unloc(event.get("primaryName")));
            JsonNode image = event.path("assets").path(0);
            if (image.isObject()) {
                d.set("eventImage", image);
            }
            d.set("day", plainDate(event.get("startDateTime"), "ONLY_DAY"));
            if (event.path("statEvent").isObject()) {
                d.set("stats", versus(event));
            }
        }
        return d;
    }

    /** An event's page: its card as the hero, then the descriptors stored with the event. */
    ObjectNode eventDetails(ObjectNode event, ObjectNode customer) {
        ObjectNode page = store.mapper.createObjectNode();
        boolean stat = event.path("statEvent").isObject();
        page.set("heroDescriptor", eventCard(event, customer, stat ? "STATS_HERO" : "NON_STATS_HERO"));
        ArrayNode descriptors = page.putArray("viewDescriptors");
        event.path("viewDescriptors").forEach(d -> descriptors.add(d.deepCopy()));
        // The app reads the page's link as its "Add to calendar" action.
        ObjectNode calendar = page.putObject("link");
        calendar.put("navigationType", "APP_DRIVEN");
        calendar.set("name", Store.loc("Add to calendar"));
        return page;
    }

    /**
     * The signed-in fan's profile page: a hero from the stored account with check-in counts, the
     * fan's loyalty cards (styled by the seed's loyalty document) or a prompt to add one, the
     * matches checked in to, then the descriptors of pages/PROFILE.
     */
    ObjectNode profile(ObjectNode account, Request req) {
        JsonNode template = store.doc("pages/PROFILE");
        ObjectNode page = template == null ? store.mapper.createObjectNode() : page(template, req);
        JsonNode program = store.doc("loyalty") == null ? store.mapper.createObjectNode() : store.doc("loyalty");
        String id = account.get("id").asText();
        ArrayNode descriptors = store.mapper.createArrayNode();
        ObjectNode hero = descriptors.addObject();
        hero.put("type", "PROFILE_HERO");
        hero.put("id", "profile-" + id);
        hero.put("hexColor", program.path("hexBackgroundColor").asText(null));
        ObjectNode person = hero.putObject("person");
        person.set("name", Store.loc((account.path("givenName").asText("") + " " + account.path("surname").asText("")).trim()));
        if (account.hasNonNull("registrationDateTime")) {
            person.set("byline", Store.loc("Fan since " + account.get("registrationDateTime").asText().substring(0, 4)));
        }
        for (JsonNode asset : account.path("assets")) {
            if ("PRIMARY_IMAGE".equals(Store.text(asset, "type.key"))) {
                person.set("image", asset);
                hero.set("image", asset);
            }
        }
        List<ObjectNode> checkins = store.table("checkins").where("customerId", id);
        ArrayNode stats = hero.putArray("checkInStats");
        stats.addObject().put("title", "Matches").put("value", String.valueOf(checkins.size()));
        stats.addObject().put("title", "Favourites").put("value", String.valueOf(store.table("favorites").where("customerId", id).size()));
        JsonNode cards = account.path("customerLoyaltyCards");
        if (cards.size() > 0) {
            ObjectNode container = descriptors.addObject();
            container.put("type", "LOYALTY_CARD_SMALL");
            container.put("id", "loyalty-" + id);
            container.set("name", program.path("name"));
            ArrayNode list = container.putArray("cards");
            for (JsonNode card : cards) {
                ObjectNode loyalty = list.addObject();
                loyalty.put("id", card.path("id").asText());
                loyalty.put("customerId", id);
                loyalty.set("name", program.path("name"));
                loyalty.put("hexBackgroundColor", program.path("hexBackgroundColor").asText(null));
                loyalty.put("hexTextColor", program.path("hexTextColor").asText(null));
                loyalty.putArray("fields").addObject().put("label", "Card number").put("value", Store.text(card, "displays.cardNumber"));
                loyalty.putObject("barcode").put("type", Store.text(card, "displays.barcodeType")).put("value", Store.text(card, "displays.barcodeValue"));
            }
        } else if (program.has("addCard")) {
            ObjectNode missing = descriptors.addObject();
            missing.put("type", "LOYALTY_CARD_MISSING");
            missing.put("id", "loyalty-missing-" + id);
            missing.set("name", program.path("name"));
            missing.set("description", program.path("description"));
            missing.put("hexBackgroundColor", program.path("hexBackgroundColor").asText(null));
            missing.put("hexTextColor", program.path("hexTextColor").asText(null));
            missing.set("button", program.get("addCard"));
        }
        if (!checkins.isEmpty()) {
            ObjectNode matches = descriptors.addObject();
            matches.put("type", "MY_MATCHES");
            matches.put("id", "matches-" + id);
            matches.set("name", Store.loc("My matches"));
            ArrayNode tickets = matches.putArray("tickets");
            checkins.forEach(c -> tickets.add(journalMatch(c)));
        }
        page.path("viewDescriptors").forEach(descriptors::add);
        page.set("viewDescriptors", descriptors);
        return page;
    }

    /** A venue's page: its hero, then the descriptors stored with the venue. */
    ObjectNode venue(ObjectNode venue) {
        ObjectNode page = store.mapper.createObjectNode();
        ArrayNode descriptors = page.putArray("viewDescriptors");
        ObjectNode hero = descriptors.addObject();
        hero.put("type", "VENUE_HERO");
        hero.put("id", "venue-" + venue.get("id").asText());
        hero.set("title", venue.path("name"));
        JsonNode address = venue.path("addresses").path(0);
        hero.set("description", address.isObject()
                ? Store.loc(address.path("line1").asText("") + ", " + address.path("municipality").asText("")) : venue.path("description"));
        JsonNode image = venue.path("assets").path(0);
        if (image.isObject()) {
            hero.set("image", image);
        }
        venue.path("viewDescriptors").forEach(d -> descriptors.add(d.deepCopy()));
        return page;
    }
}
