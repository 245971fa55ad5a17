package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What the organisation sends a fan and what the fan answers: communications (tables offers,
 * polls, surveys, messages, commentRequests, banners; a record with customerIds goes to those
 * fans only), notifications, comments, ticket requests, orders, loyalty cards, and the profile
 * page. A fan's status for a record is kept apart (table commStates), so seeded records stay shared.
 */
final class Fans {

    static final String[] COMMUNICATION_TABLES = {"offers", "polls", "surveys", "messages", "commentRequests", "banners"};
    private final Store store;
    private final Views views;

    private Fans(Store store) {
        this.store = store;
        this.views = new Views(store);
    }

    static void register(Router r, Store store) {
        Fans f = new Fans(store);
        r.get("/edge/organizations/{org}/people/{customerId}/profile", req -> {
            req.org("org");
            return Reply.json(f.views.profile(req.customer("customerId"), req));
        });
        r.get("/edge/customers/{customerId}/notifications", f::notifications);
        r.get("/edge/customers/{customerId}/notification-count", f::notificationCount);
        r.put("/edge/customers/{customerId}/notifications/{id}/status", req -> f.setStatus(req, "notifications", req.object().path("key")));
        r.get("/fan-communications/accounts/{customerId}/communications/{id}", req -> f.show(req, null));
        r.put("/fan-communications/accounts/{customerId}/communications/{id}", req -> f.setStatus(req, null, req.object().path("status").path("key")));
        r.get("/edge/customers/{customerId}/communications/info-messages/{id}", req -> f.show(req, "messages"));
        r.put("/organizations/{org}/customers/{customerId}/messages/{id}", req -> f.setStatus(req, "messages", req.object().path("status").path("key")));
        r.get("/organizations/{org}/customers/{customerId}/offers/{id}", req -> f.show(req, "offers"));
        r.put("/organizations/{org}/customers/{customerId}/offers/{id}", f::updateOffer);
        r.post("/organizations/{org}/customers/{customerId}/orders", f::order);
        r.get("/fan-communications/accounts/{customerId}/communications/poll-questions/{id}", req -> f.show(req, "polls"));
        r.post("/fan-communications/accounts/{customerId}/communications/poll-questions/{id}/answers", req -> f.answer(req, "polls"));
        r.get("/fan-communications/accounts/{customerId}/communications/survey-questions/{id}", req -> f.show(req, "surveys"));
        r.post("/fan-communications/accounts/{customerId}/communications/survey-questions/{id}/answers", req -> f.answer(req, "surveys"));
        r.get("/organizations/{org}/customers/{customerId}/comment-requests/{id}", req -> f.show(req, "commentRequests"));
        r.put("/organizations/{org}/customers/{customerId}/comment-requests/{id}",
                req -> f.setStatus(req, "commentRequests", req.object().path("status").path("key")));
        r.post("/organizations/{org}/customers/{customerId}/comments", f::comment);
        r.post("/organizations/{org}/customers/{customerId}/ticket-requests", f::ticketRequest);
        r.post("/organizations/accounts/{accountId}/loyalty-cards", f::addLoyaltyCard);
        r.delete("/organizations/accounts/{accountId}/loyalty-cards/{cardId}", f::removeLoyaltyCard);
    }

    private static boolean sentTo(ObjectNode record, String customerId) {
        JsonNode to = record.get("customerIds");
        if (to == null) {
            return true;
        }
        for (JsonNode id : to) {
            if (customerId.equals(id.asText())) {
                return true;
            }
        }
        return false;
    }

    private static boolean current(ObjectNode record) {
        Date now = new Date();
        Date start = Store.date(record.path("startDate").asText(null));
        Date end = Store.date(record.path("endDate").asText(null));
        return (start == null || !start.after(now)) && (end == null || end.after(now));
    }

    private static ObjectNode state(Store store, String customerId, String id) {
        return store.table("commStates").get(customerId + ":" + id);
    }

    private static ObjectNode stateFor(Store store, String customerId, String id) {
        ObjectNode state = state(store, customerId, id);
        if (state == null) {
            state = store.mapper.createObjectNode().put("id", customerId + ":" + id);
            store.table("commStates").insert(state);
        }
        return state;
    }

    /** The record as this fan sees it: its status (UNREAD at first), offer status and answers. */
    static ObjectNode view(Store store, ObjectNode record, String customerId) {
        ObjectNode copy = record.deepCopy();
        copy.remove("customerIds");
        ObjectNode state = state(store, customerId, record.get("id").asText());
        copy.set("status", Store.term(state == null ? "UNREAD" : state.path("status").asText("UNREAD")));
        if (record.has("offerStatus") || state != null && state.has("offerStatus")) {
            copy.set("offerStatus", Store.term(state != null && state.has("offerStatus") ? state.get("offerStatus").asText() : "NEW"));
        }
        return copy;
    }

