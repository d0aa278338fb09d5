// Backend stand-in (stands in for the app's server): the moments. Authors are users and the AI roles of seed.json
// "moments"; a user's feed holds their own moments and those of the roles in their circle. Likes toggle, comments
// and replies are stored and listed, a moment's author or a comment's writer may delete it, likes and comments of
// others on a user's moments are kept as unread interactions. Commenting where allowComment is 0 needs a purchase,
// and user_recharge/buyMessage answers unpaid, so it stays locked. Also the moments background.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class MomentsRoutes {

    private final BackendServer server;
    /** role id -> {id, nickname, head_image} */
    private final Map<Integer, JsonObject> roles = new LinkedHashMap<>();
    /** user id -> ids of the roles in the user's circle */
    private final Map<Integer, Set<Integer>> circles = new HashMap<>();
    /** {id, authorId, content, images [url], allowComment, createTime}, in posting order */
    private final List<JsonObject> moments = new ArrayList<>();
    /** moment id -> ids of those who like it, in liking order */
    private final Map<Integer, Set<Integer>> likes = new HashMap<>();
    /** {id, momentId, parentId, userId, replyUserId, content}, in writing order */
    private final List<JsonObject> comments = new ArrayList<>();
    /** {id, ownerId, momentId, userId, type (1 like, 2 comment), content, createTime, read} */
    private final List<JsonObject> interactions = new ArrayList<>();
    private final JsonArray backgrounds;
    private int lastId;

    MomentsRoutes(BackendServer server) {
        this.server = server;
        JsonObject seed = server.seed("moments").getAsJsonObject();
        for (JsonElement role : seed.getAsJsonArray("roles")) {
            roles.put(role.getAsJsonObject().get("id").getAsInt(), role.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> circle : seed.getAsJsonObject("circles").entrySet()) {
            Set<Integer> ids = circle(Integer.parseInt(circle.getKey()));
            circle.getValue().getAsJsonArray().forEach(id -> ids.add(id.getAsInt()));
        }
        for (JsonElement moment : seed.getAsJsonArray("moments")) {
            moments.add(moment.getAsJsonObject());
            lastId = Math.max(lastId, moment.getAsJsonObject().get("id").getAsInt());
        }
        backgrounds = seed.getAsJsonArray("backgrounds");
        server.route("moment/momentList", this::feed);
        server.route("moment/myMomentList", request -> list(request, byAuthor(me(request))));
        server.route("moment/aiMomentList", request -> list(request, byAuthor(request.paramInt("ai_id", -1))));
        server.route("moment/momentInfo", request -> {
            JsonObject moment = findMoment(request.paramInt("id", -1));
            return moment == null ? null : item(moment, me(request));
        });
        server.route("moment/momentLike", this::like);
        server.route("moment/momentComment", this::comment);
        server.route("moment/deleteMomentComment", this::deleteComment);
        server.route("moment/deleteMoment", this::deleteMoment);
        server.route("moment/addMoment", this::addMoment);
        server.route("moment/interactList", this::interactions);
        server.route("moment/roleList", this::roleList);
        server.route("moment/inviteJoinMoment", this::invite);
        server.route("moment/bgImageList", request -> backgrounds);
        server.route("moment/setMomentBgImage", this::setBackground);
        server.route("user_recharge/buyMessage", request -> {
            me(request);
            throw new Fail(402, "支付未完成，评论仍未解锁");
        });
    }

    private int me(Request request) {
        return Integer.parseInt(request.requireUser());
    }

    private Set<Integer> circle(int userId) {
        return circles.computeIfAbsent(userId, id -> new LinkedHashSet<>());
    }

    private JsonObject findMoment(int id) {
        return moments.stream().filter(m -> m.get("id").getAsInt() == id).findFirst().orElse(null);
    }

    private JsonObject findComment(int id) {
        return comments.stream().filter(c -> c.get("id").getAsInt() == id).findFirst().orElse(null);
    }

    private java.util.function.Predicate<JsonObject> byAuthor(int authorId) {
        return moment -> moment.get("authorId").getAsInt() == authorId;
    }

    /** Newest first, one page (page from 1). */
    private List<JsonObject> page(Request request, java.util.function.Predicate<JsonObject> filter) {
        // A page or page_size below 1 is raised to 1. For example, page 3 with size 10 skips 20
        // matching moments and returns at most the next 10.
        int page = Math.max(1, request.paramInt("page", 1));
        int size = Math.max(1, request.paramInt("page_size", 10));
        return moments.stream().filter(filter)
                .sorted(Comparator.comparing((JsonObject m) -> m.get("createTime").getAsLong())
                        .thenComparing(m -> m.get("id").getAsInt()).reversed())
                .skip((long) (page - 1) * size).limit(size).collect(Collectors.toList());
    }

    private JsonObject list(Request request, java.util.function.Predicate<JsonObject> filter) {
        int me = me(request);
        JsonArray list = new JsonArray();
        page(request, filter).forEach(moment -> list.add(item(moment, me)));
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private Object feed(Request request) {
        int me = me(request);
        Set<Integer> circle = circle(me);
        JsonObject data = list(request, m -> m.get("authorId").getAsInt() == me || circle.contains(m.get("authorId").getAsInt()));
        List<JsonObject> unread = interactions.stream()
                .filter(i -> i.get("ownerId").getAsInt() == me && !i.get("read").getAsBoolean()).collect(Collectors.toList());
        JsonObject unReadData = new JsonObject();
        unReadData.addProperty("count", unread.size());
        // The avatar belongs to the writer of the most recently recorded unread interaction. The
        // counts drop only after interactList has marked those interactions as read.
        unReadData.addProperty("avatar", unread.isEmpty() ? "" : person(unread.get(unread.size() - 1).get("userId").getAsInt()).get("head_image").getAsString());
        data.add("unReadData", unReadData);
        return data;
    }

    /** {id, nickname, head_image} of a role or a user. */
    private JsonObject person(int id) {
        JsonObject role = roles.get(id);
        if (role != null) {
            return role.deepCopy();
        }
        JsonObject user = server.user(String.valueOf(id));
        JsonObject person = new JsonObject();
        person.addProperty("id", id);
        person.addProperty("nickname", user == null || !user.has("nickname") ? "" : user.get("nickname").getAsString());
        person.addProperty("head_image", user == null || !user.has("avatar") ? "" : user.get("avatar").getAsString());
        return person;
    }

    /** The moment as the viewer sees it. */
    private JsonObject item(JsonObject moment, int viewer) {
        int id = moment.get("id").getAsInt();
        int author = moment.get("authorId").getAsInt();
        boolean byRole = roles.containsKey(author);
        // The empty default set is not put into likes, so showing a moment never adds a likes
        // entry.
        Set<Integer> likers = likes.getOrDefault(id, new LinkedHashSet<>());
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.add("user", person(author));
        item.addProperty("content", moment.get("content").getAsString());
        JsonArray images = new JsonArray();
        if (moment.has("images")) {
            for (JsonElement url : moment.getAsJsonArray("images")) {
                JsonObject image = new JsonObject();
                image.addProperty("url", url.getAsString());
                images.add(image);
            }
        }
        item.add("images", images);
        item.addProperty("privacy", byRole ? 0 : 1);
        item.addProperty("sourceType", byRole ? 2 : 1);
        item.addProperty("aiLabel", byRole ? "AI" : "");
        // The author always sees 1, and so does anyone viewing a moment with no allowComment
        // field. These are the same cases in which comment() lets a comment through.
        item.addProperty("allowComment", author == viewer || !moment.has("allowComment") ? 1 : moment.get("allowComment").getAsInt());
        item.addProperty("createTime", moment.get("createTime").getAsLong());
        item.addProperty("likeStatus", likers.contains(viewer) ? 1 : 0);
        item.addProperty("likeCount", likers.size());
        item.addProperty("likeNames", likers.stream().map(p -> person(p).get("nickname").getAsString()).collect(Collectors.joining("，")));
        JsonArray list = new JsonArray();
        for (JsonObject comment : comments) {
            if (comment.get("momentId").getAsInt() != id) {
                continue;
            }
            boolean reply = comment.get("parentId").getAsInt() > 0;
            JsonObject row = new JsonObject();
            row.addProperty("commentId", comment.get("id").getAsInt());
            row.addProperty("level", reply ? 1 : 0);
            row.addProperty("replyType", reply ? 1 : 0);
            row.add("user", person(comment.get("userId").getAsInt()));
            if (reply) {
                row.add("replyUser", person(comment.get("replyUserId").getAsInt()));
            }
            row.addProperty("content", comment.get("content").getAsString());
            list.add(row);
        }
        item.add("comments", list);
        return item;
    }

    private JsonObject requireMoment(Request request, String param) {
        JsonObject moment = findMoment(request.paramInt(param, -1));
        if (moment == null) {
            throw new Fail(404, "动态不存在");
        }
        return moment;
    }

    /** Tells a user that someone else liked or commented on their moment. */
    private void notifyAuthor(JsonObject moment, int from, int type, String content) {
        int owner = moment.get("authorId").getAsInt();
        // Liking or commenting on one's own moment records nothing, and neither does any action on
        // a role's moment.
        if (owner == from || roles.containsKey(owner)) {
            return;
        }
        JsonObject interaction = new JsonObject();
        interaction.addProperty("id", ++lastId);
        interaction.addProperty("ownerId", owner);
        interaction.addProperty("momentId", moment.get("id").getAsInt());
        interaction.addProperty("userId", from);
        interaction.addProperty("type", type);
        interaction.addProperty("content", content);
        interaction.addProperty("createTime", System.currentTimeMillis() / 1000);
        interaction.addProperty("read", false);
        interactions.add(interaction);
    }

    private Object like(Request request) {
        int me = me(request);
        JsonObject moment = requireMoment(request, "id");
        Set<Integer> likers = likes.computeIfAbsent(moment.get("id").getAsInt(), id -> new LinkedHashSet<>());
        // When remove returns false, the viewer had not liked the moment, so the like is added and
        // reported. Calling again takes the like back, but the interaction recorded earlier stays.
        if (!likers.remove(me)) {
            likers.add(me);
            notifyAuthor(moment, me, 1, "");
        }
        return null;
    }

    private Object comment(Request request) {
        int me = me(request);
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Fail(400, "评论内容不能为空");
        }
        JsonObject moment = requireMoment(request, "moment_id");
        if (moment.has("allowComment") && moment.get("allowComment").getAsInt() == 0 && moment.get("authorId").getAsInt() != me) {
            throw new Fail(403, "评论需解锁后才能发送");
        }
        int parentId = request.paramInt("parent_id", 0);
        JsonObject parent = parentId > 0 ? findComment(parentId) : null;
        if (parentId > 0 && (parent == null || parent.get("momentId").getAsInt() != moment.get("id").getAsInt())) {
            throw new Fail(404, "评论不存在");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", ++lastId);
        comment.addProperty("momentId", moment.get("id").getAsInt());
        comment.addProperty("parentId", parentId);
        comment.addProperty("userId", me);
        comment.addProperty("replyUserId", parent == null ? 0 : parent.get("userId").getAsInt());
        comment.addProperty("content", content.trim());
        comments.add(comment);
        notifyAuthor(moment, me, 2, content.trim());
        JsonObject data = new JsonObject();
        data.addProperty("id", comment.get("id").getAsInt());
        return data;
    }

    private Object deleteComment(Request request) {
        int me = me(request);
        JsonObject comment = findComment(request.paramInt("id", -1));
        if (comment == null) {
            throw new Fail(404, "评论不存在");
        }
        JsonObject moment = findMoment(comment.get("momentId").getAsInt());
        if (comment.get("userId").getAsInt() != me && moment.get("authorId").getAsInt() != me) {
            throw new Fail(403, "只能删除自己的评论");
        }
        int id = comment.get("id").getAsInt();
        // Removes the comment and every comment whose parentId is its id. A comment whose parentId
        // is the id of one of those replies is kept.
        comments.removeIf(c -> c.get("id").getAsInt() == id || c.get("parentId").getAsInt() == id);
        return null;
    }

    private Object deleteMoment(Request request) {
        int me = me(request);
        JsonObject moment = requireMoment(request, "id");
        if (moment.get("authorId").getAsInt() != me) {
            throw new Fail(403, "只能删除自己的动态");
        }
        int id = moment.get("id").getAsInt();
        moments.remove(moment);
        likes.remove(id);
        comments.removeIf(c -> c.get("momentId").getAsInt() == id);
        interactions.removeIf(i -> i.get("momentId").getAsInt() == id);
        return null;
    }

    private Object addMoment(Request request) {
        int me = me(request);
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Fail(400, "动态内容不能为空");
        }
        JsonObject moment = new JsonObject();
        moment.addProperty("id", ++lastId);
        moment.addProperty("authorId", me);
        moment.addProperty("content", content.trim());
        moment.add("images", new JsonArray());
        moment.addProperty("createTime", System.currentTimeMillis() / 1000);
        moments.add(moment);
        JsonObject data = new JsonObject();
        data.addProperty("id", lastId);
        return data;
    }

    private Object interactions(Request request) {
        int me = me(request);
        JsonArray list = new JsonArray();
        for (int i = interactions.size() - 1; i >= 0; i--) {
            JsonObject interaction = interactions.get(i);
            if (interaction.get("ownerId").getAsInt() != me) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", interaction.get("id").getAsInt());
            row.addProperty("momentId", interaction.get("momentId").getAsInt());
            row.add("user", person(interaction.get("userId").getAsInt()));
            row.addProperty("type", interaction.get("type").getAsInt());
            row.addProperty("content", interaction.get("content").getAsString());
            row.addProperty("createTime", interaction.get("createTime").getAsLong());
            list.add(row);
            interaction.addProperty("read", true);
        }
        return list;
    }

    private Object roleList(Request request) {
        Set<Integer> circle = circle(me(request));
        JsonArray list = new JsonArray();
        for (JsonObject role : roles.values()) {
            JsonObject row = role.deepCopy();
            row.addProperty("joined", circle.contains(role.get("id").getAsInt()) ? 1 : 0);
            list.add(row);
        }
        return list;
    }

    private Object invite(Request request) {
        Set<Integer> circle = circle(me(request));
        String ids = request.param("ai_ids");
        if (ids == null || ids.trim().isEmpty()) {
            throw new Fail(400, "请选择要邀请的角色");
        }
        List<Integer> invited = new ArrayList<>();
        for (String id : ids.split(",")) {
            int roleId;
            try {
                roleId = Integer.parseInt(id.trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "角色编号有误: " + id);
            }
            if (!roles.containsKey(roleId)) {
                throw new Fail(404, "角色不存在: " + id);
            }
            invited.add(roleId);
        }
        // Every id is parsed and checked before any is added. If one id is bad, the whole call
        // fails and the circle stays as it was.
        circle.addAll(invited);
        return null;
    }

    private Object setBackground(Request request) {
        int me = me(request);
        String id = request.param("resource_id");
        for (JsonElement background : backgrounds) {
            if (background.getAsJsonObject().get("id").getAsString().equals(id)) {
                server.user(String.valueOf(me)).addProperty("background", background.getAsJsonObject().get("url").getAsString());
                return null;
            }
        }
        throw new Fail(404, "背景图不存在");
    }
}
