// Replacement for the YouTube Data API v3 and for the service catalogue server, used only by the tests and the
// start command. It answers from the data files in stubs/server/data, which are on the class path as stubdata/,
// and keeps the subscriptions and ratings of the accounts that the sign-in stand-in's tokens name while it runs.
package com.elnerix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Answers the YouTube list, subscription and rating calls, plus the catalogue and image paths,
 * over plain HTTP on a fixed loopback port. Each context goes through handle, which turns a
 * route's Reply into the response and turns an IllegalArgumentException into a 400 in the API's
 * error shape. Unlike the real Data API, it ignores the part parameter and returns every field it
 * builds. It accepts only the one key read from youtube.json, which can be replaced through the
 * public apiKey field.
 */
public class YouTubeReplacementServer {
    public static final int PORT = 18089;
    private static final String BASE = "/youtube/v3/";
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String BAD_KEY = "API key not valid. Please pass a valid API key.";
    private static final String TOKEN_PREFIX = "offset:";
    private static final String BEARER = "Bearer account:";

    public volatile String apiKey;
    private final JsonObject channel;
    private final Map<String, JsonObject> videos;
    private final Map<String, JsonObject> playlists;
    private final JsonObject catalogue;
    /** Keyed by account and channel id. */
    private final Map<String, JsonObject> subscriptions = new ConcurrentHashMap<>();
    /** Keyed by account and video id. */
    private final Map<String, String> ratings = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    private record Reply(int status, String type, byte[] body) {}

    private interface Route {
        Reply answer(String path, Map<String, String> query) throws IOException;
    }

