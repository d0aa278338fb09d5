// Backend stand-in (stands in for the app's server): voice calls with an AI and the call time they use.
// Each user has call time left in seconds (user field "call_seconds", seed.json "call.free_seconds" at first).
// Call/start_voice_call (ai_id) makes a room, its token and a call record, and answers the time left;
// Call/update_room_token (room_id) gives a new token and the time left after the time used so far;
// Call/end_voice_call (room_id) ends the call, takes the seconds used off the time left and adds the call (type "3",
// the seconds) to the user's chat with the AI.
// The older flow: Call/start (ai_id, room_id) bills a call in a room (call_id, task_id, status 1 = time left, 0 = none),
// Call/poll (call_id) answers the charge from the time used so far, Call/end (call_id) ends it, VoiceChat/updateToken
// (old_room_token) renews a token. Call/update_ai_voice_chat (room_id, content) and VoiceChat/update (room_id, text)
// keep what the user typed during the call. Call/active_call_reject (ai_id, type) records an AI's call the user
// refused ("1") or let time out ("2"). Call/voice_call_record (ai_id, nickname, page from 1, page_size) lists the
// user's calls, newest first (with the seconds used and what was typed). Call/ai_voice_call_info (ai_id): the room of the latest call with that AI, the AI's name and avatar, and whether it may call the user (user field "active_call_ai", set by ai/setAiActiveCallStatus). ai/info
// (ai_id): an AI's profile from seed.json "call.ais", else from any seed area that holds it. user_recharge/aiCallRecharge (category_id) answers unpaid and
// grants nothing. Record status: "1" in a call, "2" ended, "3" refused, "4" not answered; type "1" = the user called,
// "2" = the AI called.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class CallRoutes {

    private static final String[] RECORD_FIELDS =
            {"id", "ai_id", "user_id", "nickname", "head_image", "status", "type", "start_time", "end_time", "use_minutes",
                    "use_seconds", "texts"};

    private final BackendServer server;
    private final JsonObject seed;
    private final Map<String, JsonObject> ais = new HashMap<>();
    /** every call and refused call, oldest first */
    private final List<JsonObject> records = new ArrayList<>();
    private long lastId;

    CallRoutes(BackendServer server) {
        this.server = server;
        seed = server.seed("call").getAsJsonObject();
        for (JsonElement ai : seed.getAsJsonArray("ais")) {
            ais.put(ai.getAsJsonObject().get("id").getAsString(), ai.getAsJsonObject());
        }
        server.route("Call/start_voice_call", this::startVoiceCall);
        server.route("Call/update_room_token", this::updateRoomToken);
        server.route("Call/end_voice_call", this::endVoiceCall);
        server.route("Call/update_ai_voice_chat", request -> say(request, request.param("content")));
        server.route("Call/start", this::start);
        server.route("Call/poll", this::poll);
        server.route("Call/end", this::end);
        server.route("VoiceChat/updateToken", this::updateToken);
        server.route("VoiceChat/update", request -> say(request, request.param("text")));
        server.route("Call/active_call_reject", this::reject);
        server.route("Call/voice_call_record", this::records);
        server.route("Call/ai_voice_call_info", this::info);
        server.route("ai/info", this::aiInfo);
        server.route("user_recharge/aiCallRecharge", this::buy);
    }

    private synchronized Object startVoiceCall(Request request) {
        String userId = request.requireUser();
        String aiId = required(request, "ai_id");
        long left = secondsLeft(userId);
        if (left <= 0) {
            throw new Fail(4001, "通话时长已用完，请先购买通话时长");
        }
        JsonObject call = newRecord(userId, aiId, "1", "1");
        call.addProperty("room_id", "room_" + call.get("id").getAsString());
        call.addProperty("room_token", newToken());
        JsonObject answer = new JsonObject();
        answer.addProperty("app_id", appId());
        answer.addProperty("call_duration_seconds", left);
        answer.addProperty("room_id", call.get("room_id").getAsString());
        answer.addProperty("room_token", call.get("room_token").getAsString());
        return answer;
    }

    private synchronized Object updateRoomToken(Request request) {
        JsonObject call = activeCall(request.requireUser(), "room_id", request.param("room_id"));
        long left = secondsLeft(call);
        boolean renewed = left > 0;
        if (renewed) {
            call.addProperty("room_token", newToken());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("app_id", appId());
        answer.addProperty("room_id", call.get("room_id").getAsString());
        answer.addProperty("is_new", renewed);
        answer.addProperty("room_token", renewed ? call.get("room_token").getAsString() : "");
        answer.addProperty("call_duration_seconds", Math.max(left, 0));
        return answer;
    }

    private synchronized Object endVoiceCall(Request request) {
        JsonObject call = activeCall(request.requireUser(), "room_id", request.param("room_id"));
        long used = finish(call);
        JsonObject answer = new JsonObject();
        answer.addProperty("room_id", call.get("room_id").getAsString());
        answer.addProperty("use_minute", minutes(used));
        answer.addProperty("use_seconds", used);
        return answer;
    }

    private synchronized Object say(Request request, String text) {
        JsonObject call = activeCall(request.requireUser(), "room_id", request.param("room_id"));
        if (text == null || text.trim().isEmpty()) {
            throw new Fail(400, "内容不能为空");
        }
        if (!call.has("texts")) {
            call.add("texts", new JsonArray());
        }
        call.getAsJsonArray("texts").add(text);
        return null;
    }

    private synchronized Object start(Request request) {
        String userId = request.requireUser();
        String aiId = required(request, "ai_id");
        String roomId = required(request, "room_id");
        JsonObject call = null;
        for (JsonObject record : records) {
            if (isActive(record, userId) && roomId.equals(str(record, "room_id"))) {
                call = record;
            }
        }
        if (call == null) {
            call = newRecord(userId, aiId, "1", "1");
            call.addProperty("room_id", roomId);
        }
        call.addProperty("call_id", call.get("id").getAsString());
        call.addProperty("task_id", "task_" + call.get("id").getAsString());
        long left = secondsLeft(call);
        JsonObject answer = new JsonObject();
        answer.addProperty("app_id", appId());
        answer.addProperty("message", left > 0 ? "ok" : "通话时长已用完");
        answer.addProperty("room_id", roomId);
        answer.addProperty("task_id", call.get("task_id").getAsString());
        answer.addProperty("call_id", call.get("call_id").getAsString());
        answer.addProperty("remainedDuration", Math.max(left, 0));
        answer.addProperty("status", left > 0 ? 1 : 0);
        return answer;
    }

    private synchronized Object poll(Request request) {
        JsonObject call = activeCall(request.requireUser(), "call_id", request.param("call_id"));
        long used = usedSeconds(call);
        long left = secondsLeft(call);
        JsonObject charge = new JsonObject();
        charge.addProperty("charged", used > 0);
        charge.addProperty("charge_minutes", minutes(used));
        charge.addProperty("total_charged_minutes", minutes(used));
        charge.addProperty("total_charged_seconds", used);
        charge.addProperty("remainedDuration", Math.max(left, 0));
        charge.addProperty("status", left > 0 ? 1 : 0);
        JsonObject answer = new JsonObject();
        answer.addProperty("call_id", call.get("call_id").getAsString());
        answer.add("charge_result", charge);
        answer.addProperty("ping_time", 60);
        answer.addProperty("status", call.get("status").getAsString());
        return answer;
    }

    private synchronized Object end(Request request) {
        JsonObject call = activeCall(request.requireUser(), "call_id", request.param("call_id"));
        long used = finish(call);
        JsonObject answer = new JsonObject();
        answer.addProperty("call_id", call.get("call_id").getAsString());
        answer.addProperty("use_minute", minutes(used));
        answer.addProperty("use_seconds", used);
        return answer;
    }

    private synchronized Object updateToken(Request request) {
        String userId = request.requireUser();
        String old = request.param("old_room_token");
        JsonObject answer = new JsonObject();
        answer.addProperty("old_token", old);
        for (JsonObject record : records) {
            if (isActive(record, userId) && old != null && old.equals(str(record, "room_token"))
                    && secondsLeft(record) > 0) {
                record.addProperty("room_token", newToken());
                answer.addProperty("new_token", record.get("room_token").getAsString());
                answer.addProperty("success", true);
                return answer;
            }
        }
        answer.addProperty("success", false);
        return answer;
    }

    private synchronized Object reject(Request request) {
        String userId = request.requireUser();
        String aiId = required(request, "ai_id");
        JsonObject record = newRecord(userId, aiId, "2", "2".equals(request.param("type")) ? "4" : "3");
        record.addProperty("end_time", record.get("start_time").getAsString());
        return null;
    }

    private synchronized Object records(Request request) {
        String userId = request.requireUser();
        String aiId = request.param("ai_id");
        String nickname = request.param("nickname");
        int page = Math.max(request.paramInt("page", 1), 1) - 1;
        int size = Math.max(request.paramInt("page_size", 10), 1);
        List<JsonObject> mine = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject record = records.get(i);
            if (userId.equals(str(record, "user_id"))
                    && (aiId == null || aiId.isEmpty() || aiId.equals(str(record, "ai_id")))
                    && (nickname == null || nickname.isEmpty() || str(record, "nickname").contains(nickname))) {
                mine.add(record);
            }
        }
        JsonArray answer = new JsonArray();
        for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) {
            JsonObject item = new JsonObject();
            for (String field : RECORD_FIELDS) {
                item.add(field, mine.get(i).get(field));
            }
            answer.add(item);
        }
        return answer;
    }

    private synchronized Object info(Request request) {
        String userId = request.requireUser();
        String aiId = required(request, "ai_id");
        String roomId = "";
        for (JsonObject record : records) {
            if (userId.equals(str(record, "user_id")) && aiId.equals(str(record, "ai_id")) && record.has("room_id")) {
                roomId = record.get("room_id").getAsString();
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("roomId", roomId);
        answer.addProperty("channelId", appId());
        JsonObject ai = server.ai(aiId);
        answer.addProperty("nickname", ai == null ? "" : str(ai, "nickname"));
        answer.addProperty("headImage", ai == null ? "" : str(ai, "avatar"));
        JsonArray allowed = server.user(userId).getAsJsonArray("active_call_ai");
        answer.addProperty("activeCallStatus", allowed != null && allowed.contains(new JsonPrimitive(aiId)) ? "1" : "0");
        return answer;
    }

    private Object aiInfo(Request request) {
        JsonObject ai = ais.get(required(request, "ai_id"));
        if (ai == null) {
            ai = server.ai(request.param("ai_id"));
        }
        if (ai == null) {
            throw new Fail(404, "角色不存在");
        }
        return ai.deepCopy();
    }

    private Object buy(Request request) {
        request.requireUser();
        String categoryId = request.param("category_id");
        for (JsonElement item : seed.getAsJsonArray("packages")) {
            if (item.getAsJsonObject().get("category_id").getAsString().equals(categoryId)) {
                throw new Fail(402, "支付未完成，未购买通话时长");
            }
        }
        throw new Fail(404, "套餐不存在");
    }

    // ---- records and time ----

    private JsonObject newRecord(String userId, String aiId, String type, String status) {
        JsonObject ai = server.ai(aiId);
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(++lastId));
        record.addProperty("ai_id", aiId);
        record.addProperty("user_id", userId);
        record.addProperty("nickname", ai == null ? "" : ai.get("nickname").getAsString());
        record.addProperty("head_image", ai == null ? "" : ai.get("avatar").getAsString());
        record.addProperty("status", status);
        record.addProperty("type", type);
        record.addProperty("start_ms", System.currentTimeMillis());
        record.addProperty("start_time", String.valueOf(System.currentTimeMillis() / 1000));
        record.addProperty("end_time", "0");
        record.addProperty("use_minutes", "0");
        records.add(record);
        return record;
    }

    private JsonObject activeCall(String userId, String key, String value) {
        for (JsonObject record : records) {
            if (isActive(record, userId) && value != null && value.equals(str(record, key))) {
                return record;
            }
        }
        throw new Fail(404, "通话不存在或已结束");
    }

    private static boolean isActive(JsonObject record, String userId) {
        return "1".equals(str(record, "status")) && userId.equals(str(record, "user_id"));
    }

    /** Ends a call: its seconds are taken off the user's call time and it shows in the chat. Returns the seconds used. */
    private long finish(JsonObject call) {
        long used = Math.min(usedSeconds(call), Math.max(secondsLeft(str(call, "user_id")), 0));
        JsonObject user = server.user(str(call, "user_id"));
        user.addProperty("call_seconds", secondsLeft(str(call, "user_id")) - used);
        call.addProperty("status", "2");
        call.addProperty("end_time", String.valueOf(System.currentTimeMillis() / 1000));
        call.addProperty("use_minutes", String.valueOf(minutes(used)));
        call.addProperty("use_seconds", used);
        ChatRoutes.of(server).addRecord(str(call, "user_id"), str(call, "ai_id"), "user", "3", String.valueOf(used),
                System.currentTimeMillis());
        return used;
    }

    private static long usedSeconds(JsonObject call) {
        return (System.currentTimeMillis() - call.get("start_ms").getAsLong()) / 1000;
    }

    /** The user's call time left before the call, less what the call has used so far. */
    private long secondsLeft(JsonObject call) {
        return secondsLeft(str(call, "user_id")) - usedSeconds(call);
    }

    private long secondsLeft(String userId) {
        JsonObject user = server.user(userId);
        if (!user.has("call_seconds")) {
            user.addProperty("call_seconds", seed.get("free_seconds").getAsLong());
        }
        return user.get("call_seconds").getAsLong();
    }

    private static long minutes(long seconds) {
        return (seconds + 59) / 60;
    }

    private String appId() {
        return seed.get("app_id").getAsString();
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String required(Request request, String name) {
        String value = request.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(400, "缺少参数 " + name);
        }
        return value.trim();
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