    /** The fan's current communications, newest first, without the dismissed ones (CommunicationFull). */
    static List<ObjectNode> communicationsFor(Store store, ObjectNode customer) {
        String customerId = customer.get("id").asText();
        List<ObjectNode> views = new ArrayList<>();
        for (String table : COMMUNICATION_TABLES) {
            for (ObjectNode record : store.table(table)) {
                if (sentTo(record, customerId) && current(record)) {
                    ObjectNode view = view(store, record, customerId);
                    if ("polls".equals(table) || "surveys".equals(table)) {
                        tally(store, view, record, customerId);
                    }
                    if (!"DISMISSED".equals(Store.text(view, "status.key"))) {
                        views.add(store.mapper.createObjectNode().put("kind", table).set("view", view));
                    }
                }
            }
        }
        views.sort((a, b) -> Views.compareDates(b.get("view"), a.get("view"), "startDate"));
        List<ObjectNode> out = new ArrayList<>();
        views.forEach(v -> out.add(full(v.get("kind").asText(), (ObjectNode) v.get("view"))));
        return out;
    }

    /** A communication wrapped in the field its kind takes in CommunicationFull. */
    static ObjectNode full(String table, ObjectNode view) {
        String field = new String[]{"offer", "pollQuestion", "surveyQuestion", "informationalMessage", "commentRequest", "bannerAd"}[
                java.util.Arrays.asList(COMMUNICATION_TABLES).indexOf(table)];
        ObjectNode full = Store.MAPPER.createObjectNode();
        full.set(field, view);
        return full;
    }

    private String tableOf(ObjectNode record) {
        for (String table : COMMUNICATION_TABLES) {
            if (store.table(table).get(record.get("id").asText()) == record) {
                return table;
            }
        }
        return null;
    }

    /** The record of that id in the table (or any communication table), if sent to this fan. */
    private ObjectNode find(Request req, String table) {
        String customerId = req.customer("customerId").get("id").asText();
        String id = req.param("id");
        for (String t : table == null ? COMMUNICATION_TABLES : new String[]{table}) {
            ObjectNode record = store.table(t).get(id);
            if (record != null && sentTo(record, customerId)) {
                return record;
            }
        }
        throw ApiError.notFound("communication", id);
    }

    /** One communication; asked for without its kind, it comes wrapped (CommunicationFull). */
    private Reply show(Request req, String table) {
        ObjectNode record = find(req, table);
        ObjectNode view = view(store, record, req.param("customerId"));
        String kind = tableOf(record);
        if ("polls".equals(kind) || "surveys".equals(kind)) {
            tally(store, view, record, req.param("customerId"));
        }
        return Reply.json(table == null ? full(kind, view) : view);
    }

    private Reply setStatus(Request req, String table, JsonNode status) {
        String customerId = req.customer("customerId").get("id").asText();
        if ("notifications".equals(table)) {
            ObjectNode note = store.table("notifications").require(req.param("id"), "notification");
            if (!sentTo(note, customerId)) {
                throw ApiError.notFound("notification", req.param("id"));
            }
        } else {
            find(req, table);
        }
        if (status == null || status.asText("").isEmpty()) {
            throw new ApiError(400, "REQUIRED", "No status").field("status", "REQUIRED", "The status is missing.");
        }
        stateFor(store, customerId, req.param("id")).put("status", status.asText());
        return Reply.noContent();
    }

    private List<ObjectNode> notesFor(String customerId) {
        List<ObjectNode> notes = store.table("notifications").filter(n -> sentTo(n, customerId));
        notes.sort((a, b) -> Views.compareDates(b, a, "startDate"));
        return notes;
    }

    private Reply notifications(Request req) {
        String customerId = req.customer("customerId").get("id").asText();
        ArrayNode out = store.mapper.createArrayNode();
        notesFor(customerId).forEach(n -> out.add(view(store, n, customerId)));
        return Reply.json(out);
    }

    private Reply notificationCount(Request req) {
        String customerId = req.customer("customerId").get("id").asText();
        int unread = 0;
        for (ObjectNode note : notesFor(customerId)) {
            ObjectNode state = state(store, customerId, note.get("id").asText());
            unread += state == null || "UNREAD".equals(state.path("status").asText("UNREAD")) ? 1 : 0;
        }
        ObjectNode config = store.mapper.createObjectNode();
        config.put("defaultTab", 0);
        ObjectNode tab = config.putArray("tabs").addObject();
        tab.put("key", "NOTIFICATIONS");
        tab.put("alert", unread > 0);
        tab.put("count", unread);
        return Reply.json(config);
    }

