package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ticketing SDK's servers (identity, member, events and tickets, transfers, resale), which
 * the app's SDK reaches through its presence_sdk_server_url setting. Seed tables: ticketClients
 * (the app's client id and API key with its login keys), ticketMembers (with password and payout
 * accounts), ticketEvents and tickets. Sign-in issues tokens (table ticketTokens) that every call
 * checks; transfers (ticketTransfers) and listings (ticketPostings) change the tickets' state.
 */
final class Tickets {

    static final long TOKEN_LIFETIME_S = 3600;
    static final String PENDING = "TRANSFER PENDING";
    static final String COMPLETE = "TRANSFER COMPLETE";
    private final Store store;
    private final Table members;
    private final Table tickets;

    private Tickets(Store store) {
        this.store = store;
        this.members = store.table("ticketMembers");
        this.tickets = store.table("tickets");
    }

    static void register(Router r, Store store) {
        Tickets t = new Tickets(store);
        for (ObjectNode member : t.members) {
            if (member.path("password").isTextual()) {
                t.setPassword(member, member.remove("password").asText());
            }
        }
        r.open("GET", "/", t::loginPage);
        r.open("POST", "/v1/me/login", t::login);
        r.open("GET", "/v1/me/refresh", t::refresh);
        r.open("GET", "/tmx/v1/config/{file}", t::config);
        r.open("GET", "/tmx/v1/member/account/details.json", t::accountDetails);
        r.open("GET", "/tmx/v1/events.json", t::events);
        r.open("GET", "/tmx/v1/events/{eventId}/tickets.json", t::eventTickets);
        r.open("POST", "/tmx/v1/transfers.json", t::startTransfer);
        r.open("GET", "/tmx/v1/transfers.json", t::transfersForOrders);
        r.open("GET", "/tmx/v1/transfers/{file}", req -> Reply.json(t.transferView(req, t.transfer(req))));
        r.open("PUT", "/tmx/v1/transfers/{file}", t::acceptTransfer);
        r.open("DELETE", "/tmx/v1/transfers/{file}", t::cancelTransfer);
        r.open("GET", "/tmx/v1/host/events/{eventId}/posting_policy.json", req -> t.postingPolicy(req, "host"));
        r.open("GET", "/tmx/v1/archtics/events/{eventId}/posting_policy.json", req -> t.postingPolicy(req, "archtics"));
        r.open("POST", "/tmx/v1/postings.json", t::post);
        r.open("GET", "/tmx/v1/postings/{file}", req -> Reply.json(t.postingView(t.posting(req))));
        r.open("PUT", "/tmx/v1/postings/{file}", t::reprice);
        r.open("DELETE", "/tmx/v1/postings/{file}", t::deletePosting);
    }

    // Identity

