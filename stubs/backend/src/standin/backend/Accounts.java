package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Accounts, their sessions (X-Auth-Token), passwords, resets and the parts of the profile that
 * have their own resources (phones, addresses, e-mails, usernames, connections, assets).
 */
final class Accounts {

    private final Store store;
    private final Table accounts;

    private Accounts(Store store) {
        this.store = store;
        this.accounts = store.table("accounts");
    }

    static void register(Router r, Store store) {
        Accounts a = new Accounts(store);
        for (ObjectNode seeded : a.accounts) {
            JsonNode secret = seeded.path("user").path("secret");
            if (secret.isTextual()) {
                a.setPassword(seeded.get("id").asText(), secret.asText());
                ((ObjectNode) seeded.get("user")).remove("secret");
            }
        }
        r.post("/organizations/{org}/accounts", a::create);
        r.post("/organizations/{org}/accounts/users/sessions", a::signIn);
        r.post("/organizations/{org}/accounts/connections/sessions", a::signInWithConnection);
        r.delete("/organizations/accounts/users/session", a::signOut);
        r.post("/organizations/{org}/accounts/users/secret-reset-info", a::resetPassword);
        r.get("/organizations/accounts/{accountId}/profile", req -> Reply.json(req.customer("accountId")));
        r.put("/organizations/accounts/{accountId}", a::update);
        r.put("/organizations/accounts/{accountId}/user/secret", a::changePassword);
        r.get("/organizations/accounts/{accountId}/verification-email", a::verificationEmail);
        r.post("/organizations/accounts/{accountId}/user/username", a::addUsername);
        r.post("/organizations/accounts/{accountId}/connections", a::addConnection);
        r.delete("/organizations/accounts/{accountId}/connections/{connectionId}",
                req -> a.removeItem(req, "connections", req.param("connectionId")));
        part(r, a, "/organizations/accounts/{accountId}/phones", "phones", "phoneId");
        part(r, a, "/organizations/accounts/{accountId}/addresses", "addresses", "addressId");
        part(r, a, "/organizations/accounts/{accountId}/email-addresses", "emails", "emailId");
        part(r, a, "/customers/{accountId}/assets", "assets", "assetId");
    }

    private static void part(Router r, Accounts a, String path, String field, String idParam) {
        r.post(path, req -> a.addItem(req, field));
        r.put(path + "/{" + idParam + "}", req -> a.updateItem(req, field, req.param(idParam)));
        r.delete(path + "/{" + idParam + "}", req -> a.removeItem(req, field, req.param(idParam)));
    }

