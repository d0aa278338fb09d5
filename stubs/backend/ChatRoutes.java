// Backend stand-in (stands in for the app's server): chat with the AIs of seed.json "chat". Each user's record with
// each AI is kept in memory (seeded from "chat"."records"); chat/send stores the user's message and an answer made
// from it; ai/rewrite replaces a message's text (members only); ai/deleteRecord removes one; chat/exportRecord and
// chat/importRecord give a whole conversation out and put one back; message/noticeList lists the conversations;
// chat/emoticons lists "chat"."emoticons"; ai/speechSynthesisStream reads a text as a tone per character (16-bit mono
// PCM, base64; members only). Membership is the user's "memberStatus" == 1; nothing here grants it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatRoutes {

    private static final Map<BackendServer, ChatRoutes> BY_SERVER = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final BackendServer server;
    /** ai id -> the AI (id, nickname, avatar, timbreId, ...) */
    private final Map<String, JsonObject> ais = new LinkedHashMap<>();
    private final JsonArray emoticons;
    /** user id -> ai id -> the record, oldest first */
    private final Map<String, Map<String, List<JsonObject>>> records = new ConcurrentHashMap<>();
    /** how many times each user's voice was synthesised */
    private final Map<String, Integer> syntheses = new ConcurrentHashMap<>();
    private long lastId;

    ChatRoutes(BackendServer server) {
        this.server = server;
        BY_SERVER.put(server, this);
        JsonObject chat = server.seed("chat").getAsJsonObject();
        for (JsonElement ai : chat.getAsJsonArray("ais")) {
            ais.put(ai.getAsJsonObject().get("id").getAsString(), ai.getAsJsonObject());
        }
        emoticons = chat.getAsJsonArray("emoticons");
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> user : chat.getAsJsonObject("records").entrySet()) {
            for (Map.Entry<String, JsonElement> ai : user.getValue().getAsJsonObject().entrySet()) {
                JsonArray seeded = ai.getValue().getAsJsonArray();
                for (int i = 0; i < seeded.size(); i++) {
                    JsonObject item = seeded.get(i).getAsJsonObject();
                    // seeded messages are one minute apart, the last one a minute ago
                    addRecord(user.getKey(), ai.getKey(), item.get("role").getAsString(), item.get("type").getAsString(),
                            item.get("msg_content").getAsString(), now - (seeded.size() - i) * 60_000L);
                }
            }
        }
        server.route("chat/getRecord", this::getRecord);
        server.route("chat/send", this::send);
        server.route("ai/rewrite", this::rewrite);
        server.route("ai/deleteRecord", this::deleteRecord);
        server.route("chat/exportRecord", this::exportRecord);
        server.route("chat/importRecord", this::importRecord);
        server.route("message/noticeList", this::noticeList);
        server.route("chat/emoticons", request -> emoticons);
        server.route("ai/speechSynthesisStream", this::speechSynthesis);
    }

    /** The chat state of a running stand-in (for other areas and for tests). */
    public static ChatRoutes of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    /** Adds a message to a user's record with an AI (also for other areas, e.g. a call that ended) and returns it. */
    public synchronized JsonObject addRecord(String userId, String aiId, String role, String type, String content, long time) {
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(++lastId));
        record.addProperty("ai_id", aiId);
        record.addProperty("create_user_id", "user".equals(role) ? userId : aiId);
        record.addProperty("role", role);
        record.addProperty("type", type);
        record.addProperty("msg_content", content);
        record.addProperty("create_time", time);
        record.addProperty("source", "app");
        JsonObject ai = ais.get(aiId);
        if ("2".equals(type)) {
            record.addProperty("width", 160);
            record.addProperty("height", 160);
        }
        if ("4".equals(type) && ai != null) {
            JsonObject transfer = new JsonObject();
            transfer.addProperty("amount", content);
            transfer.addProperty("type", "user".equals(role) ? 1 : 2);
            transfer.addProperty("status", 1);
            record.add("transfer", transfer);
        }
        record(userId, aiId).add(record);
        return record;
    }

    /** The user's record with an AI (live), oldest first. */
    public List<JsonObject> record(String userId, String aiId) {
        return records.computeIfAbsent(userId, key -> new ConcurrentHashMap<>())
                .computeIfAbsent(aiId, key -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    public int syntheses(String userId) {
        return syntheses.getOrDefault(userId, 0);
    }

    private JsonObject ai(String aiId) {
        JsonObject ai = aiId == null ? null : ais.get(aiId);
        if (ai == null) {
            throw new Fail(404, "角色不存在");
        }
        return ai;
    }

    private boolean isMember(String userId) {
        JsonObject user = server.user(userId);
        return user != null && user.has("memberStatus") && user.get("memberStatus").getAsInt() == 1;
    }

    private Object getRecord(Request request) {
        String userId = request.requireUser();
        JsonObject ai = ai(request.param("ai_id"));
        int page = Math.max(1, request.paramInt("page", 1));
        int size = Math.max(1, request.paramInt("page_size", 20));
        List<JsonObject> all = new ArrayList<>(record(userId, ai.get("id").getAsString()));
        // page 1 holds the newest messages; each page is given oldest first
        int end = Math.max(0, all.size() - (page - 1) * size);
        int start = Math.max(0, end - size);
        JsonArray list = new JsonArray();
        for (JsonObject item : all.subList(start, end)) {
            list.add(item);
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", ai.get("id").getAsString());
        info.add("name", ai.get("nickname"));
        info.add("avatar", ai.get("avatar"));
        info.addProperty("chatType", "2");
        info.add("timbreId", ai.get("timbreId"));
        info.add("mixTimbreId", ai.get("mixTimbreId"));
        JsonObject answer = new JsonObject();
        answer.add("info", info);
        answer.add("data_list", list);
        answer.addProperty("count", all.size());
        return answer;
    }

    private Object send(Request request) {
        String userId = request.requireUser();
        JsonObject ai = ai(request.param("ai_id"));
        String aiId = ai.get("id").getAsString();
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Fail(400, "消息不能为空");
        }
        String type = "2".equals(request.param("type")) ? "2" : "1";
        long now = System.currentTimeMillis();
        JsonArray answer = new JsonArray();
        answer.add(addRecord(userId, aiId, "user", type, content.trim(), now));
        String reply = "2".equals(type)
                ? "我是" + ai.get("nickname").getAsString() + "，收到你的「" + emoticonName(content.trim()) + "」表情啦～"
                : "我是" + ai.get("nickname").getAsString() + "，你说的是「" + content.trim() + "」，我记住了。";
        answer.add(addRecord(userId, aiId, "assistant", "1", reply, now + 1));
        return answer;
    }

    private String emoticonName(String url) {
        for (JsonElement item : emoticons) {
            if (url.equals(item.getAsJsonObject().get("url").getAsString())) {
                return item.getAsJsonObject().get("name").getAsString();
            }
        }
        return "图片";
    }

    private JsonObject find(String userId, String aiId, String msgId) {
        for (JsonObject item : record(userId, aiId)) {
            if (item.get("id").getAsString().equals(msgId)) {
                return item;
            }
        }
        throw new Fail(404, "消息不存在");
    }

    private Object rewrite(Request request) {
        String userId = request.requireUser();
        String aiId = ai(request.param("ai_id")).get("id").getAsString();
        JsonObject message = find(userId, aiId, request.param("msg_id"));
        if (!isMember(userId)) {
            throw new Fail(402, "改写消息是会员功能，开通会员后即可使用");
        }
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Fail(400, "内容不能为空");
        }
        String type = request.param("msg_type");
        if (type != null && !type.equals(message.get("type").getAsString())) {
            throw new Fail(400, "消息类型不符");
        }
        message.addProperty("msg_content", content);
        JsonObject answer = message.deepCopy();
        answer.addProperty("create_time", message.get("create_time").getAsString());
        answer.addProperty("read_content", content);
        answer.addProperty("expected_read_time", String.valueOf(Math.max(1, content.length() / 5)));
        return answer;
    }

    private Object deleteRecord(Request request) {
        String userId = request.requireUser();
        String aiId = ai(request.param("ai_id")).get("id").getAsString();
        record(userId, aiId).remove(find(userId, aiId, request.param("msg_id")));
        return null;
    }

    private Object exportRecord(Request request) {
        String userId = request.requireUser();
        JsonObject ai = ai(request.param("id"));
        String aiId = ai.get("id").getAsString();
        JsonArray list = new JsonArray();
        for (JsonObject item : new ArrayList<>(record(userId, aiId))) {
            list.add(item.deepCopy());
        }
        if (list.isEmpty()) {
            throw new Fail(400, "没有可备份的聊天记录");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ai_id", aiId);
        answer.add("title", ai.get("nickname"));
        answer.addProperty("time", System.currentTimeMillis() / 1000);
        answer.add("list", list);
        return answer;
    }

    /** Puts an exported conversation back in place of the user's record with that AI. */
    private Object importRecord(Request request) {
        String userId = request.requireUser();
        JsonObject backup;
        try {
            backup = JsonParser.parseString(String.valueOf(request.param("json_data"))).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "备份文件格式不对");
        }
        String aiId = ai(backup.has("ai_id") ? backup.get("ai_id").getAsString() : null).get("id").getAsString();
        if (!backup.has("list") || !backup.get("list").isJsonArray()) {
            throw new Fail(400, "备份文件格式不对");
        }
        List<JsonObject> restored = new ArrayList<>();
        for (JsonElement item : backup.getAsJsonArray("list")) {
            JsonObject message = item.getAsJsonObject().deepCopy();
            message.addProperty("ai_id", aiId);
            restored.add(message);
        }
        List<JsonObject> record = record(userId, aiId);
        synchronized (record) {
            record.clear();
            record.addAll(restored);
        }
        return null;
    }

    private Object noticeList(Request request) {
        String userId = request.requireUser();
        if (!"3".equals(request.param("type"))) {
            throw new Fail(400, "不支持的消息类型");
        }
        int page = Math.max(1, request.paramInt("pageNum", 1));
        int size = Math.max(1, request.paramInt("pageSize", 20));
        List<JsonObject> chats = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> chat : records.getOrDefault(userId, Map.of()).entrySet()) {
            List<JsonObject> record = chat.getValue();
            if (record.isEmpty() || !ais.containsKey(chat.getKey())) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", chat.getKey());
            item.add("title", ais.get(chat.getKey()).get("nickname"));
            item.addProperty("time", record.get(record.size() - 1).get("create_time").getAsLong());
            chats.add(item);
        }
        chats.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject item : chats.subList(Math.min(chats.size(), (page - 1) * size), Math.min(chats.size(), page * size))) {
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", chats.size());
        answer.add("list", list);
        return answer;
    }

    private Object speechSynthesis(Request request) {
        String userId = request.requireUser();
        if (!isMember(userId)) {
            throw new Fail(402, "语音朗读是会员功能，开通会员后即可收听");
        }
        String text = request.param("text");
        if (text == null || text.trim().isEmpty()) {
            throw new Fail(400, "没有可朗读的文字");
        }
        if (request.param("format") != null && !"pcm".equals(request.param("format"))) {
            throw new Fail(400, "不支持的音频格式");
        }
        int rate = request.paramInt("sample_rate", 44100);
        // a 120 ms tone per character, its pitch taken from the character; 16-bit little-endian mono
        int perChar = rate * 120 / 1000;
        String spoken = text.trim();
        ByteBuffer pcm = ByteBuffer.allocate(spoken.length() * perChar * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < spoken.length(); i++) {
            double frequency = 220 + (spoken.charAt(i) % 48) * 15;
            for (int s = 0; s < perChar; s++) {
                pcm.putShort((short) (Math.sin(2 * Math.PI * frequency * s / rate) * 8000));
            }
        }
        syntheses.merge(userId, 1, Integer::sum);
        JsonObject answer = new JsonObject();
        answer.addProperty("audio", Base64.getEncoder().encodeToString(pcm.array()));
        return answer;
    }
}