    private Reply loginPage(Request req) {
        String page = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Sign in</title></head>"
                + "<body><form id=\"f\"><input id=\"email\" type=\"email\" placeholder=\"Email\">"
                + "<input id=\"password\" type=\"password\" placeholder=\"Password\"><button>Sign in</button><p id=\"error\"></p></form>"
                + "<script>document.getElementById('f').onsubmit=function(e){e.preventDefault();"
                + "var x=new XMLHttpRequest();x.open('POST','/v1/me/login');x.setRequestHeader('Content-Type','application/json');"
                + "x.onload=function(){var b=JSON.parse(x.responseText);if(x.status==200&&window.identityLoginComplete){"
                + "window.identityLoginComplete(b,b.tmUserId);}else{document.getElementById('error').textContent=b.message;}};"
                + "x.send(JSON.stringify({email:document.getElementById('email').value,password:document.getElementById('password').value}));};"
                + "</script></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Checks the member's e-mail and password and answers as the identity page hands it to the app. */
    private Reply login(Request req) {
        ObjectNode body = req.object();
        String email = body.path("email").asText("").trim();
        String password = body.path("password").asText("");
        ApiError invalid = new ApiError(400, "VALIDATION", "Enter your e-mail address and password");
        if (email.isEmpty()) {
            invalid.field("email", "REQUIRED", "Enter your e-mail address.");
        }
        if (password.isEmpty()) {
            invalid.field("password", "REQUIRED", "Enter your password.");
        }
        invalid.throwIfFields();
        ObjectNode member = members.first("email", email);
        if (member == null || !hash(Base64.getDecoder().decode(member.path("salt").asText()), password).equals(member.path("hash").asText())) {
            throw new ApiError(401, "INVALID_CREDENTIALS", "The e-mail address or password is not right");
        }
        String[] tokens = issueTokens(member);
        ObjectNode reply = store.mapper.createObjectNode();
        reply.put("tmUserId", member.get("id").asText());
        reply.put("tmToken", tokens[0]);
        reply.put("tmRToken", tokens[1]);
        reply.put("expires", TOKEN_LIFETIME_S);
        ObjectNode user = reply.putObject("userInfo").putObject("user");
        user.put("firstName", member.path("first_name").asText(""));
        user.put("email", email);
        user.put("postalCode", member.path("postal_code").asText(""));
        return Reply.json(reply);
    }

    /** Trades a refresh token (header SORTC) for new tokens; the old ones stop working. */
    private Reply refresh(Request req) {
        String refreshToken = req.header("SORTC");
        ObjectNode token = refreshToken == null ? null : store.table("ticketTokens").get(refreshToken);
        if (token == null || !"refresh".equals(token.path("kind").asText())) {
            throw new ApiError(401, "INVALID_TOKEN", "Sign in again");
        }
        ObjectNode member = members.require(token.get("member_id").asText(), "member");
        store.table("ticketTokens").remove(token.path("access").asText());
        store.table("ticketTokens").remove(refreshToken);
        String[] tokens = issueTokens(member);
        ObjectNode reply = store.mapper.createObjectNode();
        reply.put("accessToken", tokens[0]);
        reply.put("refreshToken", tokens[1]);
        reply.put("expires", TOKEN_LIFETIME_S);
        return Reply.json(reply);
    }

    private String[] issueTokens(ObjectNode member) {
        String access = Store.newId();
        String refresh = Store.newId();
        String memberId = member.get("id").asText();
        long expires = System.currentTimeMillis() + TOKEN_LIFETIME_S * 1000;
        store.table("ticketTokens").insert(store.mapper.createObjectNode().put("id", access).put("kind", "access")
                .put("member_id", memberId).put("expires", expires));
        store.table("ticketTokens").insert(store.mapper.createObjectNode().put("id", refresh).put("kind", "refresh")
                .put("member_id", memberId).put("access", access));
        return new String[]{access, refresh};
    }

    /** The member whose live access token the call carries (host or Archtics header). */
    private ObjectNode member(Request req) {
        for (String header : new String[]{"Access-Token-Host", "Access-Token-Archtics"}) {
            String value = req.header(header);
            ObjectNode token = value == null ? null : store.table("ticketTokens").get(value);
            if (token != null && "access".equals(token.path("kind").asText())
                    && token.path("expires").asLong() > System.currentTimeMillis()) {
                return members.require(token.get("member_id").asText(), "member");
            }
        }
        throw new ApiError(401, "INVALID_TOKEN", "Sign in again");
    }

    private Reply config(Request req) {
        ObjectNode client = store.table("ticketClients").require(fileId(req), "client");
        if (!client.path("apiKey").asText().equals(req.header("X-Api-Key"))) {
            throw new ApiError(403, "INVALID_API_KEY", "Unknown API key");
        }
        ObjectNode config = client.deepCopy();
        config.remove("id");
        config.remove("apiKey");
        return Reply.json(config);
    }

    private Reply accountDetails(Request req) {
        ObjectNode member = member(req);
        ObjectNode info = store.mapper.createObjectNode();
        info.put("member_id", member.get("id").asText());
        for (String field : new String[]{"email", "first_name", "last_name"}) {
            info.put(field, member.path(field).asText(""));
        }
        ObjectNode reply = store.mapper.createObjectNode();
        reply.set(req.header("Access-Token-Host") != null ? "host_member_info" : "archtics_member_info", info);
        return Reply.json(reply);
    }

    // Events and tickets

    private List<ObjectNode> owned(ObjectNode member, String eventId) {
        String memberId = member.get("id").asText();
        return tickets.filter(t -> memberId.equals(t.path("member_id").asText())
                && (eventId == null || eventId.equals(t.path("event_id").asText())));
    }

    private String imageUrl(Request req, ObjectNode event) {
        String image = event.path("image").asText(null);
        return image == null || req.header("Host") == null ? null : "http://" + req.header("Host") + "/api/asset/" + image + "/binary";
    }

    /** The member's events, soonest first, with counts of their tickets' transfers and listings. */
    private Reply events(Request req) {
        ObjectNode member = member(req);
        Map<String, List<ObjectNode>> byEvent = new LinkedHashMap<>();
        for (ObjectNode ticket : owned(member, null)) {
            byEvent.computeIfAbsent(ticket.get("event_id").asText(), k -> new ArrayList<>()).add(ticket);
        }
        List<ObjectNode> events = new ArrayList<>();
        for (Map.Entry<String, List<ObjectNode>> entry : byEvent.entrySet()) {
            ObjectNode event = store.table("ticketEvents").require(entry.getKey(), "event");
            ObjectNode view = store.mapper.createObjectNode();
            view.put("event_id", entry.getKey());
            view.put("name", event.path("name").asText());
            view.put("date", event.path("date").asText());
            view.put("venue", event.path("venue").asText(""));
            view.put("image_url", imageUrl(req, event));
            view.put("status", event.path("status").asText(""));
            view.put("third_party_resale", event.path("third_party_resale").asBoolean(false));
            int transfers = 0, claimed = 0, listings = 0, sold = 0;
            Map<String, String> orders = new LinkedHashMap<>();
            for (ObjectNode ticket : entry.getValue()) {
                String transfer = ticket.path("transfer_status").asText("");
                String posting = ticket.path("posting_status").asText("");
                transfers += PENDING.equals(transfer) || COMPLETE.equals(transfer) ? 1 : 0;
                claimed += COMPLETE.equals(transfer) ? 1 : 0;
                listings += "POSTED".equals(posting) || "SOLD".equals(posting) ? 1 : 0;
                sold += "SOLD".equals(posting) ? 1 : 0;
                if (ticket.hasNonNull("order_status")) {
                    orders.put(ticket.path("order_id").asText(), ticket.get("order_status").asText());
                }
            }
            view.put("ticket_count", entry.getValue().size());
            view.put("transfer_count", transfers);
            view.put("transfer_complete_count", claimed);
            view.put("resale_count", listings);
            view.put("resale_sold_count", sold);
            ArrayNode hostOrders = view.putArray("host_orders");
            orders.forEach((id, status) -> hostOrders.addObject().put("order_id", id).put("order_status", status));
            events.add(view);
        }
        events.sort((a, b) -> Views.compareDates(a, b, "date"));
        ObjectNode reply = store.mapper.createObjectNode();
        reply.putArray("events").addAll(events);
        return Reply.json(reply);
    }

    private Reply eventTickets(Request req) {
        ObjectNode member = member(req);
        ObjectNode event = store.table("ticketEvents").require(req.param("eventId"), "event");
        ObjectNode reply = store.mapper.createObjectNode();
        ArrayNode list = reply.putArray("tickets");
        for (ObjectNode ticket : owned(member, req.param("eventId"))) {
            list.add(ticketView(req, ticket, event));
        }
        return Reply.json(reply);
    }

    /** A ticket as the SDK reads it; the barcode is left out until its delivery date. */
    private ObjectNode ticketView(Request req, ObjectNode ticket, ObjectNode event) {
        ObjectNode view = store.mapper.createObjectNode();
        view.put("ticket_id", ticket.get("id").asText());
        view.put("event_id", event.get("id").asText());
        view.put("event_name", event.path("name").asText());
        view.put("image_url", imageUrl(req, event));
        view.put("is_host_ticket", true);
        for (String field : new String[]{"order_id", "section_label", "row_label", "seat_label", "delivery_service_type", "ticket_type",
                "terms", "transfer_id", "transfer_status", "posting_id", "posting_status"}) {
            if (ticket.hasNonNull(field)) {
                view.set(field, ticket.get(field));
            }
        }
        Date delivery = Store.date(ticket.path("delivery_date").asText(null));
        if (delivery != null) {
            view.putObject("delivery").put("delivery_date", ticket.get("delivery_date").asText());
        }
        if ((delivery == null || !delivery.after(new Date())) && ticket.hasNonNull("barcode")) {
            view.set("barcode", ticket.get("barcode"));
        }
        double total = 0;
        for (JsonNode part : ticket.path("price_breakdown")) {
            total += part.path("amount").asDouble();
        }
        view.put("ticket_price", total);
        if (ticket.has("price_breakdown")) {
            view.set("price_breakdown", ticket.get("price_breakdown"));
        }
        return view;
    }

    /** The member's tickets of that id list; each must be theirs and free (not sent or listed). */
    private List<ObjectNode> freeTickets(ObjectNode member, JsonNode ids) {
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode id : ids) {
            ObjectNode ticket = tickets.get(id.asText());
            if (ticket == null || !member.get("id").asText().equals(ticket.path("member_id").asText())) {
                throw ApiError.notFound("ticket", id.asText());
            }
            if (ticket.hasNonNull("transfer_status") || ticket.hasNonNull("posting_status")) {
                throw new ApiError(409, "TICKET_NOT_AVAILABLE", "Ticket " + id.asText() + " is already sent or listed");
            }
            found.add(ticket);
        }
        if (found.isEmpty()) {
            throw new ApiError(400, "VALIDATION", "No tickets").field("ticket_ids", "REQUIRED", "Choose at least one ticket.");
        }
        return found;
    }