    private Reply updateOffer(Request req) {
        ObjectNode offer = find(req, "offers");
        ObjectNode state = stateFor(store, req.param("customerId"), offer.get("id").asText());
        String status = Store.text(req.object(), "status.key");
        String offerStatus = Store.text(req.object(), "offerStatus.key");
        if (status != null) {
            state.put("status", status);
        }
        if (offerStatus != null) {
            if ("REDEEMED".equals(offerStatus) && !"ORDERED".equals(state.path("offerStatus").asText())) {
                throw new ApiError(409, "INVALID", "The offer must be ordered before it is used");
            }
            state.put("offerStatus", offerStatus);
        }
        return Reply.noContent();
    }

    /** An order for offers: each item names an offer, within its per-fan redemption limit. */
    private Reply order(Request req) {
        String customerId = req.customer("customerId").get("id").asText();
        req.org("org");
        ObjectNode order = req.object().deepCopy();
        JsonNode items = order.path("items").isArray() ? order.get("items") : order.path("orderItems");
        if (!items.isArray() || items.size() == 0) {
            throw new ApiError(400, "REQUIRED", "The order has no items").field("items", "REQUIRED", "Choose an offer.");
        }
        for (JsonNode item : items) {
            String offerId = item.path("offerId").asText(item.path("id").asText(""));
            ObjectNode offer = store.table("offers").get(offerId);
            if (offer == null || !sentTo(offer, customerId) || !current(offer)) {
                throw ApiError.notFound("offer", offerId);
            }
            int limit = offer.path("customerRedemptionLimit").asInt(0);
            int ordered = 0;
            for (ObjectNode earlier : store.table("orders").where("customerId", customerId)) {
                for (JsonNode i : earlier.path("items").isArray() ? earlier.get("items") : earlier.path("orderItems")) {
                    ordered += offerId.equals(i.path("offerId").asText(i.path("id").asText(""))) ? Math.max(1, i.path("quantity").asInt(1)) : 0;
                }
            }
            if (limit > 0 && ordered + Math.max(1, item.path("quantity").asInt(1)) > limit) {
                throw new ApiError(409, "LIMIT", "This offer can be used " + limit + " times");
            }
            stateFor(store, customerId, offerId).put("offerStatus", "ORDERED");
        }
        order.remove("id");
        order.put("customerId", customerId);
        order.put("orderedAt", Store.now());
        store.table("orders").insert(order);
        return Reply.created(order);
    }

    /** The share of answers each choice got (displayPercentage) and the fan's own pick. */
    private static void tally(Store store, ObjectNode view, ObjectNode question, String customerId) {
        String id = question.get("id").asText();
        List<ObjectNode> all = store.table("answers").where("questionId", id);
        ObjectNode mine = store.table("answers").get(customerId + ":" + id);
        for (JsonNode node : view.path("answers")) {
            ObjectNode answer = (ObjectNode) node;
            String answerId = answer.path("id").asText();
            int count = 0;
            for (ObjectNode given : all) {
                for (JsonNode a : given.path("answers")) {
                    count += answerId.equals(a.path("id").asText()) ? 1 : 0;
                }
            }
            int percentage = all.isEmpty() ? 0 : (int) Math.round(100.0 * count / all.size());
            answer.putObject("metrics").put("displayPercentage", percentage);
            answer.put("displayPercentage", percentage);
            boolean picked = false;
            for (JsonNode a : mine == null ? store.mapper.createArrayNode() : mine.path("answers")) {
                picked |= answerId.equals(a.path("id").asText());
            }
            answer.put("userSelected", picked);
        }
        view.put("isClosed", question.path("isClosed").asBoolean(false) || !current(question));
    }

    private Reply answer(Request req, String table) {
        ObjectNode question = find(req, table);
        String customerId = req.param("customerId");
        String key = customerId + ":" + question.get("id").asText();
        if (question.path("isClosed").asBoolean(false) || !current(question)) {
            throw new ApiError(400, "EXPIRED", "This question is closed");
        }
        if (store.table("answers").get(key) != null) {
            throw new ApiError(409, "DUPLICATE_ANSWER", "You already answered");
        }
        ArrayNode given = req.array();
        if (given.size() == 0) {
            throw new ApiError(400, "REQUIRED", "No answer").field("answers", "REQUIRED", "Choose an answer.");
        }
        for (JsonNode a : given) {
            boolean known = false;
            for (JsonNode choice : question.path("answers")) {
                known |= choice.path("id").asText().equals(a.path("id").asText());
            }
            if (!known && "polls".equals(table)) {
                throw ApiError.notFound("answer", a.path("id").asText());
            }
        }
        ObjectNode record = store.mapper.createObjectNode();
        record.put("id", key);
        record.put("questionId", question.get("id").asText());
        record.put("customerId", customerId);
        record.set("answers", given);
        store.table("answers").insert(record);
        stateFor(store, customerId, question.get("id").asText()).put("status", "RESPONDED");
        ObjectNode view = view(store, question, customerId);
        tally(store, view, question, customerId);
        return Reply.json(view);
    }

