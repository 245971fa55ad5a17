package standin.backend;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the sign-in providers' servers, which can't be had: Facebook's login dialog, Google Play services'
 * sign-in and Twitter's OAuth server. A person signs in by a name (an identity is made on the first sign-in; a name
 * with an '@' is also its e-mail address), and each provider answers with the tokens its real server would issue.
 * The tokens are kept here, so the account calls take a token only for the identity it was issued to.
 */
final class Providers {

    private final Table users;
    private final Table tokens;

    private Providers(Store store) {
        users = store.table("providerUsers");
        tokens = store.table("providerTokens");
    }

    static void register(Router r, Store store) {
        Providers p = new Providers(store);
        r.open("POST", "/facebook/{version}/dialog/oauth", p::facebookLogin);
        r.open("POST", "/google/signin", p::googleSignIn);
        r.open("POST", "/twitter/oauth/request_token", p::twitterRequestToken);
        r.open("POST", "/twitter/oauth/authenticate", p::twitterAuthenticate);
        r.open("POST", "/twitter/oauth/access_token", p::twitterAccessToken);
    }

    /** The identity a token names: the token must be one this stand-in issued for the provider (with its secret). */
    static ObjectNode identity(Store store, String provider, String token, String secret) {
        ObjectNode issued = token == null ? null : store.table("providerTokens").get(token);
        if (issued == null || !provider.equals(issued.path("provider").asText()) || !"access".equals(issued.path("kind").asText())
                || (issued.has("secret") && !issued.get("secret").asText().equals(secret))) {
            return null;
        }
        return store.table("providerUsers").get(issued.get("userId").asText());
    }

    /** The login dialog's form: answers where the dialog goes next, its redirect_uri with the token in the fragment. */
    private Reply facebookLogin(Request req) {
        ObjectNode user = user("FACEBOOK", form(req).get("user"));
        String token = issue("FACEBOOK", user);
        ObjectNode payload = Store.MAPPER.createObjectNode().put("user_id", user.get("id").asText()).put("algorithm", "HMAC-SHA256");
        String signed = "standin." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        String redirect = req.query("redirect_uri") + "#access_token=" + token + "&expires_in=5183999&signed_request=" + signed
                + "&granted_scopes=" + encode(req.query("scope") == null ? "public_profile" : req.query("scope"))
                + (req.query("state") == null ? "" : "&state=" + encode(req.query("state")));
        return Reply.json(Store.MAPPER.createObjectNode().put("redirect", redirect));
    }

    /** Play services' account choice: the account as Google's sign-in hands it to the app, with a server auth code. */
    private Reply googleSignIn(Request req) {
        ObjectNode user = user("GOOGLE", form(req).get("user"));
        ObjectNode account = Store.MAPPER.createObjectNode();
        account.put("id", user.get("id").asText()).put("displayName", user.get("name").asText());
        if (user.has("email")) {
            account.put("email", user.get("email").asText());
        }
        account.put("serverAuthCode", issue("GOOGLE", user));
        return Reply.json(account);
    }

    private Reply twitterRequestToken(Request req) {
        Map<String, String> oauth = oauth(req);
        if (oauth.get("oauth_consumer_key") == null || oauth.get("oauth_callback") == null) {
            return text(401, "Bad authentication data");
        }
        ObjectNode request = Store.MAPPER.createObjectNode().put("id", Store.newId()).put("provider", "TWITTER").put("kind", "request")
                .put("secret", Store.newId()).put("callback", oauth.get("oauth_callback"));
        tokens.insert(request);
        return text(200, "oauth_token=" + request.get("id").asText() + "&oauth_token_secret=" + request.get("secret").asText()
                + "&oauth_callback_confirmed=true");
    }

    /** The authorisation page's form: answers the callback URL with the verifier. */
    private Reply twitterAuthenticate(Request req) {
        ObjectNode request = tokens.get(String.valueOf(req.query("oauth_token")));
        if (request == null || !"request".equals(request.path("kind").asText())) {
            throw new ApiError(401, "INVALID_TOKEN", "Unknown request token");
        }
        ObjectNode user = user("TWITTER", form(req).get("user"));
        request.put("userId", user.get("id").asText()).put("verifier", Store.newId());
        String callback = request.get("callback").asText();
        String redirect = callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + request.get("id").asText()
                + "&oauth_verifier=" + request.get("verifier").asText();
        return Reply.json(Store.MAPPER.createObjectNode().put("redirect", redirect));
    }

    private Reply twitterAccessToken(Request req) {
        Map<String, String> oauth = oauth(req);
        ObjectNode request = tokens.get(String.valueOf(oauth.get("oauth_token")));
        if (request == null || !request.has("verifier") || !request.get("verifier").asText().equals(oauth.get("oauth_verifier"))) {
            return text(401, "Invalid request token or verifier");
        }
        tokens.remove(request.get("id").asText());
        ObjectNode user = users.get(request.get("userId").asText());
        String token = issue("TWITTER", user);
        return text(200, "oauth_token=" + token + "&oauth_token_secret=" + tokens.get(token).get("secret").asText()
                + "&user_id=" + user.get("id").asText() + "&screen_name=" + encode(user.get("name").asText()));
    }

    /** The provider's identity (a numeric id, as the providers give) for a name, made on its first sign-in. */
    private ObjectNode user(String provider, String name) {
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError(400, "REQUIRED", "Sign in with a name");
        }
        for (ObjectNode user : users.where("provider", provider)) {
            if (user.path("name").asText().equalsIgnoreCase(name.trim())) {
                return user;
            }
        }
        String id = Long.toString(Math.floorMod(UUID.randomUUID().getMostSignificantBits(), 1_000_000_000_000L));
        ObjectNode user = Store.MAPPER.createObjectNode().put("id", id).put("provider", provider).put("name", name.trim());
        if (name.contains("@")) {
            user.put("email", name.trim());
        }
        return users.insert(user);
    }

    /** An access token for the identity (Twitter's with its secret). */
    private String issue(String provider, ObjectNode user) {
        ObjectNode token = Store.MAPPER.createObjectNode().put("id", Store.newId()).put("provider", provider).put("kind", "access")
                .put("userId", user.get("id").asText());
        if ("TWITTER".equals(provider)) {
            token.put("secret", Store.newId());
        }
        return tokens.insert(token).get("id").asText();
    }

    private static Map<String, String> form(Request req) {
        return pairs(new String(req.bytes, StandardCharsets.UTF_8), "&");
    }

    /** The OAuth 1.0a parameters: the Authorization header's and the form's. */
    private static Map<String, String> oauth(Request req) {
        String header = req.header("Authorization");
        Map<String, String> values = pairs(header == null ? "" : header.replaceFirst("^OAuth\\s*", "").replace("\"", ""), ",\\s*");
        values.putAll(form(req));
        return values;
    }

    private static Map<String, String> pairs(String text, String separator) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text.split(separator)) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static Reply text(int status, String body) {
        return new Reply(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
