// Backend stand-in (stands in for the app's server): the desktop's phone, messages, songs and wallpapers, kept in
// memory per user and seeded from seed.json "desktop". Pages count from 1.
// message/followList: the AIs the user follows. Call/voice_call_record: the user's call records, newest first, one
// AI's with ai_id. Call/aiVoiceCallInfo: an AI's call card. ai/setAiActiveCallStatus: whether an AI may call the user.
// forum_chat/noticeList|top|unTop|delete|setAiActiveStatus: the user's forum chats (top ones first) and their
// settings. music/list|add|edit|del and common_api/uploadFile: the user's songs and the files uploaded for them.
// wallpaper/wallpaperList: the wallpaper catalogue.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class DesktopRoutes {

    private final BackendServer server;
    private final Map<String, JsonObject> ais = new ConcurrentHashMap<>();
    private final List<JsonObject> follows = new CopyOnWriteArrayList<>();
    private final List<JsonObject> callRecords = new CopyOnWriteArrayList<>();
    private final List<JsonObject> forumChats = new CopyOnWriteArrayList<>();
    private final List<JsonObject> songs = new CopyOnWriteArrayList<>();
    private final List<JsonObject> wallpapers = new ArrayList<>();
    /** "userId/aiId" -> "1" when the AI may call the user */
    private final Map<String, String> activeCall = new ConcurrentHashMap<>();
    /** file id -> uploaded bytes */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong lastId = new AtomicLong(1000);

    DesktopRoutes(BackendServer server) {
        this.server = server;
        JsonObject seed = server.seed("desktop").getAsJsonObject();
        for (JsonElement ai : seed.getAsJsonArray("ais")) {
            ais.put(ai.getAsJsonObject().get("id").getAsString(), ai.getAsJsonObject());
        }
        addAll(follows, seed.getAsJsonArray("follows"));
        addAll(callRecords, seed.getAsJsonArray("call_records"));
        addAll(forumChats, seed.getAsJsonArray("forum_chats"));
        addAll(songs, seed.getAsJsonArray("music"));
        addAll(wallpapers, seed.getAsJsonArray("wallpapers"));
        for (JsonObject chat : forumChats) {
            if (chat.has("active_call_status")) {
                activeCall.put(chat.get("user_id").getAsString() + "/" + chat.get("id").getAsString(),
                        chat.remove("active_call_status").getAsString());
            }
        }
        server.route("message/followList", this::followList);
        server.route("Call/voice_call_record", this::callRecords);
        server.route("Call/aiVoiceCallInfo", this::callInfo);
        server.route("ai/setAiActiveCallStatus", this::setActiveCall);
        server.route("forum_chat/noticeList", this::noticeList);
        server.route("forum_chat/top", request -> setTop(request, "1"));
        server.route("forum_chat/unTop", request -> setTop(request, "0"));
        server.route("forum_chat/delete", this::deleteChat);
        server.route("forum_chat/setAiActiveStatus", this::setChatSettings);
        server.route("music/list", this::musicList);
        server.route("music/add", this::musicAdd);
        server.route("music/edit", this::musicEdit);
        server.route("music/del", this::musicDel);
        server.route("common_api/uploadFile", this::upload);
        server.route("wallpaper/wallpaperList", this::wallpaperList);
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

    private JsonObject ai(String aiId) {
        JsonObject ai = aiId == null ? null : ais.get(aiId);
        if (ai == null) {
            throw new Fail(404, "AI不存在");
        }
        return ai;
    }

    private String activeCallOf(String userId, String aiId) {
        return activeCall.getOrDefault(userId + "/" + aiId, "0");
    }

    private Object followList(Request request) {
        String userId = request.requireUser();
        String keyword = request.param("keyword");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject follow : follows) {
            if (!owned(follow, userId)) {
                continue;
            }
            JsonObject ai = ai(text(follow, "ai_id"));
            if (keyword != null && !keyword.isEmpty() && !text(ai, "nickname").contains(keyword)) {
                continue;
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", text(ai, "id"));
            data.addProperty("ai_id", text(ai, "id"));
            data.addProperty("nickname", text(ai, "nickname"));
            data.addProperty("head_image", text(ai, "head_image"));
            data.addProperty("bg_image", text(ai, "bg_image"));
            data.addProperty("introduction", text(ai, "introduction"));
            data.addProperty("remark_nickname", text(follow, "remark_nickname"));
            data.addProperty("create_time", text(follow, "create_time"));
            data.addProperty("type", "0");
            list.add(data);
        }
        return page(list, request, "page_size");
    }

    private Object callRecords(Request request) {
        String userId = request.requireUser();
        String aiId = request.param("ai_id");
        String nickname = request.param("nickname");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : callRecords) {
            if (owned(record, userId) && (aiId == null || aiId.equals(text(record, "ai_id")))) {
                JsonObject row = record.deepCopy();
                JsonObject ai = ai(text(record, "ai_id"));
                row.addProperty("nickname", text(ai, "nickname"));
                row.addProperty("head_image", text(ai, "head_image"));
                if (nickname == null || nickname.isEmpty() || text(ai, "nickname").contains(nickname)) {
                    list.add(row);
                }
            }
        }
        list.sort(Comparator.comparingLong((JsonObject r) -> Long.parseLong(text(r, "start_time"))).reversed());
        return slice(list, request.paramInt("page", 1), request.paramInt("page_size", 10));
    }

    private Object callInfo(Request request) {
        String userId = request.requireUser();
        JsonObject ai = ai(request.param("ai_id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("ai_id", text(ai, "id"));
        answer.addProperty("nickname", text(ai, "nickname"));
        answer.addProperty("head_image", text(ai, "head_image"));
        answer.addProperty("active_call_status", activeCallOf(userId, text(ai, "id")));
        answer.addProperty("room_id", "room_" + userId + "_" + text(ai, "id"));
        answer.addProperty("channel_id", "channel_" + text(ai, "id"));
        return answer;
    }

    private Object setActiveCall(Request request) {
        String userId = request.requireUser();
        JsonObject ai = ai(request.param("id"));
        String status = request.param("active_call_status");
        if (!"1".equals(status) && !"0".equals(status)) {
            throw new Fail(400, "参数错误");
        }
        activeCall.put(userId + "/" + text(ai, "id"), status);
        return null;
    }

    private JsonObject chat(String userId, String id) {
        for (JsonObject chat : forumChats) {
            if (owned(chat, userId) && text(chat, "id").equals(id)) {
                return chat;
            }
        }
        throw new Fail(404, "会话不存在");
    }

    private Object noticeList(Request request) {
        String userId = request.requireUser();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject chat : forumChats) {
            if (owned(chat, userId)) {
                JsonObject row = chat.deepCopy();
                JsonObject ai = ai(text(chat, "id"));
                row.addProperty("nickname", text(ai, "nickname"));
                row.addProperty("head_image", text(ai, "head_image"));
                row.addProperty("active_call_status", activeCallOf(userId, text(chat, "id")));
                list.add(row);
            }
        }
        list.sort(Comparator.comparing((JsonObject c) -> text(c, "is_top")).reversed()
                .thenComparing(Comparator.comparingLong((JsonObject c) -> Long.parseLong(text(c, "update_time"))).reversed()));
        return page(list, request, "pageSize");
    }

    private Object setTop(Request request, String top) {
        chat(request.requireUser(), request.param("id")).addProperty("is_top", top);
        return null;
    }

    private Object deleteChat(Request request) {
        forumChats.remove(chat(request.requireUser(), request.param("id")));
        return null;
    }

    private Object setChatSettings(Request request) {
        JsonObject chat = chat(request.requireUser(), request.param("id"));
        for (String name : new String[]{"forum_active_status", "allow_emoji", "emoji_frequency", "allow_send_image",
                "image_frequency"}) {
            String value = request.param(name);
            if (value != null) {
                chat.addProperty(name, value);
            }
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

    private Object wallpaperList(Request request) {
        return page(wallpapers, request, "page_size");
    }
}
