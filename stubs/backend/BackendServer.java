// Backend stand-in (stands in for the app's server): a small HTTP server on 127.0.0.1 that keeps its state in
// memory, seeded from /backend/seed.json. Every answer is HTTP 200 with {"code":200,"message":"ok","data":...},
// or {"code":code,"message":...} for a Fail; an unknown path answers code 404.
// Each area registers its routes from its own XxxRoutes class, one line under its marker in the constructor.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendServer {

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final JsonObject seed;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** user id -> the user's fields (its "id" among them) */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** token -> user id */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private long lastUserId;

    private BackendServer(HttpServer server) throws IOException {
        this.server = server;
        try (InputStreamReader reader = new InputStreamReader(
                BackendServer.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement user : seed.getAsJsonArray("users")) {
            addUser(user.getAsJsonObject().deepCopy());
        }
        new ConfigRoutes(this);
        // account
        new AccountRoutes(this);
        // home
        new HomeRoutes(this);
        // membership and payment
        new MemberRoutes(this);
        // chat
        new ChatRoutes(this);
        // call
        new CallRoutes(this);
        // forum
        new ForumRoutes(this);
        // moments
        new MomentsRoutes(this);
        // shake and share
        new ShakeRoutes(this);
        // desktop
        new DesktopRoutes(this);
        // dialogs and helpers
        server.createContext("/", this::answer);
    }

    /** Starts on 127.0.0.1:port; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer backend = new BackendServer(server);
        server.start();
        return backend;
    }

    /** The base URL to give the app, e.g. "http://127.0.0.1:8090/". */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** A copy of one top-level section of seed.json, null if there is none. */
    public JsonElement seed(String section) {
        JsonElement element = seed.get(section);
        return element == null ? null : element.deepCopy();
    }

    /** A copy of the AI from the first seed area whose "ais" hold it ("head_image" as "avatar" if it has none), or null. */
    public JsonObject ai(String aiId) {
        for (Map.Entry<String, JsonElement> area : seed.entrySet()) {
            JsonElement ais = area.getValue().isJsonObject() ? area.getValue().getAsJsonObject().get("ais") : null;
            for (JsonElement ai : ais == null ? new JsonArray() : ais.getAsJsonArray()) {
                if (ai.getAsJsonObject().get("id").getAsString().equals(aiId)) {
                    JsonObject copy = ai.getAsJsonObject().deepCopy();
                    copy.add("avatar", copy.has("avatar") ? copy.get("avatar") : copy.get("head_image"));
                    return copy;
                }
            }
        }
        return null;
    }

    /** Serves raw answers (not JSON) for every path under [prefix], e.g. "uploads/". */
    public void serve(String prefix, HttpHandler handler) {
        server.createContext("/" + prefix, handler);
    }

    /**
     * Registers [handler] for one api [path], as the app writes it ("config/getConfigs", no leading slash); when an area
     * registered the path before, its handler answers what this one does not know (404).
     */
    public void route(String path, Handler handler) {
        Handler earlier = routes.get(path);
        routes.put(path, earlier == null ? handler : request -> {
            try {
                return handler.handle(request);
            } catch (Fail fail) {
                if (fail.code != 404) {
                    throw fail;
                }
                return earlier.handle(request);
            }
        });
    }

    /** Stores a new user (its fields; an "id" is given when it has none) and returns its id. */
    public synchronized String addUser(JsonObject fields) {
        if (!fields.has("id")) {
            fields.addProperty("id", String.valueOf(lastUserId + 1));
        }
        String id = fields.get("id").getAsString();
        try {
            lastUserId = Math.max(lastUserId, Long.parseLong(id));
        } catch (NumberFormatException ignored) {
            // a seeded id that is not a number does not take part in numbering
        }
        users.put(id, fields);
        return id;
    }

    /** The user's fields (live: changes stay), null for an unknown id. */
    public JsonObject user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public Collection<JsonObject> users() {
        return users.values();
    }

    /** A new token that identifies the user in the "token" header of later requests. */
    public String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** Ends a token: requests with it are no longer signed in. */
    public void revokeToken(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    /** The user a token was issued for, null if the token is unknown or its user is gone. */
    public String userIdForToken(String token) {
        String userId = tokens.get(token);
        return userId != null && users.containsKey(userId) ? userId : null;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject answer = new JsonObject();
        try {
            Handler handler = routes.get(path);
            if (handler == null) {
                throw new Fail(404, "接口不存在: " + path);
            }
            Object data = handler.handle(new Request(this, exchange));
            answer.addProperty("code", 200);
            answer.addProperty("message", "ok");
            answer.add("data", gson.toJsonTree(data));
        } catch (Fail fail) {
            answer.addProperty("code", fail.code);
            answer.addProperty("message", fail.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer.addProperty("code", 500);
            answer.addProperty("message", String.valueOf(e));
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** For manual runs: starts on the port given (default 8090) and keeps running. */
    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("backend stand-in at " + backend.url());
        Thread.currentThread().join();
    }
}