    // Transfers

    private Reply startTransfer(Request req) {
        ObjectNode member = member(req);
        List<ObjectNode> chosen = freeTickets(member, req.object().path("ticket_ids"));
        ObjectNode transfer = store.mapper.createObjectNode();
        transfer.put("from_member", member.get("id").asText());
        transfer.put("status", PENDING);
        transfer.put("created", Store.now());
        ArrayNode ids = transfer.putArray("ticket_ids");
        store.table("ticketTransfers").insert(transfer);
        for (ObjectNode ticket : chosen) {
            ids.add(ticket.get("id").asText());
            ticket.put("transfer_id", transfer.get("id").asText()).put("transfer_status", PENDING);
        }
        return Reply.created(transferView(req, transfer));
    }

    private ObjectNode transferView(Request req, ObjectNode transfer) {
        ObjectNode view = store.mapper.createObjectNode();
        String id = transfer.get("id").asText();
        view.put("transfer_id", id);
        view.put("status", transfer.path("status").asText());
        view.put("transfer_url", "http://" + req.header("Host") + "/accept-transfer/" + id);
        ArrayNode seats = view.putArray("tickets");
        for (JsonNode ticketId : transfer.path("ticket_ids")) {
            ObjectNode ticket = tickets.get(ticketId.asText());
            if (ticket != null) {
                seats.addObject().put("section_label", ticket.path("section_label").asText())
                        .put("row_label", ticket.path("row_label").asText()).put("seat_label", ticket.path("seat_label").asText());
            }
        }
        return view;
    }

