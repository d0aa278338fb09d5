// Backend stand-in (stands in for the app's server): the desktop's songs and wallpapers and the AIs allowed to call,
// kept in memory and seeded from seed.json "desktop". Pages count from 1.
// ai/setAiActiveCallStatus (id = the AI's id, active_call_status "1"/"0"): whether that AI may call the user, kept in
// the user's "active_call_ai" list (Call/ai_voice_call_info, forum_chat/noticeList and user/info answer it).
// music/list|add|edit|del: the user's songs (a title and an uploaded song file are needed); common_api/uploadFile
// (file, type): keeps an uploaded file and answers its id and url (uploads/<type>/<id>, which serves the file).
// wallpaper/wallpaperList: the wallpaper catalogue.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class DesktopRoutes {

    private final BackendServer server;
    private final List<JsonObject> songs = new CopyOnWriteArrayList<>();
    private final List<JsonObject> wallpapers = new ArrayList<>();
    /** file id -> uploaded bytes */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong lastId = new AtomicLong(1000);

    DesktopRoutes(BackendServer server) {
        this.server = server;
        JsonObject seed = server.seed("desktop").getAsJsonObject();
        addAll(songs, seed.getAsJsonArray("music"));
        addAll(wallpapers, seed.getAsJsonArray("wallpapers"));
        server.route("ai/setAiActiveCallStatus", this::setActiveCall);
        server.route("music/list", this::musicList);
        server.route("music/add", this::musicAdd);
        server.route("music/edit", this::musicEdit);
        server.route("music/del", this::musicDel);
        server.route("common_api/uploadFile", this::upload);
        server.route("wallpaper/wallpaperList", this::wallpaperList);
        server.serve("uploads/", this::download);
    }

    private static void addAll(List<JsonObject> list, JsonArray items) {
        for (JsonElement item : items) {
            list.add(item.getAsJsonObject());
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean owned(JsonObject item, String userId) {
        return userId.equals(text(item, "user_id"));
    }

    /** {"data_list": one page of items, "count": all items}; page counts from 1. */
    private static JsonObject page(List<JsonObject> items, Request request, String sizeName) {
        JsonObject answer = new JsonObject();
        answer.add("data_list", slice(items, request.paramInt("page", 1), request.paramInt(sizeName, 20)));
        answer.addProperty("count", items.size());
        return answer;
    }

    private static JsonArray slice(List<JsonObject> items, int page, int size) {
        if (page < 1 || size < 1) {
            throw new Fail(400, "页码从1开始");
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            list.add(items.get(i));
        }
        return list;
    }

    private Object setActiveCall(Request request) {
        String userId = request.requireUser();
        String aiId = request.param("id");
        String status = request.param("active_call_status");
        if (aiId == null || aiId.isEmpty() || (!"1".equals(status) && !"0".equals(status))) {
            throw new Fail(400, "参数错误");
        }
        JsonObject user = server.user(userId);
        if (!user.has("active_call_ai")) {
            user.add("active_call_ai", new JsonArray());
        }
        JsonArray allowed = user.getAsJsonArray("active_call_ai");
        allowed.remove(new JsonPrimitive(aiId));
        if ("1".equals(status)) {
            allowed.add(aiId);
        }
        return null;
    }

    private JsonObject song(String userId, String id) {
        for (JsonObject song : songs) {
            if (owned(song, userId) && text(song, "id").equals(id)) {
                return song;
            }
        }
        throw new Fail(404, "歌曲不存在");
    }

    private Object musicList(Request request) {
        String userId = request.requireUser();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject song : songs) {
            if (owned(song, userId)) {
                list.add(song);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject s) -> Long.parseLong(text(s, "id"))).reversed());
        return page(list, request, "page_size");
    }

    private void putSong(JsonObject song, Request request) {
        for (String name : new String[]{"title", "singer", "song_file", "song_file_id", "cover_image", "cover_image_id"}) {
            String value = request.param(name);
            if (value != null) {
                song.addProperty(name, value);
            }
        }
        if (text(song, "title").trim().isEmpty()) {
            throw new Fail(400, "请输入歌曲名称");
        }
        if (text(song, "song_file").isEmpty()) {
            throw new Fail(400, "请上传歌曲文件");
        }
        song.addProperty("updated_at", String.valueOf(System.currentTimeMillis() / 1000));
    }

    private Object musicAdd(Request request) {
        String userId = request.requireUser();
        JsonObject song = new JsonObject();
        song.addProperty("id", String.valueOf(lastId.incrementAndGet()));
        song.addProperty("user_id", userId);
        song.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
        putSong(song, request);
        songs.add(song);
        return null;
    }

    private Object musicEdit(Request request) {
        JsonObject song = song(request.requireUser(), request.param("id"));
        JsonObject edited = song.deepCopy();
        putSong(edited, request);
        songs.set(songs.indexOf(song), edited);
        return null;
    }

    private Object musicDel(Request request) {
        songs.remove(song(request.requireUser(), request.param("id")));
        return null;
    }

    private Object upload(Request request) {
        request.requireUser();
        byte[] bytes = request.file("file");
        if (bytes == null || bytes.length == 0) {
            throw new Fail(400, "请选择文件");
        }
        String id = String.valueOf(lastId.incrementAndGet());
        files.put(id, bytes);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("url", server.url() + "uploads/" + request.param("type") + "/" + id);
        return answer;
    }

    /** uploads/<type>/<id>: the uploaded file's bytes, 404 for an unknown id. */
    private void download(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes = files.get(path.substring(path.lastIndexOf('/') + 1));
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes == null ? new byte[0] : bytes);
        }
    }

    private Object wallpaperList(Request request) {
        return page(wallpapers, request, "page_size");
    }
}
