/*
 * Serves media routes by registering handlers on the Router, each of which reads or changes tables
 * in the shared Store. Story, video and gallery lists are sorted on "timestamp", then sliced by
 * the "start" and "limit" query values. Tweets are sorted on their numeric id_str and filtered by
 * since_id, max_id and count. Favorites and retweets are stored as rows keyed
 * "customerId:tweetId", and the matching count is changed on the stored tweet row itself. Uploaded
 * bytes are kept in store.binaries as a content type and a byte array under a new id, which fan
 * images point to through binaryId. Fancam galleries group those images by event, and each
 * customer may send at most five photo reports.
 */
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Media content (tables stories, videos, galleries), tweets (table tweets) and what fans do with
 * them, binary assets, and fancam: overlays, uploaded photos, galleries and reports.
 */
final class Media {

    private static final int REPORTS_PER_FAN = 5;
    private final Store store;

    private Media(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        Media m = new Media(store);
        r.get("/api/brand/{org}/content/stories", req -> m.page(req, m.newest("stories")));
        r.get("/api/brand/{org}/content/videos", req -> m.page(req, m.newest("videos")));
        r.get("/api/brand/{org}/content/galleries", req -> m.page(req, m.newest("galleries")));
        r.get("/api/brand/{org}/content/full", req -> m.page(req, m.full()));
        r.get("/api/brand/{org}/content/stories/{id}", req -> m.one(req, "stories"));
        r.get("/api/brand/{org}/content/videos/{id}", req -> m.one(req, "videos"));
        r.get("/api/brand/{org}/content/galleries/{id}", req -> m.one(req, "galleries"));
        r.get("/organizations/{org}/twitter/timeline", m::timeline);
        r.post("/twitter/favorites/{action}", m::favoriteTweet);
        r.post("/twitter/status/retweet/{statusId}", m::retweet);
        r.post("/twitter/status/update", m::reply);
        r.open("GET", "/api/asset/{assetId}/binary", m::binary);
        r.open("GET", "/radio/{file}", m::playlist);
        r.post("/api/asset", m::upload);
        r.get("/fan-content/organizations/{org}/overlays", m::overlays);
        r.post("/fan-content/accounts/{accountId}/images", m::createImage);
        r.put("/fan-content/accounts/{accountId}/images/{imageId}/binary", m::imageBinary);
        r.delete("/fan-content/accounts/{accountId}/images/{imageId}", m::deleteImage);
        r.get("/edge/organizations/{org}/account-galleries", m::myGalleries);
        r.get("/edge/organizations/{org}/event/{eventId}/fancam-gallery", m::eventGallery);
        r.post("/fan-content/organizations/{org}/images/{photoId}/reports", m::report);
    }

    private List<ObjectNode> newest(String table) {
        List<ObjectNode> rows = store.table(table).all();
        rows.sort((a, b) -> Views.compareDates(b, a, "timestamp"));
        return rows;
    }

    /** Stories, galleries and videos together (MediaFull), newest first. */
    private List<ObjectNode> full() {
        List<ObjectNode> all = new ArrayList<>();
        all.addAll(store.table("stories").all());
        all.addAll(store.table("galleries").all());
        all.addAll(store.table("videos").all());
        all.sort((a, b) -> Views.compareDates(b, a, "timestamp"));
        List<ObjectNode> wrapped = new ArrayList<>();
        for (ObjectNode content : all) {
            String field = "GALLERY".equals(content.path("type").asText()) ? "gallery"
                    : "VIDEO".equals(content.path("type").asText()) ? "video" : "story";
            ObjectNode full = store.mapper.createObjectNode();
            full.set(field, content);
            wrapped.add(full);
        }
        return wrapped;
    }

    /** The slice from offset "start", "limit" long (20 by default). */
    private Reply page(Request req, List<ObjectNode> rows) {
        req.org("org");
        int start = Math.max(0, req.intQuery("start", 0));
        int limit = Math.max(0, req.intQuery("limit", 20));
        List<ObjectNode> slice = start >= rows.size() ? new ArrayList<>() : rows.subList(start, Math.min(rows.size(), start + limit));
        return Reply.json(store.mapper.valueToTree(slice));
    }

    private Reply one(Request req, String table) {
        req.org("org");
        return Reply.json(store.table(table).require(req.param("id"), "content"));
    }

    private static BigInteger tweetId(JsonNode tweet) {
        try {
            return new BigInteger(tweet.path("id_str").asText("0"));
        } catch (NumberFormatException e) {
            return BigInteger.ZERO;
        }
    }