    /** The signed-in member's transfers of tickets from those orders (order_ids, comma-separated). */
    private Reply transfersForOrders(Request req) {
        ObjectNode member = member(req);
        Set<String> orders = new LinkedHashSet<>(List.of(String.valueOf(req.query("order_ids")).split(",")));
        Set<String> found = new LinkedHashSet<>();
        for (ObjectNode ticket : owned(member, null)) {
            if (orders.contains(ticket.path("order_id").asText()) && ticket.hasNonNull("transfer_id")) {
                found.add(ticket.get("transfer_id").asText());
            }
        }
        ObjectNode reply = store.mapper.createObjectNode();
        ArrayNode list = reply.putArray("transfers");
        for (String id : found) {
            list.add(transferView(req, store.table("ticketTransfers").require(id, "transfer")));
        }
        return Reply.json(reply);
    }

    private ObjectNode transfer(Request req) {
        member(req);
        return store.table("ticketTransfers").require(fileId(req), "transfer");
    }

    /** The recipient claims a pending transfer: the sender keeps it as sent, the recipient gets new tickets. */
    private Reply acceptTransfer(Request req) {
        ObjectNode member = member(req);
        ObjectNode transfer = store.table("ticketTransfers").require(fileId(req), "transfer");
        if (!req.object().path("accept_transfer").asBoolean(false)) {
            throw new ApiError(400, "VALIDATION", "Nothing to do").field("accept_transfer", "REQUIRED", "Must be true.");
        }
        if (!PENDING.equals(transfer.path("status").asText())) {
            throw new ApiError(409, "TRANSFER_NOT_PENDING", "This transfer can no longer be claimed");
        }
        if (member.get("id").asText().equals(transfer.path("from_member").asText())) {
            throw new ApiError(409, "OWN_TRANSFER", "You cannot claim your own transfer");
        }
        for (JsonNode ticketId : transfer.path("ticket_ids")) {
            ObjectNode ticket = tickets.require(ticketId.asText(), "ticket");
            ticket.put("transfer_status", COMPLETE);
            ObjectNode copy = ticket.deepCopy();
            for (String field : new String[]{"id", "transfer_id", "transfer_status", "order_status"}) {
                copy.remove(field);
            }
            copy.put("member_id", member.get("id").asText());
            copy.put("order_id", "transfer-" + transfer.get("id").asText());
            copy.put("barcode", String.valueOf(Math.abs(new SecureRandom().nextLong())));
            tickets.insert(copy);
        }
        transfer.put("status", COMPLETE).put("to_member", member.get("id").asText());
        return Reply.json(transferView(req, transfer));
    }

