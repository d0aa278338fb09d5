// Backend stand-in (stands in for the app's server): what the home shell and its tabs ask for, seeded from
// seed.json "home". app/version: the seeded one of the platform asked. banner/list: the seeded ones. user/shareUrl:
// the user's invite code and share link. user/dailyVip: the daily membership offer, status 1 on the user's first ask
// of a day (it grants nothing). user/addTeenagersModelTime: 3 more minutes of teen-mode use today (the user's
// teenagersModeMinutes); at the daily limit the user is marked teenagersModeTimeout = 1. square/listNew, ai/info,
// ai/create: the square's AI characters, paged, "top" first. sign/date, sign/signIn: the days signed this month, signing
// today once. message/followList: the AIs a user follows (the user's follow_ai, seeded from "follows"; ai/followAi
// and ai/unFollowAi change it), each from home's AIs or any seed area that holds it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class HomeRoutes {

    private final BackendServer server;
    private final JsonObject seed;
    private final List<JsonObject> ais = new CopyOnWriteArrayList<>();
    /** user id -> the days signed, "yyyy-MM-dd" */
    private final Map<String, List<String>> signs = new HashMap<>();
    /** user id -> the day the daily offer was last shown */
    private final Map<String, String> dailyShown = new HashMap<>();
    private long lastAiId;

    HomeRoutes(BackendServer server) {
        this.server = server;
        seed = server.seed("home").getAsJsonObject();
        for (JsonElement ai : seed.getAsJsonArray("ais")) {
            addAi(ai.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("follows").entrySet()) {
            server.user(entry.getKey()).add("follow_ai", entry.getValue());
        }
        server.route("app/version", request -> seed.getAsJsonObject("version").get(request.param("platform")));
        server.route("banner/list", request -> seed.get("banners"));
        server.route("user/shareUrl", this::shareUrl);
        server.route("user/dailyVip", this::dailyVip);
        server.route("user/addTeenagersModelTime", this::addTeenTime);
        server.route("square/listNew", this::squareList);
        server.route("ai/info", this::aiInfo);
        server.route("ai/create", this::aiCreate);
        server.route("sign/date", this::signDate);
        server.route("sign/signIn", this::signIn);
        server.route("message/followList", this::followList);
    }

    private synchronized JsonObject addAi(JsonObject ai) {
        if (!ai.has("id")) {
            ai.addProperty("id", String.valueOf(lastAiId + 1));
        }
        lastAiId = Math.max(lastAiId, Long.parseLong(ai.get("id").getAsString()));
        ais.add(ai);
        return ai;
    }

    private JsonObject ai(String id) {
        for (JsonObject ai : ais) {
            if (ai.get("id").getAsString().equals(id)) {
                return ai;
            }
        }
        return null;
    }

    private Object shareUrl(Request request) {
        String userId = request.requireUser();
        JsonObject share = seed.getAsJsonObject("share");
        String code = "PD" + String.format("%06d", Long.parseLong(userId.replaceAll("\\D", "0")));
        JsonObject answer = new JsonObject();
        answer.addProperty("invite_code", code);
        answer.addProperty("reward_love_num", share.get("reward_love_num").getAsString());
        answer.addProperty("share_url", share.get("url").getAsString() + "?code=" + code);
        answer.addProperty("title", share.get("title").getAsString());
        answer.addProperty("image", share.get("image").getAsString());
        return answer;
    }

    private synchronized Object dailyVip(Request request) {
        String userId = request.requireUser();
        String today = LocalDate.now().toString();
        JsonObject answer = seed.getAsJsonObject("dailyVip").deepCopy();
        answer.addProperty("status", today.equals(dailyShown.put(userId, today)) ? 0 : 1);
        return answer;
    }

    private synchronized Object addTeenTime(Request request) {
        JsonObject user = server.user(request.requireUser());
        String today = LocalDate.now().toString();
        if (!user.has("teenagersModeDay") || !today.equals(user.get("teenagersModeDay").getAsString())) {
            user.addProperty("teenagersModeDay", today);
            user.addProperty("teenagersModeMinutes", 0);
            user.addProperty("teenagersModeTimeout", 0);
        }
        int minutes = user.get("teenagersModeMinutes").getAsInt() + 3;
        user.addProperty("teenagersModeMinutes", minutes);
        if (minutes >= seed.get("teenLimitMinutes").getAsInt()) {
            user.addProperty("teenagersModeTimeout", 1);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("minutes", minutes);
        answer.add("teenagersModeTimeout", user.get("teenagersModeTimeout"));
        return answer;
    }

    private Object squareList(Request request) {
        int page = Math.max(request.paramInt("pageNum", 1), 1);
        int size = Math.max(request.paramInt("pageSize", 10), 1);
        List<JsonObject> list = new ArrayList<>(ais);
        if ("top".equals(request.param("sort"))) {
            list.sort(Comparator.comparingInt((JsonObject ai) -> ai.has("top") ? ai.get("top").getAsInt() : 0).reversed());
        }
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, list.size()); i++) {
            pageItems.add(list.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", list.size());
        answer.add("data_list", pageItems);
        return answer;
    }

    private Object aiInfo(Request request) {
        JsonObject ai = ai(request.param("ai_id"));
        if (ai == null) {
            throw new Fail(400, "角色不存在");
        }
        return ai;
    }

    private Object aiCreate(Request request) {
        String userId = request.requireUser();
        String name = request.param("name");
        if (name == null || name.trim().isEmpty()) {
            throw new Fail(400, "请输入角色名称");
        }
        JsonObject ai = new JsonObject();
        ai.addProperty("name", name.trim());
        ai.addProperty("nickname", name.trim());
        ai.addProperty("description", request.param("description") == null ? "" : request.param("description"));
        ai.addProperty("authorId", userId);
        ai.addProperty("top", 0);
        return addAi(ai);
    }

    private synchronized Object signDate(Request request) {
        String userId = request.requireUser();
        String month = LocalDate.now().toString().substring(0, 7);
        List<String> signed = signs.getOrDefault(userId, new ArrayList<>());
        JsonArray dates = new JsonArray();
        signed.stream().filter(day -> day.startsWith(month)).forEach(dates::add);
        JsonObject user = server.user(userId);
        JsonObject answer = new JsonObject();
        answer.addProperty("able_sign", signed.contains(LocalDate.now().toString()) ? 0 : 1);
        answer.addProperty("is_member", user.has("memberStatus") ? user.get("memberStatus").getAsInt() : 0);
        answer.addProperty("get_num", "0");
        answer.add("data", dates);
        return answer;
    }

    private synchronized Object signIn(Request request) {
        String userId = request.requireUser();
        String today = LocalDate.now().toString();
        List<String> signed = signs.computeIfAbsent(userId, id -> new ArrayList<>());
        if (signed.contains(today)) {
            throw new Fail(400, "今日已签到");
        }
        signed.add(today);
        return today;
    }

    private synchronized Object followList(Request request) {
        String userId = request.requireUser();
        String keyword = request.param("keyword");
        int page = Math.max(request.paramInt("page", 1), 1);
        int size = Math.max(request.paramInt("page_size", 20), 1);
        List<JsonObject> items = new ArrayList<>();
        JsonArray followed = server.user(userId).getAsJsonArray("follow_ai");
        for (JsonElement id : followed == null ? new JsonArray() : followed) {
            String aiId = id.getAsString();
            JsonObject ai = ai(aiId);
            if (ai == null) {
                ai = server.ai(aiId);
            }
            if (ai == null || (keyword != null && !ai.get("nickname").getAsString().contains(keyword))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", aiId);
            item.addProperty("ai_id", aiId);
            item.addProperty("nickname", ai.get("nickname").getAsString());
            item.add("head_image", ai.get("avatar"));
            item.add("introduction", ai.has("description") ? ai.get("description") : ai.get("introduction"));
            items.add(item);
        }
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, items.size()); i++) {
            pageItems.add(items.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", items.size());
        answer.add("data_list", pageItems);
        return answer;
    }
}
