// Backend stand-in (stands in for the app's server): accounts. Image captchas and the codes "sent" to a phone or an
// e-mail are made here and kept (tests read them with of(server).codeFor(account) / lastImageCaptcha()); sign-up,
// password and code log-in, password change, binding a phone or an e-mail, real name, user info and profile,
// invitation code, teen mode, the blacklist, log-out, cancelling the account, and buying voice auto-play (never paid
// here).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class AccountRoutes {

    private static final Map<BackendServer, AccountRoutes> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());
    private static final String CAPTCHA_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Pattern ID_NUMBER = Pattern.compile("\\d{17}[\\dXx]");

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    /** who asked (user id, "" before log-in) -> text of the last image captcha shown to them */
    private final Map<String, String> imageCaptchas = new ConcurrentHashMap<>();
    private volatile String lastImageCaptcha;
    /** phone number or e-mail (lower case) -> the code last sent to it, until it is used */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** the blocked authors, each {user_id, author_id, nickname, avatar} */
    private final JsonArray bans;

    AccountRoutes(BackendServer server) {
        this.server = server;
        JsonObject seed = server.seed("account").getAsJsonObject();
        bans = seed.getAsJsonArray("bans");
        BY_SERVER.put(server, this);
        server.route("user/imageCaptcha", this::imageCaptcha);
        server.route("user/captcha", request -> sendCode(request, request.param("mobile"), request.param("image_captcha")));
        server.route("user/emailCaptcha", request -> sendCode(request, request.param("email"), request.param("captcha")));
        server.route("user/pwdLogin", this::passwordLogin);
        server.route("user/mobileLogin", this::codeLogin);
        server.route("user/register", request -> register(request.param("phone"), null, request.param("code"),
                request.param("password"), request.param("password")));
        server.route("user/emailSetup", request -> register(null, request.param("email"), request.param("captcha"),
                request.param("password"), request.param("password_confirm")));
        server.route("user/password", this::changePassword);
        server.route("user/phone", request -> bind(request, "phone", request.param("phone"), request.param("code")));
        server.route("user/email", request -> bind(request, "email", request.param("email"), request.param("code")));
        server.route("user/authRealName", this::realName);
        server.route("user/info", request -> info(server.user(request.requireUser())));
        server.route("user/update", this::update);
        server.route("user/enterInviteCode", this::enterInviteCode);
        server.route("user/setModel", this::setModel);
        server.route("user/myBanList", this::banList);
        server.route("author/banUser", this::ban);
        server.route("user/logout", this::logout);
        server.route("user/remove", this::remove);
        server.route("user_recharge/openAutoVoice", request -> {
            request.requireUser();
            throw new Fail(402, "支付未完成，未开通");
        });
    }

    /** The account routes of a running stand-in. */
    public static AccountRoutes of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    /** The code last sent to a phone number or an e-mail and not used yet, null if none. */
    public String codeFor(String account) {
        return account == null ? null : codes.get(account.trim().toLowerCase(Locale.ROOT));
    }

    /** The text of the image captcha shown last. */
    public String lastImageCaptcha() {
        return lastImageCaptcha;
    }

    private Object imageCaptcha(Request request) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CAPTCHA_LETTERS.charAt(random.nextInt(CAPTCHA_LETTERS.length())));
        }
        imageCaptchas.put(client(request), text.toString());
        lastImageCaptcha = text.toString();
        JsonObject answer = new JsonObject();
        answer.addProperty("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(png(text.toString())));
        return answer;
    }

    private static byte[] png(String text) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setColor(new Color(0x7B5CFF));
        graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, 30));
        graphics.drawString(text, 14, 33);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Sends (keeps) a new 6-digit code for the account once the image captcha is answered right. */
    private Object sendCode(Request request, String account, String captcha) {
        if (isBlank(account)) {
            throw new Fail(400, "请输入手机号或邮箱");
        }
        String expected = imageCaptchas.get(client(request));
        if (expected == null || captcha == null || !expected.equalsIgnoreCase(captcha.trim())) {
            throw new Fail(400, "图形验证码错误");
        }
        codes.put(key(account), String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000)));
        return null;
    }

    /** Checks the code sent to the account; a right code can be used once. */
    private void useCode(String account, String code) {
        String expected = codes.get(key(account));
        if (expected == null || code == null || !expected.equals(code.trim())) {
            throw new Fail(400, "验证码错误");
        }
        codes.remove(key(account));
    }

    private Object passwordLogin(Request request) {
        String phone = request.param("phone");
        JsonObject user = isBlank(phone) ? find("email", request.param("email")) : find("phone", phone);
        String password = request.param("password");
        if (user == null || password == null || !password.equals(text(user, "password"))) {
            throw new Fail(400, "账号或密码错误");
        }
        return login(user, 0);
    }

    private Object codeLogin(Request request) {
        String phone = request.param("mobile");
        useCode(phone, request.param("captcha"));
        JsonObject user = find("phone", phone);
        if (user != null) {
            return login(user, 0);
        }
        user = new JsonObject();
        user.addProperty("phone", phone.trim());
        user.addProperty("nickname", "用户" + tail(phone));
        server.addUser(user);
        return login(user, 1);
    }

    private Object login(JsonObject user, int registered) {
        JsonObject answer = new JsonObject();
        answer.addProperty("token", server.issueToken(text(user, "id")));
        answer.addProperty("is_register", registered);
        return answer;
    }

    private Object register(String phone, String email, String code, String password, String confirm) {
        String field = phone != null ? "phone" : "email";
        String account = phone != null ? phone : email;
        if (isBlank(account)) {
            throw new Fail(400, "请输入手机号或邮箱");
        }
        if (isBlank(password)) {
            throw new Fail(400, "请输入密码");
        }
        if (!password.equals(confirm)) {
            throw new Fail(400, "两次输入的密码不一致");
        }
        if (find(field, account) != null) {
            throw new Fail(400, "该账号已注册");
        }
        useCode(account, code);
        JsonObject user = new JsonObject();
        user.addProperty(field, account.trim());
        user.addProperty("password", password);
        user.addProperty("nickname", "用户" + tail(account));
        server.addUser(user);
        return null;
    }

    private Object changePassword(Request request) {
        String phone = request.param("phone");
        String field = isBlank(phone) ? "email" : "phone";
        String account = isBlank(phone) ? request.param("email") : phone;
        JsonObject user = find(field, account);
        if (user == null) {
            throw new Fail(400, "账号不存在");
        }
        String password = request.param("password");
        if (isBlank(password)) {
            throw new Fail(400, "请输入密码");
        }
        useCode(account, request.param("code"));
        user.addProperty("password", password);
        return null;
    }

    private Object bind(Request request, String field, String account, String code) {
        JsonObject user = server.user(request.requireUser());
        if (isBlank(account)) {
            throw new Fail(400, "phone".equals(field) ? "请输入手机号" : "请输入邮箱");
        }
        JsonObject owner = find(field, account);
        if (owner != null && owner != user) {
            throw new Fail(400, "该账号已被其他用户绑定");
        }
        useCode(account, code);
        user.addProperty(field, account.trim());
        return null;
    }

    private Object realName(Request request) {
        JsonObject user = server.user(request.requireUser());
        String name = request.param("real_name");
        String number = request.param("id_card_number");
        if (isBlank(name) || isBlank(number)) {
            throw new Fail(400, "请输入姓名和身份证号");
        }
        if (!ID_NUMBER.matcher(number.trim()).matches()) {
            throw new Fail(400, "身份证号格式错误");
        }
        if (user.has("authStatus") && user.get("authStatus").getAsInt() == 1) {
            throw new Fail(400, "已完成实名认证");
        }
        user.addProperty("realName", name.trim());
        user.addProperty("idNumber", number.trim().toUpperCase(Locale.ROOT));
        user.addProperty("authStatus", 1);
        return null;
    }

    /** The user's fields as UserInfoApi.Bean reads them, without the passwords. */
    private Object info(JsonObject user) {
        if (!user.has("code")) {
            user.addProperty("code", String.format(Locale.ROOT, "PX%04d", Long.parseLong(text(user, "id")) % 10000));
        }
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        answer.remove("teenagersPassword");
        // an AI the user lets call (ai/setAiActiveCallStatus) calls 3 seconds after this answer and rings for 30
        JsonArray allowed = user.getAsJsonArray("active_call_ai");
        if (allowed != null && allowed.size() > 0) {
            answer.add("aiId", allowed.get(0));
            answer.addProperty("delaySeconds", 3);
            answer.addProperty("timeoutSeconds", 30);
        }
        return answer;
    }

    private Object update(Request request) {
        JsonObject user = server.user(request.requireUser());
        for (String[] field : new String[][]{{"nickname", "nickname"}, {"head_image", "avatar"},
                {"personality_signature", "signature"}}) {
            if (request.param(field[0]) != null) {
                user.addProperty(field[1], request.param(field[0]));
            }
        }
        String preference = request.param("preference");
        if (preference != null) {
            JsonArray tags = new JsonArray();
            for (String tag : preference.split(",")) {
                if (!tag.trim().isEmpty()) {
                    tags.add(tag.trim());
                }
            }
            user.add("genderTags", tags);
        }
        return null;
    }

    private Object enterInviteCode(Request request) {
        JsonObject user = server.user(request.requireUser());
        String code = request.param("invite_code");
        if (user.has("invitationCode")) {
            throw new Fail(400, "已填写过邀请码");
        }
        JsonObject inviter = null;
        for (JsonObject other : server.users()) {
            info(other);
            if (code != null && text(other, "code").equalsIgnoreCase(code.trim())) {
                inviter = other;
            }
        }
        if (inviter == null || inviter == user) {
            throw new Fail(400, "邀请码无效");
        }
        user.addProperty("invitationCode", text(inviter, "code"));
        return null;
    }

    /** user_model "2" turns teen mode on (its password is set the first time), "1" turns it off with that password. */
    private Object setModel(Request request) {
        JsonObject user = server.user(request.requireUser());
        String model = request.param("user_model");
        String password = request.param("teenagers_password");
        if (isBlank(password)) {
            throw new Fail(400, "请输入青少年模式密码");
        }
        if (!"1".equals(model) && !"2".equals(model)) {
            throw new Fail(400, "未知的模式");
        }
        if (user.has("teenagersPassword")) {
            if (!password.trim().equals(text(user, "teenagersPassword"))) {
                throw new Fail(400, "青少年模式密码错误");
            }
        } else if ("2".equals(model)) {
            user.addProperty("teenagersPassword", password.trim());
            user.addProperty("teenagersPasswordSet", 1);
        }
        user.addProperty("userModel", Integer.parseInt(model));
        return null;
    }

    private Object banList(Request request) {
        String userId = request.requireUser();
        int page = Math.max(1, request.paramInt("page", 1));
        int size = Math.max(1, request.paramInt("page_size", 20));
        JsonArray mine = new JsonArray();
        synchronized (bans) {
            for (JsonElement ban : bans) {
                if (userId.equals(text(ban.getAsJsonObject(), "user_id"))) {
                    mine.add(ban);
                }
            }
        }
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            pageItems.add(mine.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("data_list", pageItems);
        answer.addProperty("count", mine.size());
        return answer;
    }

    /** status "1" blocks the author, "0" unblocks. */
    private Object ban(Request request) {
        String userId = request.requireUser();
        String authorId = request.param("author_id");
        if (isBlank(authorId)) {
            throw new Fail(400, "缺少作者");
        }
        synchronized (bans) {
            for (int i = bans.size() - 1; i >= 0; i--) {
                JsonObject ban = bans.get(i).getAsJsonObject();
                if (userId.equals(text(ban, "user_id")) && authorId.equals(text(ban, "author_id"))) {
                    bans.remove(i);
                }
            }
            if ("1".equals(request.param("status"))) {
                JsonObject author = server.user(authorId);
                JsonObject ban = new JsonObject();
                ban.addProperty("user_id", userId);
                ban.addProperty("author_id", authorId);
                ban.addProperty("nickname", author != null ? text(author, "nickname") : authorId);
                ban.addProperty("avatar", author != null ? text(author, "avatar") : "");
                bans.add(ban);
            }
        }
        return null;
    }

    private Object logout(Request request) {
        request.requireUser();
        server.revokeToken(request.token());
        return null;
    }

    /** Deletes the account: its sign-in no longer works and its phone and e-mail are free again. */
    private Object remove(Request request) {
        JsonObject user = server.user(request.requireUser());
        server.users().remove(user);
        return null;
    }

    private JsonObject find(String field, String account) {
        if (isBlank(account)) {
            return null;
        }
        for (JsonObject user : server.users()) {
            if (key(account).equals(key(text(user, field)))) {
                return user;
            }
        }
        return null;
    }

    private static String client(Request request) {
        String userId = request.userId();
        return userId == null ? "" : userId;
    }

    private static String key(String account) {
        return account.trim().toLowerCase(Locale.ROOT);
    }

    private static String tail(String account) {
        String name = account.trim();
        int at = name.indexOf('@');
        name = at > 0 ? name.substring(0, at) : name;
        return name.length() > 4 ? name.substring(name.length() - 4) : name;
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