    /** The sender takes back a pending transfer, naming it with its tickets' order or event. */
    private Reply cancelTransfer(Request req) {
        ObjectNode member = member(req);
        ObjectNode transfer = store.table("ticketTransfers").require(fileId(req), "transfer");
        if (!member.get("id").asText().equals(transfer.path("from_member").asText())) {
            throw new ApiError(403, "FORBIDDEN", "This transfer is not yours");
        }
        if (!PENDING.equals(transfer.path("status").asText())) {
            throw new ApiError(409, "TRANSFER_NOT_PENDING", "This transfer can no longer be cancelled");
        }
        String orderId = req.query("order_id");
        String eventId = req.query("event_id");
        List<ObjectNode> moved = new ArrayList<>();
        for (JsonNode ticketId : transfer.path("ticket_ids")) {
            ObjectNode ticket = tickets.require(ticketId.asText(), "ticket");
            if (orderId == null ? !ticket.path("event_id").asText().equals(eventId) : !ticket.path("order_id").asText().equals(orderId)) {
                throw new ApiError(400, "VALIDATION", "The transfer is not of that order or event")
                        .field(orderId == null ? "event_id" : "order_id", "INVALID", "Does not match the transfer.");
            }
            moved.add(ticket);
        }
        for (ObjectNode ticket : moved) {
            ticket.remove("transfer_id");
            ticket.remove("transfer_status");
        }
        transfer.put("status", "CANCELLED");
        ObjectNode reply = store.mapper.createObjectNode();
        reply.put("transfer_id", transfer.get("id").asText());
        reply.put("status", "CANCELLED");
        return Reply.json(reply);
    }