    private Reply comment(Request req) {
        String customerId = req.customer("customerId").get("id").asText();
        req.org("org");
        ObjectNode comment = req.object().deepCopy();
        if (comment.path("message").asText("").isBlank()) {
            throw new ApiError(400, "REQUIRED", "No message").field("message", "REQUIRED", "Write a message.");
        }
        String eventId = comment.path("eventId").asText("");
        if (!eventId.isEmpty()) {
            store.table("events").require(eventId, "event");
        }
        String requestId = comment.path("commentRequestId").asText("");
        if (!requestId.isEmpty()) {
            store.table("commentRequests").require(requestId, "comment request");
            stateFor(store, customerId, requestId).put("status", "RESPONDED");
        }
        comment.remove("id");
        comment.put("customerId", customerId);
        comment.put("sentAt", Store.now());
        store.table("comments").insert(comment);
        ObjectNode reply = store.mapper.createObjectNode();
        reply.put("id", comment.get("id").asText());
        reply.set("status", Store.term("SUBMITTED"));
        return Reply.created(reply);
    }

    private Reply ticketRequest(Request req) {
        String customerId = req.customer("customerId").get("id").asText();
        req.org("org");
        ObjectNode request = req.object().deepCopy();
        ApiError invalid = new ApiError(400, "VALIDATION", "The request is not complete");
        if (request.path("quantity").asInt(0) < 1) {
            invalid.field("quantity", "INVALID", "Choose how many tickets.");
        }
        String method = Store.text(request, "contactMethod.key");
        if (method == null) {
            invalid.field("contactMethod", "REQUIRED", "Say how we can reach you.");
        }
        if (("EMAIL".equals(method) || "BOTH".equals(method)) && request.path("email").path("email").asText("").isBlank()) {
            invalid.field("email", "REQUIRED", "Enter your e-mail address.");
        }
        if (("PHONE".equals(method) || "BOTH".equals(method)) && request.path("phone").path("number").asText("").isBlank()) {
            invalid.field("phone", "REQUIRED", "Enter your phone number.");
        }
        invalid.throwIfFields();
        String eventId = request.path("eventId").asText("");
        if (!eventId.isEmpty()) {
            store.table("events").require(eventId, "event");
        }
        request.remove("id");
        request.put("customerId", customerId);
        request.put("requestedAt", Store.now());
        store.table("ticketRequests").insert(request);
        ObjectNode reply = store.mapper.createObjectNode();
        reply.put("id", request.get("id").asText());
        return Reply.created(reply);
    }

    private static ArrayNode cards(ObjectNode account) {
        return account.get("customerLoyaltyCards") instanceof ArrayNode
                ? (ArrayNode) account.get("customerLoyaltyCards") : account.putArray("customerLoyaltyCards");
    }

    /** Adds a loyalty card; its number must be new and match a loyalty program's pattern if any. */
    private Reply addLoyaltyCard(Request req) {
        ObjectNode account = req.customer("accountId");
        ObjectNode card = req.object().deepCopy();
        String number = card.path("aliasValue").asText("").trim();
        if (number.isEmpty()) {
            throw new ApiError(400, "REQUIRED", "No card number").field("aliasValue", "REQUIRED", "Enter the card number.");
        }
        JsonNode program = store.doc("loyalty");
        if (program != null && program.has("numberPattern") && !number.matches(program.get("numberPattern").asText())) {
            throw new ApiError(404, "NOT_FOUND", "Not a card of this program").field("aliasValue", "NOT_FOUND", "This is not a valid card number.");
        }
        for (JsonNode existing : cards(account)) {
            if (number.equals(Store.text(existing, "displays.cardNumber"))) {
                throw new ApiError(409, "DUPLICATE", "The card is already added").field("aliasValue", "DUPLICATE", "This card is already on your profile.");
            }
        }
        card.put("id", Store.newId());
        card.put("customerId", account.get("id").asText());
        ObjectNode displays = card.putObject("displays");
        displays.put("cardNumber", number);
        displays.put("barcodeValue", number);
        displays.put("barcodeType", program == null ? "QR_CODE" : program.path("barcodeType").asText("QR_CODE"));
        cards(account).add(card);
        return Reply.created(card);
    }

    private Reply removeLoyaltyCard(Request req) {
        ObjectNode account = req.customer("accountId");
        ArrayNode cards = cards(account);
        for (int i = 0; i < cards.size(); i++) {
            if (req.param("cardId").equals(cards.get(i).path("id").asText())) {
                cards.remove(i);
                return Reply.noContent();
            }
        }
        throw ApiError.notFound("loyalty card", req.param("cardId"));
    }
}
