// Backend stand-in (stands in for the app's server): one POST as a handler sees it. Parameters come from the query
// string and the body: form-urlencoded, a JSON object, or multipart/form-data (text fields and files).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    private final BackendServer server;
    private final String token;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    Request(BackendServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        token = exchange.getRequestHeaders().getFirst("token");
        addForm(exchange.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/json")) {
            JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : json.entrySet()) {
                if (field.getValue().isJsonArray()) {
                    for (JsonElement item : field.getValue().getAsJsonArray()) {
                        add(field.getKey(), text(item));
                    }
                } else if (!field.getValue().isJsonNull()) {
                    add(field.getKey(), text(field.getValue()));
                }
            }
        } else if (type.startsWith("multipart/form-data")) {
            addMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
        } else {
            addForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The first value of a parameter, null if it was not sent. A JSON object or array comes as its JSON text. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    /** Every value of a parameter sent more than once (a list field), empty if it was not sent. */
    public List<String> params(String name) {
        return params.getOrDefault(name, Collections.emptyList());
    }

    public int paramInt(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The content of an uploaded file, null if none was sent under that name. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** The "token" header as sent, null when absent. */
    public String token() {
        return token;
    }

    /** The user whose token came in the "token" header; null when absent or unknown. */
    public String userId() {
        return token == null ? null : server.userIdForToken(token);
    }

    public String requireUser() {
        String userId = userId();
        if (userId == null) {
            throw new Fail(401, "请先登录");
        }
        return userId;
    }

    private void add(String name, String value) {
        params.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
    }

    private static String text(JsonElement value) {
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private void addForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            add(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void addMultipart(byte[] body, String boundary) {
        // ISO-8859-1 maps each byte to one char, so the parts can be cut as text and turned back into bytes
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = headerValue(headers, "; name=\"");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headerValue(headers, "; filename=\"") != null) {
                files.put(name, bytes);
            } else if (name != null) {
                add(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        int start = headers.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        return headers.substring(start, headers.indexOf('"', start));
    }
}