    private YouTubeReplacementServer() throws IOException {
        JsonObject data = readJson("youtube.json").getAsJsonObject();
        apiKey = data.get("key").getAsString();
        channel = data.getAsJsonObject("channel");
        videos = byId(data.getAsJsonArray("videos"));
        playlists = byId(data.getAsJsonArray("playlists"));
        catalogue = readJson("catalogue.json").getAsJsonObject();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "youtube-replacement-server");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setExecutor(executor);
        server.createContext(BASE, ex -> handle(ex, this::youtube));
        server.createContext(BASE + "subscriptions", ex -> handle(ex, (path, q) -> subscriptions(ex, q)));
        server.createContext(BASE + "videos/rate", ex -> handle(ex, (path, q) -> rate(ex, q)));
        server.createContext("/catalogue/", ex -> handle(ex, this::catalogue));
        server.createContext("/images/", ex -> handle(ex, this::image));
    }

    public static YouTubeReplacementServer start() throws IOException {
        YouTubeReplacementServer s = new YouTubeReplacementServer();
        // The JDK's dispatcher thread inherits daemon status from the thread that starts the server, so start it
        // from one of the executor's daemon threads; otherwise a running server keeps the JVM from exiting.
        try {
            s.executor.submit(s.server::start).get();
        } catch (InterruptedException | ExecutionException e) {
            s.stop();
            throw new IOException("could not start the replacement server", e);
        }
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    private void handle(HttpExchange ex, Route route) throws IOException {
        Reply reply;
        try {
            reply = route.answer(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()));
        } catch (IllegalArgumentException e) {
            reply = error(400, e.getMessage(), "badRequest", "INVALID_ARGUMENT");
        }
        try (ex) {
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            ex.getResponseBody().write(reply.body());
        }
    }

    private Reply youtube(String path, Map<String, String> q) {
        String name = path.substring(BASE.length());
        if (!List.of("channels", "search", "playlists", "playlistItems").contains(name)) return notFound("Not Found");
        String key = q.get("key");
        if (key == null || !key.equals(apiKey)) return error(400, BAD_KEY, "badRequest", "INVALID_ARGUMENT");
        boolean ours = str(channel, "id").equals(q.get("channelId"));
        JsonObject result = switch (name) {
            // Only an id lookup of the data's channel finds anything; lookups by forUsername or
            // mine, which the real API honors, give an empty list here.
            case "channels" -> list("youtube#channelListResponse",
                    str(channel, "id").equals(q.get("id")) ? List.of(channelItem()) : List.of());
            // Search ignores its query, order and type parameters: for the data's channel it lists
            // every video newest first, and for any other channel it lists nothing, unlike the
            // real search.
            case "search" -> page("youtube#searchListResponse", q, ours ? searchItems() : List.of());
            case "playlists" -> page("youtube#playlistListResponse", q, ours ? playlistItems() : List.of());
            default -> page("youtube#playlistItemListResponse", q, itemsOf(q.get("playlistId")));
        };
        return json(200, result);
    }

    /** The account that the request's bearer token names, or null without one. */
    private static String account(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Nothing is verified: the text after the prefix is taken as the account, where the real
        // API checks an OAuth token.
        return auth != null && auth.startsWith(BEARER) ? auth.substring(BEARER.length()) : null;
    }

    private Reply subscriptions(HttpExchange ex, Map<String, String> q) throws IOException {
        String account = account(ex);
        if (account == null) return unauthorized();
        if (ex.getRequestMethod().equals("GET")) {
            // Only forChannelId is read, so a GET gives at most one subscription and never pages,
            // where the real list can return many.
            JsonObject subscription = subscriptions.get(account + " " + q.get("forChannelId"));
            return json(200, list("youtube#subscriptionListResponse", subscription == null ? List.of() : List.of(subscription)));
        }
        InputStream body = ex.getRequestBody();
        if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) body = new GZIPInputStream(body);
        JsonObject snippet;
        try (InputStreamReader reader = new InputStreamReader(body, StandardCharsets.UTF_8)) {
            snippet = new JsonParser().parse(reader).getAsJsonObject().getAsJsonObject("snippet");
        }
        String channelId = str(snippet.getAsJsonObject("resourceId"), "channelId");
        // The item counts stay at zero here, whatever the subscribed channel holds.
        JsonObject subscription = obj("kind", "youtube#subscription", "id", UUID.randomUUID().toString(), "snippet", snippet,
                "contentDetails", obj("totalItemCount", 0, "newItemCount", 0, "activityType", "all"));
        if (subscriptions.putIfAbsent(account + " " + channelId, subscription) != null) {
            return error(400, "The subscription that you are trying to create already exists.", "subscriptionDuplicate", "INVALID_ARGUMENT");
        }
        return json(200, subscription);
    }

    private Reply rate(HttpExchange ex, Map<String, String> q) {
        String account = account(ex);
        if (account == null) return unauthorized();
        if (!videos.containsKey(q.get("id"))) {
            return error(404, "The video that you are trying to rate cannot be found.", "videoNotFound", "NOT_FOUND");
        }
        if (!List.of("like", "dislike", "none").contains(q.get("rating"))) throw new IllegalArgumentException("Invalid value for rating");
        ratings.put(account + " " + q.get("id"), q.get("rating"));
        return new Reply(204, JSON, new byte[0]);
    }

    private static Reply unauthorized() {
        return error(401, "Login Required.", "required", "UNAUTHENTICATED");
    }

    private JsonObject channelItem() {
        return obj("kind", "youtube#channel", "id", str(channel, "id"),
                "snippet", obj("title", str(channel, "title"), "description", str(channel, "description"),
                        "thumbnails", obj("default", obj("url", str(channel, "thumbnail")))),
                "statistics", obj("subscriberCount", str(channel, "subscriberCount"),
                        "videoCount", String.valueOf(videos.size()), "viewCount", str(channel, "viewCount")),
                "brandingSettings", obj("image", obj("bannerMobileHdImageUrl", str(channel, "banner"))));
    }

    private List<JsonObject> searchItems() {
        List<JsonObject> sorted = new ArrayList<>(videos.values());
        sorted.sort(Comparator.comparing((JsonObject v) -> str(v, "publishedAt")).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject v : sorted) {
            JsonObject snippet = snippet(v, str(v, "thumbnail"));
            snippet.addProperty("channelId", str(channel, "id"));
            items.add(obj("kind", "youtube#searchResult", "id", obj("kind", "youtube#video", "videoId", str(v, "id")),
                    "snippet", snippet));
        }
        return items;
    }

    private List<JsonObject> playlistItems() {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : playlists.values()) {
            JsonArray ids = p.getAsJsonArray("videos");
            JsonObject first = ids.size() > 0 ? videos.get(ids.get(0).getAsString()) : channel;
            String thumb = str(first, "thumbnail");
            items.add(obj("kind", "youtube#playlist", "id", str(p, "id"), "snippet", snippet(p, thumb),
                    "contentDetails", obj("itemCount", ids.size())));
        }
        return items;
    }

    private List<JsonObject> itemsOf(String playlistId) {
        List<JsonObject> items = new ArrayList<>();
        JsonObject p = playlistId == null ? null : playlists.get(playlistId);
        if (p == null) return items;
        for (JsonElement videoId : p.getAsJsonArray("videos")) {
            JsonObject v = videos.get(videoId.getAsString());
            int position = items.size();
            JsonObject snippet = snippet(v, str(v, "thumbnail"));
            snippet.addProperty("playlistId", playlistId);
            snippet.addProperty("position", position);
            items.add(obj("kind", "youtube#playlistItem", "id", playlistId + "_" + position, "snippet", snippet,
                    "contentDetails", obj("videoId", videoId)));
        }
        return items;
    }

    private static JsonObject page(String kind, Map<String, String> q, List<JsonObject> all) {
        String max = q.get("maxResults");
        int size = max == null || max.isEmpty() ? 5 : Math.min(50, number(max, "Invalid value for maxResults"));
        int offset = offsetOf(q.get("pageToken"));
        int end = Math.min(all.size(), offset + size);
        JsonObject result = list(kind, offset < end ? all.subList(offset, end) : List.of());
        if (end < all.size()) result.addProperty("nextPageToken", tokenFor(end));
        result.add("pageInfo", obj("totalResults", all.size(), "resultsPerPage", size));
        return result;
    }

    private static String tokenFor(int offset) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString((TOKEN_PREFIX + offset).getBytes(StandardCharsets.UTF_8));
    }

    private static int offsetOf(String token) {
        if (token == null || token.isEmpty()) return 0;
        try {
            String raw = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            if (raw.startsWith(TOKEN_PREFIX)) return number(raw.substring(TOKEN_PREFIX.length()), "Invalid page token");
        } catch (IllegalArgumentException ignored) {
        }
        throw new IllegalArgumentException("Invalid page token");
    }

    private static int number(String s, String message) {
        try {
            int n = Integer.parseInt(s);
            if (n >= 0) return n;
        } catch (NumberFormatException ignored) {
        }
        throw new IllegalArgumentException(message);
    }

    private Reply catalogue(String path, Map<String, String> q) {
        JsonElement project = catalogue.get(path.substring("/catalogue/".length()));
        return project == null ? notFound("Unknown project") : json(200, project);
    }

    private Reply image(String path, Map<String, String> q) throws IOException {
        InputStream in = resource("images/" + path.substring("/images/".length()));
        if (in == null) return notFound("Not Found");
        try (in) {
            return new Reply(200, "image/png", in.readAllBytes());
        }
    }

    private static JsonObject snippet(JsonObject source, String thumbnail) {
        return obj("publishedAt", str(source, "publishedAt"), "title", str(source, "title"),
                "description", str(source, "description"),
                "thumbnails", obj("default", obj("url", thumbnail), "medium", obj("url", thumbnail)));
    }

    private static JsonObject list(String kind, List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return obj("kind", kind, "items", array);
    }

    private static JsonObject obj(Object... namesAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object v = namesAndValues[i + 1];
            o.add((String) namesAndValues[i], v instanceof JsonElement e ? e
                    : v instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static Reply error(int code, String message, String reason, String status) {
        JsonArray errors = new JsonArray();
        errors.add(obj("message", message, "domain", "global", "reason", reason));
        return json(code, obj("error", obj("code", code, "message", message, "errors", errors, "status", status)));
    }

    private static Reply notFound(String message) {
        return error(404, message, "notFound", "NOT_FOUND");
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, JSON, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Map<String, JsonObject> byId(JsonArray array) {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        array.forEach(e -> map.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject()));
        return map;
    }

    private static String str(JsonObject o, String name) {
        return o.get(name).getAsString();
    }

    private static InputStream resource(String name) {
        return YouTubeReplacementServer.class.getClassLoader().getResourceAsStream("stubdata/" + name);
    }

    private static JsonElement readJson(String name) throws IOException {
        InputStream in = resource(name);
        if (in == null) throw new IOException("missing resource stubdata/" + name);
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        }
    }
}