    private Reply create(Request req) {
        req.org("org");
        ObjectNode body = req.object();
        String email = null;
        for (JsonNode username : body.path("user").path("usernames")) {
            if ("EMAIL".equals(Store.text(username, "type.key"))) {
                email = username.path("userName").asText("").trim();
            }
        }
        String secret = body.path("user").path("secret").asText("");
        ApiError invalid = new ApiError(400, "VALIDATION", "The account is not complete");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            invalid.field("user.usernames", "INVALID", "Enter a valid e-mail address.");
        }
        if (secret.length() < 6) {
            invalid.field("user.secret", "INVALID", "The password must have at least 6 characters.");
        }
        invalid.throwIfFields();
        if (byUsername(email) != null) {
            throw new ApiError(409, "DUPLICATE", "The account already exists")
                    .field("user.usernames", "DUPLICATE", "An account with this e-mail address already exists.");
        }
        ObjectNode account = body.deepCopy();
        account.remove("sessionToken");
        account.put("id", Store.newId());
        ObjectNode user = (ObjectNode) account.get("user");
        user.remove("secret");
        for (JsonNode username : user.path("usernames")) {
            ((ObjectNode) username).put("id", Store.newId()).put("userName", email);
        }
        account.put("registrationDateTime", Store.now());
        account.set("status", Store.term("UNVERIFIED"));
        accounts.insert(account);
        setPassword(account.get("id").asText(), secret);
        ObjectNode reply = store.mapper.createObjectNode();
        reply.put("id", account.get("id").asText());
        reply.put("sessionToken", openSession(account));
        return Reply.created(reply);
    }

    private Reply signIn(Request req) {
        req.org("org");
        ObjectNode body = req.object();
        ObjectNode account = byUsername(body.path("username").asText("").trim());
        if (account == null || !passwordMatches(account.get("id").asText(), body.path("secret").asText(""))) {
            throw new ApiError(401, "INVALID_CREDENTIALS", "The e-mail address or password is not right");
        }
        return Reply.json(withSession(account));
    }

    private Reply signInWithConnection(Request req) {
        req.org("org");
        ObjectNode body = req.object();
        String provider = Store.text(body, "tokenProvider.key");
        ObjectNode identity = provider == null ? null : Providers.identity(store, provider, body.path("token").asText(null), body.path("secret").asText(null));
        if (identity == null) {
            throw new ApiError(401, "TWITTER".equals(provider) ? "INVALID_TWITTER_TOKEN" : "INVALID_TOKEN", "The sign-in token is not valid");
        }
        ObjectNode link = linkFor(provider, identity);
        ObjectNode account;
        if (link != null) {
            account = accounts.require(link.get("accountId").asText(), "account");
        } else {
            account = store.mapper.createObjectNode();
            account.put("registrationDateTime", Store.now());
            if (identity.has("email")) {
                account.putArray("emails").addObject().put("id", Store.newId()).put("email", identity.get("email").asText())
                        .put("preferred", true).set("type", Store.term("PERSONAL"));
            } else if (!"TWITTER".equals(provider)) {
                // Facebook's and Google's identities carry the person's name (Twitter's is a screen name)
                String[] name = identity.get("name").asText().split(" ", 2);
                account.put("givenName", name[0]);
                if (name.length > 1) {
                    account.put("surname", name[1]);
                }
            }
            accounts.insert(account);
            link(account, provider, identity);
        }
        return Reply.json(withSession(account));
    }

    private Reply signOut(Request req) {
        String token = req.header("X-Auth-Token");
        if (token == null || store.sessions.remove(token) == null) {
            throw new ApiError(401, "SESSION_EXPIRED", "No open session");
        }
        return Reply.noContent();
    }

    private Reply resetPassword(Request req) {
        req.org("org");
        String username = req.object().path("username").asText("").trim();
        ObjectNode account = byUsername(username);
        if (account == null) {
            throw ApiError.notFound("account for", username);
        }
        ObjectNode reset = store.mapper.createObjectNode();
        reset.put("accountId", account.get("id").asText());
        reset.put("username", username);
        reset.put("requestedAt", Store.now());
        store.table("passwordResets").insert(reset);
        return Reply.noContent();
    }

    private Reply update(Request req) {
        ObjectNode account = req.customer("accountId");
        ObjectNode body = req.object();
        for (String kept : new String[]{"id", "user", "registrationDateTime", "status", "connections", "customerLoyaltyCards",
                "emails", "phones", "addresses", "assets"}) {
            body.remove(kept);
            if (account.has(kept)) {
                body.set(kept, account.get(kept));
            }
        }
        body.remove("sessionToken");
        account.removeAll();
        account.setAll(body);
        return Reply.noContent();
    }

    private Reply changePassword(Request req) {
        ObjectNode account = req.customer("accountId");
        ObjectNode body = req.object();
        String id = account.get("id").asText();
        if (!passwordMatches(id, body.path("currentSecret").asText(""))) {
            throw new ApiError(401, "INVALID_CREDENTIALS", "The current password is not right");
        }
        String next = body.path("newSecret").asText("");
        if (next.length() < 6) {
            throw new ApiError(400, "VALIDATION", "The password is too short")
                    .field("newSecret", "INVALID", "The password must have at least 6 characters.");
        }
        setPassword(id, next);
        return Reply.noContent();
    }

    private Reply verificationEmail(Request req) {
        ObjectNode account = req.customer("accountId");
        ObjectNode mail = store.mapper.createObjectNode();
        mail.put("accountId", account.get("id").asText());
        mail.put("sentAt", Store.now());
        store.table("verificationEmails").insert(mail);
        return Reply.noContent();
    }

    private Reply addUsername(Request req) {
        ObjectNode account = req.customer("accountId");
        ObjectNode username = req.object().deepCopy();
        String name = username.path("userName").asText("").trim();
        if (name.isEmpty()) {
            throw new ApiError(400, "VALIDATION", "No username").field("userName", "REQUIRED", "Enter a username.");
        }
        if (byUsername(name) != null) {
            throw new ApiError(409, "DUPLICATE", "The username is taken")
                    .field("userName", "DUPLICATE", "An account with this e-mail address already exists.");
        }
        username.put("id", Store.newId());
        ObjectNode user = account.has("user") && account.get("user").isObject() ? (ObjectNode) account.get("user") : account.putObject("user");
        ArrayNode usernames = user.has("usernames") ? (ArrayNode) user.get("usernames") : user.putArray("usernames");
        for (int i = usernames.size() - 1; i >= 0; i--) {
            if (String.valueOf(Store.text(usernames.get(i), "type.key")).equals(Store.text(username, "type.key"))) {
                usernames.remove(i);
            }
        }
        usernames.add(username);
        return Reply.noContent();
    }

    private Reply addConnection(Request req) {
        ObjectNode account = req.customer("accountId");
        ObjectNode body = req.object();
        String provider = Store.text(body, "tokenProvider.key");
        ObjectNode identity = provider == null ? null : Providers.identity(store, provider, body.path("token").asText(null), body.path("secret").asText(null));
        if (identity == null) {
            throw new ApiError(400, "VALIDATION", "No valid token").field("token", "INVALID", "The sign-in token is not valid.");
        }
        ObjectNode other = linkFor(provider, identity);
        if (other != null && !other.get("accountId").asText().equals(account.get("id").asText())) {
            throw new ApiError(409, "DUPLICATE", "This sign-in belongs to another account")
                    .field("token", "DUPLICATE", "This account is already connected to another profile.");
        }
        if (other == null) {
            link(account, provider, identity);
        }
        return Reply.noContent();
    }

    private Reply addItem(Request req, String field) {
        ObjectNode account = req.customer("accountId");
        ObjectNode item = req.object().deepCopy();
        item.put("id", Store.newId());
        if ("emails".equals(field) && !item.hasNonNull("status")) {
            item.set("status", Store.term("UNVERIFIED"));  // until the fan opens the link in the verification e-mail
        }
        ArrayNode list = list(account, field);
        if (item.path("preferred").asBoolean(false) || list.size() == 0) {
            list.forEach(other -> ((ObjectNode) other).put("preferred", false));
            item.put("preferred", true);
        }
        list.add(item);
        return Reply.created(item);
    }

    private Reply updateItem(Request req, String field, String id) {
        ObjectNode account = req.customer("accountId");
        ArrayNode list = list(account, field);
        ObjectNode item = req.object().deepCopy();
        item.put("id", id);
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).path("id").asText())) {
                if (item.path("preferred").asBoolean(false)) {
                    list.forEach(other -> ((ObjectNode) other).put("preferred", false));
                }
                list.set(i, item);
                return Reply.noContent();
            }
        }
        throw ApiError.notFound(field, id);
    }

    private Reply removeItem(Request req, String field, String id) {
        ObjectNode account = req.customer("accountId");
        ArrayNode list = list(account, field);
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).path("id").asText())) {
                list.remove(i);
                if ("connections".equals(field)) {
                    for (ObjectNode link : store.table("connectionLinks").where("connectionId", id)) {
                        store.table("connectionLinks").remove(link.get("id").asText());
                    }
                }
                return Reply.noContent();
            }
        }
        throw ApiError.notFound(field, id);
    }

    private static ArrayNode list(ObjectNode account, String field) {
        return account.get(field) instanceof ArrayNode ? (ArrayNode) account.get(field) : account.putArray(field);
    }

    ObjectNode byUsername(String name) {
        for (ObjectNode account : accounts) {
            for (JsonNode username : account.path("user").path("usernames")) {
                if (username.path("userName").asText().equalsIgnoreCase(name)) {
                    return account;
                }
            }
        }
        return null;
    }

    /** The link of a provider identity to an account (an identity is linked to one account only). */
    private ObjectNode linkFor(String provider, ObjectNode identity) {
        for (ObjectNode link : store.table("connectionLinks").where("provider", provider)) {
            if (identity.get("id").asText().equals(link.path("userId").asText())) {
                return link;
            }
        }
        return null;
    }

    private void link(ObjectNode account, String provider, ObjectNode identity) {
        ObjectNode connection = store.mapper.createObjectNode();
        connection.put("id", Store.newId());
        connection.set("tokenProvider", Store.term(provider));
        connection.set("status", Store.term("ACTIVE"));
        connection.put("sourceUserName", identity.get("name").asText());
        list(account, "connections").add(connection);
        ObjectNode link = store.mapper.createObjectNode();
        link.put("accountId", account.get("id").asText());
        link.put("connectionId", connection.get("id").asText());
        link.put("provider", provider);
        link.put("userId", identity.get("id").asText());
        store.table("connectionLinks").insert(link);
    }

    private ObjectNode withSession(ObjectNode account) {
        ObjectNode reply = account.deepCopy();
        reply.put("sessionToken", openSession(account));
        return reply;
    }

    private String openSession(ObjectNode account) {
        String token = Store.newId();
        store.sessions.put(token, account.get("id").asText());
        return token;
    }

    private void setPassword(String accountId, String secret) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        ObjectNode credential = store.mapper.createObjectNode();
        credential.put("id", accountId);
        credential.put("salt", Base64.getEncoder().encodeToString(salt));
        credential.put("hash", hash(salt, secret));
        store.table("credentials").insert(credential);
    }

    private boolean passwordMatches(String accountId, String secret) {
        ObjectNode credential = store.table("credentials").get(accountId);
        return credential != null
                && hash(Base64.getDecoder().decode(credential.get("salt").asText()), secret).equals(credential.get("hash").asText());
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