    // Resale

    private Reply postingPolicy(Request req, String backend) {
        ObjectNode member = member(req);
        store.table("ticketEvents").require(req.param("eventId"), "event");
        ObjectNode reply = store.mapper.createObjectNode();
        JsonNode policy = member.path("payout").path(backend);
        ArrayNode policies = reply.putArray("policies");
        if (policy.isObject()) {
            policies.add(policy);
        }
        return Reply.json(reply);
    }

    private Reply post(Request req) {
        ObjectNode member = member(req);
        ObjectNode body = req.object();
        double price = price(body);
        List<ObjectNode> chosen = freeTickets(member, body.path("ticket_ids"));
        ObjectNode posting = store.mapper.createObjectNode();
        posting.put("member_id", member.get("id").asText());
        posting.put("event_id", chosen.get(0).path("event_id").asText());
        posting.put("price", price);
        posting.put("status", "POSTED");
        ArrayNode ids = posting.putArray("ticket_ids");
        store.table("ticketPostings").insert(posting);
        for (ObjectNode ticket : chosen) {
            ids.add(ticket.get("id").asText());
            ticket.put("posting_id", posting.get("id").asText()).put("posting_status", "POSTED");
        }
        return Reply.created(postingView(posting));
    }

    private static double price(ObjectNode body) {
        double price = body.path("price").asDouble(0);
        if (price <= 0) {
            throw new ApiError(400, "VALIDATION", "The price is not valid").field("price", "INVALID", "Enter a price above zero.");
        }
        return price;
    }

    /** The member's own listing named by the path. */
    private ObjectNode posting(Request req) {
        ObjectNode member = member(req);
        ObjectNode posting = store.table("ticketPostings").require(fileId(req), "posting");
        if (!member.get("id").asText().equals(posting.path("member_id").asText())) {
            throw new ApiError(403, "FORBIDDEN", "This listing is not yours");
        }
        return posting;
    }

    private ObjectNode postingView(ObjectNode posting) {
        ObjectNode view = store.mapper.createObjectNode();
        view.put("posting_id", posting.get("id").asText());
        view.put("status", posting.path("status").asText());
        view.put("price", posting.path("price").asDouble());
        view.set("ticket_ids", posting.get("ticket_ids"));
        view.putObject("total").put("amount", String.format(java.util.Locale.US, "%.2f",
                posting.path("price").asDouble() * posting.path("ticket_ids").size()));
        return view;
    }

    private Reply reprice(Request req) {
        ObjectNode posting = posting(req);
        double price = price(req.object());
        if (!"POSTED".equals(posting.path("status").asText())) {
            throw new ApiError(409, "POSTING_CLOSED", "This listing can no longer be changed");
        }
        posting.put("price", price);
        return Reply.json(postingView(posting));
    }

    private Reply deletePosting(Request req) {
        ObjectNode posting = posting(req);
        if (!"POSTED".equals(posting.path("status").asText())) {
            throw new ApiError(409, "POSTING_CLOSED", "This listing can no longer be deleted");
        }
        for (JsonNode ticketId : posting.path("ticket_ids")) {
            ObjectNode ticket = tickets.get(ticketId.asText());
            if (ticket != null) {
                ticket.remove("posting_id");
                ticket.remove("posting_status");
            }
        }
        posting.put("status", "DELETED");
        return Reply.json(postingView(posting));
    }

    /** The id in a path segment such as "{id}.json". */
    private static String fileId(Request req) {
        String file = req.param("file");
        if (file == null || !file.endsWith(".json")) {
            throw new ApiError(404, "NOT_FOUND", "No resource " + file);
        }
        return file.substring(0, file.length() - 5);
    }

    private void setPassword(ObjectNode member, String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        member.put("salt", Base64.getEncoder().encodeToString(salt));
        member.put("hash", hash(salt, password));
    }

    private static String hash(byte[] salt, String secret) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            return Base64.getEncoder().encodeToString(digest.digest(secret.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
