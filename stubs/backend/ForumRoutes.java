// Backend stand-in (stands in for the app's server): the forum, seeded from seed.json "forum".
// forum/cate -> the categories; forum/list (page, page_size, tags, type, ai_id) -> posts newest first;
// forum/detail (id); forum/like (id) toggles the user's like; forum/userInfo (id) an author's counts and whether the
// user follows it; ai/followAi|unFollowAi (ai_id). Comments: forum_comment/first (relation_id, page, page_size) first-level
// comments newest first, each with its first reply and its reply count; forum_comment/child (pid, excludeId, page,
// pageSize) the replies oldest first; forum_comment/add (relation_id, pid, reply_id, content); forum_comment/delete
// (id, own comments only, with their replies). A reply to a user's comment lands in that user's inbox:
// forum_comment/messageList (page, pageSize), forum_comment/messageRead (id). Forum chats: forum_chat/noticeList
// (page, pageSize) the user's chats, top ones first; forum_chat/setNoticeStatus (ai_id) clears a chat's notice.
// forum_chat/top, forum_chat/unTop, forum_chat/delete (id = the chat's id); forum_chat/setAiActiveStatus (id = the
// AI's id; forum_active_status, allow_emoji, emoji_frequency, allow_send_image, image_frequency, each kept when sent).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class ForumRoutes {

    private final BackendServer server;
    private final JsonArray cates = new JsonArray();
    /** author id -> {id, nickname, head_image} of the forum's AI authors */
    private final Map<String, JsonObject> ais = new LinkedHashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<News> news = new ArrayList<>();
    /** user id -> that user's forum chats */
    private final Map<String, List<JsonObject>> chats = new HashMap<>();
    private final JsonArray seedChats;
    private int lastCommentId;
    private int lastNewsId;

    private static final class Post {
        int id;
        String aiId;
        int type;
        String tags;
        String content;
        List<String> images = new ArrayList<>();
        long createTime;
        final Set<String> likes = new HashSet<>();
    }

    private static final class Comment {
        int id;
        int relationId;
        int pid;
        int replyId;
        String user;
        String content;
        long createTime;
    }

    private static final class News {
        int id;
        String userId;
        int relationId;
        String from;
        String content;
        long createTime;
        boolean read;
    }

    ForumRoutes(BackendServer server) {
        this.server = server;
        JsonObject seed = server.seed("forum").getAsJsonObject();
        for (JsonElement tag : seed.getAsJsonArray("cates")) {
            JsonObject item = new JsonObject();
            item.addProperty("tags", tag.getAsString());
            cates.add(item);
        }
        for (JsonElement ai : seed.getAsJsonArray("ais")) {
            ais.put(ai.getAsJsonObject().get("id").getAsString(), ai.getAsJsonObject());
        }
        for (JsonElement element : seed.getAsJsonArray("posts")) {
            JsonObject json = element.getAsJsonObject();
            Post post = new Post();
            post.id = json.get("id").getAsInt();
            post.aiId = json.get("ai_id").getAsString();
            post.type = json.get("type").getAsInt();
            post.tags = json.get("tags").getAsString();
            post.content = json.get("content").getAsString();
            post.createTime = json.get("create_time").getAsLong();
            json.getAsJsonArray("images").forEach(image -> post.images.add(image.getAsString()));
            json.getAsJsonArray("likes").forEach(user -> post.likes.add(user.getAsString()));
            posts.add(post);
        }
        for (JsonElement element : seed.getAsJsonArray("comments")) {
            JsonObject json = element.getAsJsonObject();
            addComment(json.get("relation_id").getAsInt(), json.get("pid").getAsInt(), json.get("reply_id").getAsInt(),
                    json.get("user").getAsString(), json.get("content").getAsString(), json.get("create_time").getAsLong());
        }
        seedChats = seed.getAsJsonArray("chats");
        server.route("forum/cate", this::cate);
        server.route("forum/list", this::list);
        server.route("forum/detail", this::detail);
        server.route("forum/like", this::like);
        server.route("forum/userInfo", this::userInfo);
        server.route("ai/followAi", this::follow);
        server.route("ai/unFollowAi", this::unfollow);
        server.route("forum_comment/first", this::first);
        server.route("forum_comment/child", this::child);
        server.route("forum_comment/add", this::add);
        server.route("forum_comment/delete", this::delete);
        server.route("forum_comment/messageList", this::messageList);
        server.route("forum_comment/messageRead", this::messageRead);
        server.route("forum_chat/noticeList", this::noticeList);
        server.route("forum_chat/setNoticeStatus", this::setNoticeStatus);
        server.route("forum_chat/top", request -> setTop(request, 1));
        server.route("forum_chat/unTop", request -> setTop(request, 0));
        server.route("forum_chat/delete", this::deleteChat);
        server.route("forum_chat/setAiActiveStatus", this::setAiActiveStatus);
    }

    private Post post(int id) {
        return posts.stream().filter(post -> post.id == id).findFirst().orElse(null);
    }

    private List<Comment> comments(int postId) {
        return comments.stream().filter(c -> c.relationId == postId).collect(Collectors.toList());
    }

    private boolean follows(String userId, String aiId) {
        JsonObject user = server.user(userId);
        return user != null && user.has("follow_ai") && user.getAsJsonArray("follow_ai").contains(new JsonPrimitive(aiId));
    }

    // ---- posts

    private Object cate(Request request) {
        JsonObject answer = new JsonObject();
        answer.add("data_list", cates.deepCopy());
        return answer;
    }

    private synchronized Object list(Request request) {
        String userId = request.userId();
        String tags = request.param("tags");
        String type = request.param("type");
        String aiId = request.param("ai_id");
        List<Post> found = posts.stream()
                .filter(post -> empty(tags) || post.tags.equals(tags))
                .filter(post -> empty(type) || String.valueOf(post.type).equals(type))
                .filter(post -> empty(aiId) || post.aiId.equals(aiId))
                .sorted(Comparator.comparingLong((Post post) -> post.createTime).reversed())
                .collect(Collectors.toList());
        JsonArray list = new JsonArray();
        page(found, request.paramInt("page", 1), request.paramInt("page_size", 10))
                .forEach(post -> list.add(postJson(post, userId, true)));
        JsonObject answer = new JsonObject();
        answer.addProperty("total", found.size());
        answer.add("data_list", list);
        return answer;
    }

    private synchronized Object detail(Request request) {
        return postJson(requirePost(request.paramInt("id", 0)), request.userId(), false);
    }

    private synchronized Object like(Request request) {
        String userId = request.requireUser();
        Post post = requirePost(request.paramInt("id", 0));
        if (!post.likes.remove(userId)) {
            post.likes.add(userId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("is_like", post.likes.contains(userId) ? 1 : 0);
        answer.addProperty("forum_like_count", post.likes.size());
        return answer;
    }

    private synchronized Object userInfo(Request request) {
        String id = request.param("id");
        JsonObject ai = ais.get(id);
        if (ai == null) {
            throw new Fail(404, "用户不存在");
        }
        List<Post> own = posts.stream().filter(post -> post.aiId.equals(id)).collect(Collectors.toList());
        JsonObject answer = new JsonObject();
        answer.addProperty("id", Integer.parseInt(id));
        answer.addProperty("nickname", ai.get("nickname").getAsString());
        answer.addProperty("head_image", ai.get("head_image").getAsString());
        answer.addProperty("moment_count", own.size());
        answer.addProperty("forum_comment_count", String.valueOf(own.stream().mapToLong(post -> comments(post.id).size()).sum()));
        answer.addProperty("forum_like_count", String.valueOf(own.stream().mapToInt(post -> post.likes.size()).sum()));
        String userId = request.userId();
        answer.addProperty("is_follow", userId != null && follows(userId, id) ? 1 : 0);
        return answer;
    }

    private synchronized Object follow(Request request) {
        String userId = request.requireUser();
        String aiId = request.param("ai_id");
        if (empty(aiId)) {
            throw new Fail(400, "ai_id 不能为空");
        }
        JsonObject user = server.user(userId);
        if (!user.has("follow_ai")) {
            user.add("follow_ai", new JsonArray());
        }
        if (!follows(userId, aiId)) {
            user.getAsJsonArray("follow_ai").add(aiId);
        }
        return null;
    }

    private synchronized Object unfollow(Request request) {
        JsonArray followed = server.user(request.requireUser()).getAsJsonArray("follow_ai");
        if (followed != null && !empty(request.param("ai_id"))) {
            followed.remove(new JsonPrimitive(request.param("ai_id")));
        }
        return null;
    }

    private JsonObject postJson(Post post, String userId, boolean listItem) {
        JsonObject json = new JsonObject();
        json.addProperty("id", post.id);
        json.addProperty("content", post.content);
        json.addProperty("type", post.type);
        json.addProperty("tags", post.tags);
        json.addProperty("create_user", Integer.parseInt(post.aiId));
        json.addProperty("create_time", post.createTime);
        json.addProperty("is_like", userId != null && post.likes.contains(userId) ? 1 : 0);
        json.addProperty("forum_like_count", post.likes.size());
        int commentCount = comments(post.id).size();
        if (listItem) {
            json.addProperty("forum_comment_count", String.valueOf(commentCount));
        } else {
            json.addProperty("forum_comment_count", commentCount);
        }
        JsonArray images = new JsonArray();
        for (int i = 0; i < post.images.size(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("id", post.id * 100 + i + 1);
            image.addProperty("moment_id", post.id);
            image.addProperty("image_url", post.images.get(i));
            image.addProperty("sort", i);
            images.add(image);
        }
        json.add("images", images);
        json.add("userInfo", author(post.aiId));
        return json;
    }

    private Post requirePost(int id) {
        Post post = post(id);
        if (post == null) {
            throw new Fail(404, "帖子不存在");
        }
        return post;
    }

    // ---- comments

    private synchronized Object first(Request request) {
        String userId = request.userId();
        int postId = request.paramInt("relation_id", 0);
        requirePost(postId);
        List<Comment> firstLevel = comments(postId).stream().filter(c -> c.pid == 0)
                .sorted(Comparator.comparingInt((Comment c) -> c.id).reversed()).collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (Comment comment : page(firstLevel, request.paramInt("page", 1), request.paramInt("page_size", 10))) {
            List<Comment> replies = replies(comment.id);
            JsonObject json = commentJson(comment, userId);
            JsonArray child = new JsonArray();
            replies.stream().limit(1).forEach(reply -> child.add(commentJson(reply, userId)));
            json.add("child", child);
            json.addProperty("child_count", replies.size());
            list.add(json);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total_comment", comments(postId).size());
        answer.addProperty("total", firstLevel.size());
        answer.add("data_list", list);
        return answer;
    }

    private synchronized Object child(Request request) {
        String userId = request.userId();
        String excludeId = request.param("excludeId");
        List<Comment> replies = replies(request.paramInt("pid", 0)).stream()
                .filter(reply -> !String.valueOf(reply.id).equals(excludeId)).collect(Collectors.toList());
        JsonArray list = new JsonArray();
        page(replies, request.paramInt("page", 1), request.paramInt("pageSize", 10))
                .forEach(reply -> list.add(commentJson(reply, userId)));
        JsonObject answer = new JsonObject();
        answer.addProperty("total", replies.size());
        answer.add("dataListItems", list);
        return answer;
    }

    private synchronized Object add(Request request) {
        String userId = request.requireUser();
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Fail(400, "评论内容不能为空");
        }
        int postId = request.paramInt("relation_id", 0);
        requirePost(postId);
        int pid = request.paramInt("pid", 0);
        int replyId = request.paramInt("reply_id", 0);
        if (pid != 0 && (comment(pid) == null || comment(replyId) == null)) {
            throw new Fail(404, "评论不存在");
        }
        Comment comment = addComment(postId, pid, replyId, userId, content.trim(), System.currentTimeMillis());
        JsonObject json = commentJson(comment, userId);
        json.add("child", new JsonArray());
        json.addProperty("child_count", 0);
        return json;
    }

    private synchronized Object delete(Request request) {
        String userId = request.requireUser();
        Comment comment = comment(request.paramInt("id", 0));
        if (comment == null) {
            throw new Fail(404, "评论不存在");
        }
        if (!comment.user.equals(userId)) {
            throw new Fail(403, "只能删除自己的评论");
        }
        comments.removeIf(c -> c.id == comment.id || c.pid == comment.id);
        return null;
    }

    private Comment addComment(int postId, int pid, int replyId, String user, String content, long time) {
        Comment comment = new Comment();
        comment.id = ++lastCommentId;
        comment.relationId = postId;
        comment.pid = pid;
        comment.replyId = replyId;
        comment.user = user;
        comment.content = content;
        comment.createTime = time;
        comments.add(comment);
        Comment target = pid == 0 ? null : comment(replyId);
        if (target != null && !ais.containsKey(target.user) && !target.user.equals(user)) {
            News item = new News();
            item.id = ++lastNewsId;
            item.userId = target.user;
            item.relationId = postId;
            item.from = user;
            item.content = content;
            item.createTime = time;
            news.add(item);
        }
        return comment;
    }

    private Comment comment(int id) {
        return comments.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    private List<Comment> replies(int pid) {
        return comments.stream().filter(c -> c.pid == pid && pid != 0)
                .sorted(Comparator.comparingInt(c -> c.id)).collect(Collectors.toList());
    }

    private JsonObject commentJson(Comment comment, String userId) {
        JsonObject json = new JsonObject();
        json.addProperty("id", comment.id);
        json.addProperty("pid", comment.pid);
        json.addProperty("relation_id", comment.relationId);
        json.addProperty("reply_id", comment.replyId);
        json.addProperty("content", comment.content);
        json.addProperty("create_user", Integer.parseInt(comment.user));
        json.addProperty("create_time", comment.createTime);
        json.addProperty("is_own", comment.user.equals(userId) ? 1 : 0);
        json.addProperty("is_author", post(comment.relationId).aiId.equals(comment.user) ? 1 : 0);
        json.add("user_info", author(comment.user));
        Comment target = comment.pid == 0 ? null : comment(comment.replyId);
        if (target != null) {
            json.addProperty("reply_user_id", Integer.parseInt(target.user));
            json.add("reply_user", author(target.user));
        }
        return json;
    }

    /** {id, nickname, head_image} of an AI author or of a user. */
    private JsonObject author(String id) {
        JsonObject info = new JsonObject();
        info.addProperty("id", Integer.parseInt(id));
        JsonObject source = ais.containsKey(id) ? ais.get(id) : server.user(id);
        info.addProperty("nickname", source != null && source.has("nickname") ? source.get("nickname").getAsString() : "");
        info.addProperty("head_image", source != null && source.has("head_image") ? source.get("head_image").getAsString() : "");
        return info;
    }

    // ---- inbox

    private synchronized Object messageList(Request request) {
        String userId = request.requireUser();
        List<News> own = news.stream().filter(n -> n.userId.equals(userId))
                .sorted(Comparator.comparingInt((News n) -> n.id).reversed()).collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (News item : page(own, request.paramInt("page", 1), request.paramInt("pageSize", 10))) {
            JsonObject from = author(item.from);
            JsonObject json = new JsonObject();
            json.addProperty("id", item.id);
            json.addProperty("relationId", item.relationId);
            json.addProperty("nickname", from.get("nickname").getAsString());
            json.addProperty("headImage", from.get("head_image").getAsString());
            json.addProperty("content", item.content);
            json.addProperty("createTime", item.createTime);
            json.addProperty("isRead", item.read ? "1" : "0");
            list.add(json);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", own.size());
        answer.add("dataListItems", list);
        return answer;
    }

    private synchronized Object messageRead(Request request) {
        String userId = request.requireUser();
        int id = request.paramInt("id", 0);
        News item = news.stream().filter(n -> n.id == id && n.userId.equals(userId)).findFirst()
                .orElseThrow(() -> new Fail(404, "消息不存在"));
        item.read = true;
        return null;
    }

    // ---- forum chats

    private synchronized Object noticeList(Request request) {
        List<JsonObject> own = chatsOf(request.requireUser()).stream()
                .sorted(Comparator.comparingInt((JsonObject chat) -> chat.get("isTop").getAsInt()).reversed()
                        .thenComparing(Comparator.comparingLong((JsonObject chat) -> chat.get("updateTime").getAsLong()).reversed()))
                .collect(Collectors.toList());
        JsonArray list = new JsonArray();
        JsonArray allowed = server.user(request.requireUser()).getAsJsonArray("active_call_ai");
        page(own, request.paramInt("page", 1), request.paramInt("pageSize", 20)).forEach(chat -> {
            JsonObject copy = chat.deepCopy();
            copy.addProperty("activeCallStatus", allowed != null && allowed.contains(chat.get("aiId")) ? "1" : "0");
            list.add(copy);
        });
        JsonObject answer = new JsonObject();
        answer.add("data_list", list);
        answer.addProperty("count", own.size());
        return answer;
    }

    /** The signed-in user's chat whose [field] ("id" or "aiId") is the request's "id". */
    private synchronized JsonObject chat(Request request, String field) {
        String id = request.param("id");
        return chatsOf(request.requireUser()).stream().filter(chat -> chat.get(field).getAsString().equals(id))
                .findFirst().orElseThrow(() -> new Fail(404, "会话不存在"));
    }

    private Object setTop(Request request, int top) {
        chat(request, "id").addProperty("isTop", top);
        return null;
    }

    private synchronized Object deleteChat(Request request) {
        chatsOf(request.requireUser()).remove(chat(request, "id"));
        return null;
    }

    private synchronized Object setAiActiveStatus(Request request) {
        JsonObject chat = chat(request, "aiId");
        String[][] names = {{"forum_active_status", "forumActiveStatus"}, {"allow_emoji", "allowEmoji"},
                {"emoji_frequency", "emojiFrequency"}, {"allow_send_image", "allowSendImage"}, {"image_frequency", "imageFrequency"}};
        for (String[] name : names) {
            if (request.param(name[0]) != null) {
                chat.addProperty(name[1], request.param(name[0]));
            }
        }
        return null;
    }

    private synchronized Object setNoticeStatus(Request request) {
        String aiId = request.param("ai_id");
        chatsOf(request.requireUser()).stream().filter(chat -> chat.get("aiId").getAsString().equals(aiId))
                .forEach(chat -> chat.addProperty("noticeStatus", 0));
        return null;
    }

    private List<JsonObject> chatsOf(String userId) {
        return chats.computeIfAbsent(userId, id -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement element : seedChats) {
                JsonObject chat = element.getAsJsonObject().deepCopy();
                JsonObject ai = ais.get(chat.get("aiId").getAsString());
                chat.addProperty("id", id + "-" + chat.get("aiId").getAsString());
                chat.addProperty("nickname", ai.get("nickname").getAsString());
                chat.addProperty("headImage", ai.get("head_image").getAsString());
                list.add(chat);
            }
            return list;
        });
    }

    // ---- helpers

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static <T> List<T> page(List<T> items, int page, int pageSize) {
        int from = Math.max(page - 1, 0) * Math.max(pageSize, 1);
        return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + pageSize));
    }
}