    /** Newest first; since_id keeps newer tweets, max_id those up to it, count caps the list. */
    private Reply timeline(Request req) {
        req.org("org");
        ObjectNode customer = req.optionalCustomer();
        List<ObjectNode> tweets = store.table("tweets").all();
        tweets.sort((a, b) -> tweetId(b).compareTo(tweetId(a)));
        String since = req.query("since_id");
        String max = req.query("max_id");
        int count = req.intQuery("count", 20);
        ArrayNode out = store.mapper.createArrayNode();
        for (ObjectNode tweet : tweets) {
            BigInteger id = tweetId(tweet);
            if ((since != null && id.compareTo(new BigInteger(since)) <= 0) || (max != null && id.compareTo(new BigInteger(max)) > 0)) {
                continue;
            }
            if (out.size() == count) {
                break;
            }
            ObjectNode copy = tweet.deepCopy();
            Date at = Store.date(tweet.path("created_at_date").asText(null));
            if (at != null && !copy.has("created_at")) {
                // Twitter's own shape, which the app's tweet rows read.
                copy.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(at));
            }
            if (customer != null) {
                String key = customer.get("id").asText() + ":" + tweet.path("id_str").asText();
                copy.put("favorited", store.table("tweetFavorites").get(key) != null);
                copy.put("retweeted", store.table("retweets").get(key) != null);
            }
            out.add(copy);
        }
        return Reply.json(out);
    }

    private ObjectNode tweet(String id) {
        ObjectNode tweet = store.table("tweets").first("id_str", id);
        if (tweet == null) {
            throw ApiError.notFound("tweet", id);
        }
        return tweet;
    }

    private Reply favoriteTweet(Request req) {
        ObjectNode customer = req.customer();
        ObjectNode tweet = tweet(req.query("id"));
        String key = customer.get("id").asText() + ":" + req.query("id");
        boolean create = "create".equalsIgnoreCase(req.param("action"));
        boolean had = store.table("tweetFavorites").get(key) != null;
        if (create && !had) {
            store.table("tweetFavorites").insert(store.mapper.createObjectNode().put("id", key));
            tweet.put("favorite_count", tweet.path("favorite_count").asInt(0) + 1);
        } else if (!create && had) {
            store.table("tweetFavorites").remove(key);
            tweet.put("favorite_count", Math.max(0, tweet.path("favorite_count").asInt(0) - 1));
        }
        return Reply.json(tweet);
    }

    private Reply retweet(Request req) {
        ObjectNode customer = req.customer();
        ObjectNode tweet = tweet(req.param("statusId"));
        String key = customer.get("id").asText() + ":" + req.param("statusId");
        if (store.table("retweets").get(key) != null) {
            throw new ApiError(409, "DUPLICATE", "Already retweeted");
        }
        store.table("retweets").insert(store.mapper.createObjectNode().put("id", key));
        tweet.put("retweet_count", tweet.path("retweet_count").asInt(0) + 1);
        return Reply.json(tweet);
    }

    private Reply reply(Request req) {
        ObjectNode customer = req.customer();
        String text = req.query("text");
        if (text == null || text.isBlank() || text.length() > 280) {
            throw new ApiError(400, "VALIDATION", "The text must have 1 to 280 characters").field("text", "INVALID", "Write up to 280 characters.");
        }
        String inReplyTo = req.query("in_reply_to_status_id");
        if (inReplyTo != null && inReplyTo.isBlank()) {
            inReplyTo = null;  // a quote sends an empty id: not a reply
        } else if (inReplyTo != null) {
            tweet(inReplyTo);
        }
        ObjectNode post = store.mapper.createObjectNode();
        post.put("customerId", customer.get("id").asText());
        post.put("text", text);
        post.put("in_reply_to_status_id", inReplyTo);
        post.put("created_at", Store.now());
        store.table("tweetPosts").insert(post);
        return Reply.created(post);
    }

    private Reply binary(Request req) {
        Object[] asset = store.binaries.get(req.param("assetId"));
        if (asset == null) {
            throw ApiError.notFound("asset", req.param("assetId"));
        }
        return new Reply(200, (String) asset[0], (byte[]) asset[1]);
    }

    /** Radio playlists (.m3u, .pls) from the seed's radio folder. */
    private Reply playlist(Request req) {
        Object[] file = store.binaries.get("radio/" + req.param("file"));
        if (file == null) {
            throw ApiError.notFound("playlist", req.param("file"));
        }
        return new Reply(200, (String) file[0], (byte[]) file[1]);
    }

    private String storeBinary(Request req) {
        if (req.bytes.length == 0) {
            throw new ApiError(400, "REQUIRED", "No image data").field("body", "REQUIRED", "The image is empty.");
        }
        String id = Store.newId();
        String type = req.header("Content-Type");
        store.binaries.put(id, new Object[]{type == null ? "application/octet-stream" : type, req.bytes});
        return id;
    }

    private Reply upload(Request req) {
        req.customer();
        String id = storeBinary(req);
        ObjectNode asset = store.mapper.createObjectNode();
        asset.put("id", id);
        asset.put("binaryDataId", id);
        asset.put("contentType", (String) store.binaries.get(id)[0]);
        asset.put("externalUrl", "http://" + req.header("Host") + "/api/asset/" + id + "/binary");
        return Reply.created(asset);
    }

    /** Overlays, ordered; one stored as an asset gets the URL of that asset on this server. */
    private Reply overlays(Request req) {
        req.org("org");
        List<ObjectNode> overlays = store.table("overlays").all();
        overlays.sort((a, b) -> a.path("ordinality").asInt() - b.path("ordinality").asInt());
        ArrayNode out = store.mapper.createArrayNode();
        for (ObjectNode overlay : overlays) {
            ObjectNode copy = overlay.deepCopy();
            if (!copy.hasNonNull("url") && copy.hasNonNull("assetId")) {
                copy.put("url", "http://" + req.header("Host") + "/api/asset/" + copy.remove("assetId").asText() + "/binary");
            }
            out.add(copy);
        }
        return Reply.json(out);
    }

    private Reply createImage(Request req) {
        ObjectNode customer = req.customer("accountId");
        ObjectNode image = req.object().deepCopy();
        String eventId = image.path("eventId").asText("");
        if (!eventId.isEmpty()) {
            store.table("events").require(eventId, "event");
        }
        image.remove("id");
        image.put("customerId", customer.get("id").asText());
        image.put("createdAt", Store.now());
        store.table("fanImages").insert(image);
        ObjectNode reply = store.mapper.createObjectNode();
        reply.put("id", image.get("id").asText());
        return Reply.created(reply);
    }

    private ObjectNode ownImage(Request req) {
        ObjectNode customer = req.customer("accountId");
        ObjectNode image = store.table("fanImages").require(req.param("imageId"), "image");
        if (!customer.get("id").asText().equals(image.path("customerId").asText())) {
            throw ApiError.notFound("image", req.param("imageId"));
        }
        return image;
    }

    private Reply imageBinary(Request req) {
        ObjectNode image = ownImage(req);
        image.put("binaryId", storeBinary(req));
        return Reply.noContent();
    }

    private Reply deleteImage(Request req) {
        ObjectNode image = ownImage(req);
        store.table("fanImages").remove(image.get("id").asText());
        store.binaries.remove(image.path("binaryId").asText());
        return Reply.noContent();
    }

    /** One gallery per event, of the uploaded photos the filter keeps. */
    private List<ObjectNode> galleries(List<ObjectNode> images, String customerId) {
        Map<String, ObjectNode> byEvent = new LinkedHashMap<>();
        for (ObjectNode image : images) {
            if (!image.hasNonNull("binaryId")) {
                continue;
            }
            String eventId = image.path("eventId").asText("");
            ObjectNode gallery = byEvent.get(eventId);
            if (gallery == null) {
                ObjectNode event = store.table("events").get(eventId);
                gallery = store.mapper.createObjectNode();
                gallery.put("id", eventId);
                gallery.put("name", event == null ? "Fancam" : Store.unloc(event.get("primaryName")));
                gallery.put("type", "GALLERY");
                gallery.put("imageId", image.get("binaryId").asText());
                gallery.put("timestamp", image.path("createdAt").asText());
                gallery.putArray("photos");
                byEvent.put(eventId, gallery);
            }
            ObjectNode photo = ((ArrayNode) gallery.get("photos")).addObject();
            photo.put("id", image.get("id").asText());
            photo.put("photoId", image.get("binaryId").asText());
            photo.put("thumbnailId", image.get("binaryId").asText());
            photo.put("isReportable", !image.path("customerId").asText().equals(customerId));
            photo.put("isDeletable", image.path("customerId").asText().equals(customerId));
        }
        return new ArrayList<>(byEvent.values());
    }

    private Reply myGalleries(Request req) {
        req.org("org");
        String customerId = req.customer().get("id").asText();
        return Reply.json(store.mapper.valueToTree(galleries(store.table("fanImages").where("customerId", customerId), customerId)));
    }

    private Reply eventGallery(Request req) {
        req.org("org");
        store.table("events").require(req.param("eventId"), "event");
        ObjectNode customer = req.optionalCustomer();
        List<ObjectNode> found = galleries(store.table("fanImages").where("eventId", req.param("eventId")),
                customer == null ? null : customer.get("id").asText());
        if (found.isEmpty()) {
            throw ApiError.notFound("fancam gallery for event", req.param("eventId"));
        }
        return Reply.json(found.get(0));
    }

    private Reply report(Request req) {
        req.org("org");
        String customerId = req.customer().get("id").asText();
        if (store.table("fanImages").get(req.param("photoId")) == null && store.binaries.get(req.param("photoId")) == null) {
            throw ApiError.notFound("photo", req.param("photoId"));
        }
        if (store.table("photoReports").where("customerId", customerId).size() >= REPORTS_PER_FAN) {
            throw new ApiError(403, "LIMIT", "You have sent the most reports allowed");
        }
        ObjectNode report = req.object().deepCopy();
        report.remove("id");
        report.put("customerId", customerId);
        report.put("photoId", req.param("photoId"));
        report.put("reportedAt", Store.now());
        store.table("photoReports").insert(report);
        return Reply.created(report);
    }
}
