// Backend stand-in (stands in for the app's server): membership packages, orders, the wallet and trade records.
// Nothing here is ever paid: an order is made "unpaid" and stays so (no payment channel exists), a top-up request
// is recorded with the balance unchanged, and no membership, balance or goods are granted.
// user_recharge/vipList -> the packages of seed.json "member" (pro, ultra, experience) with the seconds their offer
// still runs; user_recharge/rechargeVip (category_id, pay_type) and user_recharge/rechargeDailyCard (category_id,
// number) -> an unpaid order; forum_chat/balanceDetail, forum_chat/balanceList (page, page_size),
// forum_chat/rechargeBalance (balance); user/tradeRecords (page, page_size, type). A user's orders, wallet, wallet
// rows and top-up requests are kept on the user ("orders", "wallet", "walletRecords", "topUps").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class MemberRoutes {

    private final BackendServer server;
    private final JsonObject seed;
    /** when each package's offer ends, in the order of seed "packages" */
    private final long[] offerEnds;
    private long lastId;

    MemberRoutes(BackendServer server) {
        this.server = server;
        seed = server.seed("member").getAsJsonObject();
        JsonArray packages = seed.getAsJsonArray("packages");
        offerEnds = new long[packages.size()];
        for (int i = 0; i < packages.size(); i++) {
            offerEnds[i] = System.currentTimeMillis() + packages.get(i).getAsJsonObject().get("offer_seconds").getAsLong() * 1000;
        }
        server.route("user_recharge/vipList", this::packages);
        server.route("user_recharge/rechargeVip", request -> order(request, "vip", request.param("pay_type"), 1));
        server.route("user_recharge/rechargeDailyCard",
                request -> order(request, "daily_card", "", request.paramInt("number", 0)));
        server.route("forum_chat/balanceDetail", request -> wallet(request.requireUser()));
        server.route("forum_chat/balanceList", this::balanceList);
        server.route("forum_chat/rechargeBalance", this::topUp);
        server.route("user/tradeRecords", this::tradeRecords);
    }

    private Object packages(Request request) {
        JsonArray answer = new JsonArray();
        JsonArray packages = seed.getAsJsonArray("packages");
        for (int i = 0; i < packages.size(); i++) {
            JsonObject item = packages.get(i).getAsJsonObject().deepCopy();
            item.remove("offer_seconds");
            item.addProperty("time", Math.max(0, offerEnds[i] - System.currentTimeMillis()) / 1000);
            answer.add(item);
        }
        return answer;
    }

    /** pro and ultra sell as "vip", the experience package as "daily_card" */
    private Object order(Request request, String kind, String payType, int number) {
        String userId = request.requireUser();
        JsonObject price = price(request.param("category_id"), kind.equals("vip") ? new int[]{0, 1} : new int[]{2});
        if (price == null) {
            throw new Fail(400, "套餐不存在");
        }
        if (kind.equals("vip") && (payType == null || payType.trim().isEmpty())) {
            throw new Fail(400, "请选择支付方式");
        }
        if (number < 1) {
            throw new Fail(400, "购买数量不正确");
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_sn", "P" + nextId());
        order.addProperty("kind", kind);
        order.addProperty("category_id", price.get("id").getAsString());
        order.addProperty("price", new BigDecimal(price.get("price").getAsString()).multiply(BigDecimal.valueOf(number)).toPlainString());
        order.addProperty("number", number);
        order.addProperty("pay_type", payType);
        order.addProperty("status", "unpaid");
        order.addProperty("create_time", now());
        list(server.user(userId), "orders").add(order);
        // the payment parameters of a payment channel: there is none, so they are empty and nothing can be paid
        JsonObject answer = new JsonObject();
        answer.addProperty("order_sn", order.get("order_sn").getAsString());
        answer.addProperty("pay_type", payType);
        for (String key : new String[]{"appId", "partnerId", "prepayId", "nonceStr", "package", "sign", "pay_time",
                "pay_url", "alipay_order_str", "success_tips", "google_play_product_id"}) {
            answer.addProperty(key, "");
        }
        return answer;
    }

    private JsonObject price(String id, int[] packageIndexes) {
        JsonArray packages = seed.getAsJsonArray("packages");
        for (int index : packageIndexes) {
            for (JsonElement price : packages.get(index).getAsJsonObject().getAsJsonArray("priceList")) {
                if (price.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return price.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The user's wallet: seeded from "wallets", zero for a user who has none there. */
    private JsonObject wallet(String userId) {
        JsonObject user = server.user(userId);
        if (!user.has("wallet")) {
            JsonObject seeded = seed.getAsJsonObject("wallets").getAsJsonObject(userId);
            JsonObject wallet = new JsonObject();
            wallet.addProperty("id", Long.parseLong(userId));
            wallet.addProperty("user_id", Long.parseLong(userId));
            wallet.addProperty("balance", seeded == null ? "0.00" : seeded.get("balance").getAsString());
            wallet.addProperty("income", seeded == null ? "0.00" : seeded.get("income").getAsString());
            wallet.addProperty("outlay", seeded == null ? "0.00" : seeded.get("outlay").getAsString());
            wallet.addProperty("create_time", now());
            wallet.addProperty("update_time", now());
            user.add("wallet", wallet);
            JsonArray rows = new JsonArray();
            for (JsonElement row : seed.getAsJsonArray("wallet_records")) {
                if (row.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                    rows.add(row.deepCopy());
                }
            }
            user.add("walletRecords", rows);
        }
        return user.getAsJsonObject("wallet");
    }

    private Object balanceList(Request request) {
        String userId = request.requireUser();
        wallet(userId);
        JsonArray rows = server.user(userId).getAsJsonArray("walletRecords");
        JsonObject answer = new JsonObject();
        answer.add("data_list", page(rows, request));
        answer.addProperty("total", rows.size());
        return answer;
    }

    private Object topUp(Request request) {
        String userId = request.requireUser();
        BigDecimal amount;
        try {
            amount = new BigDecimal(String.valueOf(request.param("balance")).trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0 || amount.scale() > 2) {
            throw new Fail(400, "请输入正确的金额");
        }
        JsonObject wallet = wallet(userId);
        JsonObject topUp = new JsonObject();
        topUp.addProperty("id", nextId());
        topUp.addProperty("amount", amount.toPlainString());
        topUp.addProperty("status", "unpaid");
        topUp.addProperty("create_time", now());
        list(server.user(userId), "topUps").add(topUp);
        // shown in the wallet's rows as a request; the balance stays as it is until a payment, which never comes
        JsonObject row = new JsonObject();
        row.addProperty("id", topUp.get("id").getAsLong());
        row.addProperty("user_id", Long.parseLong(userId));
        row.addProperty("type", 3);
        row.addProperty("type_dec", "充值申请");
        row.addProperty("amount", amount.toPlainString());
        row.addProperty("amount_dec", "¥" + amount.toPlainString());
        row.addProperty("balance", wallet.get("balance").getAsString());
        row.addProperty("remark", "待支付，余额未变动");
        row.addProperty("create_time", now());
        JsonArray rows = server.user(userId).getAsJsonArray("walletRecords");
        JsonArray newest = new JsonArray();
        newest.add(row);
        newest.addAll(rows);
        server.user(userId).add("walletRecords", newest);
        return topUp;
    }

    private Object tradeRecords(Request request) {
        String userId = request.requireUser();
        String type = String.valueOf(request.param("type"));
        JsonArray rows = new JsonArray();
        for (JsonElement row : seed.getAsJsonArray("trade_records")) {
            JsonObject record = row.getAsJsonObject();
            if (record.get("user_id").getAsString().equals(userId) && record.get("type").getAsString().equals(type)) {
                rows.add(record);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", rows.size());
        answer.add("data_list", page(rows, request));
        return answer;
    }

    /** One page of rows; pages count from 1 */
    private static JsonArray page(JsonArray rows, Request request) {
        int size = Math.max(1, request.paramInt("page_size", 20));
        int from = (Math.max(1, request.paramInt("page", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static JsonArray list(JsonObject user, String name) {
        if (!user.has(name)) {
            user.add(name, new JsonArray());
        }
        return user.getAsJsonArray(name);
    }

    private synchronized long nextId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return lastId;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
