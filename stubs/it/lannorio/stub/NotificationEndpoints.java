package it.lannorio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's score server and push-registration server (endpoints of StubServer):
 * <ul>
 * <li>GET /pa?app=&lt;package&gt;&amp;f=&lt;feed address&gt;&amp;f=...: the items of those feeds (the files
 * StubServer keeps) as a JSON array, best first, each with link, title, newsfeed and feedName (the
 * feed's title), imageUrl, mobileLink (its amplink, if any), date (epoch seconds) and score. The score
 * comes from the files: an item loses 5 points per place below the top of its feed and 1 point per
 * hour it is older than the newest item asked for.</li>
 * <li>POST /push (form app, service, token, not, tod, enabled, old): keeps the token with its
 * settings, dropping the old token it replaces; see {@link #registrations()}.</li>
 * </ul>
 */
public class NotificationEndpoints {

    /** How many items /pa answers with at most. */
    public static final int SCORED_ITEMS = 20;

    private static final Map<String, Map<String, String>> REGISTRATIONS = new LinkedHashMap<>();

    /** Adds the endpoints to the server's handlers. */
    public static void register(Map<String, HttpHandler> handlers) {
        handlers.put("/pa", new ScoreHandler());
        handlers.put("/push", new PushHandler());
    }

    /** The registered tokens with the form fields they were registered with, by token. */
    public static synchronized Map<String, Map<String, String>> registrations() {
        return new LinkedHashMap<>(REGISTRATIONS);
    }

    static class ScoreHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, StubServer.Feed> feeds = StubServer.loadFeeds();
            List<StubServer.Item> items = new ArrayList<>();
            List<Integer> places = new ArrayList<>();
            long newest = 0;
            for (String address : StubServer.parameters(exchange, "f")) {
                StubServer.Feed feed = feeds.get(address);
                if (feed == null) {
                    continue;
                }
                for (int i = 0; i < feed.items.size(); i++) {
                    StubServer.Item item = feed.items.get(i);
                    items.add(item);
                    places.add(i);
                    if (item.date != null) {
                        newest = Math.max(newest, item.date.getTime());
                    }
                }
            }
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            List<JsonObject> scored = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                StubServer.Item item = items.get(i);
                long hoursOlder = item.date == null ? 24 : (newest - item.date.getTime()) / 3600000L;
                JsonObject json = new JsonObject();
                json.addProperty("link", item.link);
                json.addProperty("title", item.title);
                json.addProperty("newsfeed", item.feed.title);
                json.addProperty("feedName", item.feed.title);
                json.addProperty("score", 100 - 5 * places.get(i) - hoursOlder);
                if (item.ampLink != null) {
                    json.addProperty("mobileLink", item.ampLink);
                }
                if (item.date != null) {
                    json.addProperty("date", item.date.getTime() / 1000);
                }
                if (item.imageUrl != null) {
                    json.addProperty("imageUrl", item.imageUrl.startsWith("/") ? host + item.imageUrl : item.imageUrl);
                }
                scored.add(json);
            }
            scored.sort((a, b) -> Long.compare(b.get("score").getAsLong(), a.get("score").getAsLong()));
            JsonArray answer = new JsonArray();
            for (JsonObject json : scored.subList(0, Math.min(SCORED_ITEMS, scored.size()))) {
                answer.add(json);
            }
            StubServer.send(exchange, 200, "application/json; charset=utf-8",
                    answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static class PushHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            if (!"POST".equals(exchange.getRequestMethod())) {
                StubServer.send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : readBody(exchange).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String token = form.get("token");
            if (token == null || token.isEmpty()) {
                StubServer.send(exchange, 400, "text/plain", "no token".getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (NotificationEndpoints.class) {
                String old = form.get("old");
                if (old != null && !old.equals(token)) {
                    REGISTRATIONS.remove(old);
                }
                REGISTRATIONS.put(token, form);
            }
            StubServer.send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
