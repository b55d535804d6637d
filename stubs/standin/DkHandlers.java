/* Stand-in server handlers for the DK servers: not the real service; see StandInServer.
 * It keeps in memory the DK sessions it hands out at login (token -> user) and the statistics
 * events it is sent; a request with a token it did not hand out, or one it dropped, is answered
 * with code 1004 (session invalid). Answers are {"code": 0 | error, "msg": text, "data": {...}}. */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DkHandlers {

    /** DK session token -> {dk uid, user name}. */
    static final Map<String, String[]> SESSIONS = new ConcurrentHashMap<>();
    /** Statistics events received, as "name" or "name:entry". */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private DkHandlers() {
    }

    /** Ends every DK session, as the server does when a session times out. */
    public static void expireSessions() {
        SESSIONS.clear();
    }

    static void install(StandInServer server) {
        server.handle("/unionsdk/syncLogin", exchange -> {
            JSONObject req = request(exchange);
            String uid = req.optString("uid");
            if (uid.isEmpty()) {
                answer(exchange, 1022, "no platform account", null);
                return;
            }
            String token = UUID.randomUUID().toString();
            String name = req.optString("username", uid);
            SESSIONS.put(token, new String[] {"dk" + uid, name});
            answer(exchange, 0, "", object("uid", "dk" + uid, "token", token, "username", name,
                    "menu", menu(server, "dk" + uid)));
        });
        installPages(server);
        installAccount(server);
        installMessages(server);
    }

    /** What the DK servers hold for one user: seeded at the user's first login, changed by requests. */
    static final class Account {
        int points = 120;
        final List<JSONObject> pointRecords = new CopyOnWriteArrayList<>();
        final List<JSONObject> boxItems = new CopyOnWriteArrayList<>();
        final List<JSONObject> vouchers = new CopyOnWriteArrayList<>();
        final List<JSONObject> chargeCards = new CopyOnWriteArrayList<>();
        final List<JSONObject> prizeCards = new CopyOnWriteArrayList<>();
        final List<JSONObject> messages = new CopyOnWriteArrayList<>();
        final List<JSONObject> questions = new CopyOnWriteArrayList<>();
        String realName;
        String idNumber;
        /** The day ("yyyy-MM-dd") the user last took the daily draw through the helper, or null. */
        String drawnOn;

        Account() {
            for (int i = 1; i <= 25; i++) {
                pointRecords.add(object("time", "2026-12-" + (10 + i % 10), "description", "签到 " + i, "type", i % 3 == 0 ? "2" : "1", "amount", String.valueOf(i)));
            }
            for (int i = 1; i <= 3; i++) {
                boxItems.add(object("title", "礼包 " + i, "endTime", "2027-01-31", "number", "CODE-" + i, "value", "50", "content", "新手礼包 " + i, "logoUrl", ""));
                vouchers.add(object("platformType", "通用", "startDate", "2026-12-01", "endDate", "2027-01-31", "number", "V-" + i, "useState", String.valueOf(i % 3), "platformFlag", "1"));
                chargeCards.add(object("date", "2026-12-0" + i, "value", "30", "cardNumber", "C-" + i, "password", "P-" + i, "type", "移动"));
                prizeCards.add(object("title", "奖品 " + i, "startTime", "2026-12-01", "endTime", "2027-01-31", "state", String.valueOf(i % 3), "cardId", "PC-" + i, "cardKey", "K-" + i));
            }
            for (int i = 1; i <= 25; i++) {
                messages.add(newMessage(i, i == 1 ? 8 : 4, i <= 3 ? "1" : "2"));
            }
        }
    }

    /** A message whose link is a page on the stand-in server. */
    static JSONObject newMessage(int id, int type, String readState) {
        return object("id", String.valueOf(id), "title", "消息 " + id, "time", "2026-12-14", "content", "<p>内容 " + id + "</p>",
                "summary", "摘要 " + id, "source", "多酷", "imageUrl", "", "linkUrl", StandInServer.start().url() + "/dk/page/message/" + id,
                "readState", readState, "type", type);
    }

    /**
     * Adds an unread message of the given type (2 helper gift, 3 activity, 4 link, 5 web page, 6 draw, 7 download,
     * 8 reward, ...) for the DK user, on top of the list as the newest; returns it.
     */
    public static JSONObject addMessage(String dkUid, int type) {
        List<JSONObject> messages = account(dkUid).messages;
        JSONObject message = newMessage(messages.size() + 1, type, "1");
        messages.add(0, message);
        return message;
    }

    /** The helper took a draw (code 1) with the user's DK token: a daily draw (type 1) is done for today. */
    static void drawn(String request) {
        try {
            JSONObject draw = new JSONObject(request);
            String[] user = SESSIONS.get(draw.optString("token"));
            if (user != null && draw.optInt("type") == 1) {
                account(user[0]).drawnOn = LocalDate.now().toString();
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The message with the id that the servers hold for the DK user, or null. */
    public static JSONObject message(String dkUid, String id) {
        for (JSONObject message : account(dkUid).messages) {
            if (message.optString("id").equals(id)) {
                return message;
            }
        }
        return null;
    }

    public static int points(String dkUid) {
        return account(dkUid).points;
    }

    /** dk uid -> what the servers hold for that user. */
    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();

    static Account account(String dkUid) {
        return ACCOUNTS.computeIfAbsent(dkUid, uid -> new Account());
    }

    /** Answers a page (20 a page, from "page" 0) of the list under the given name. */
    static void page(HttpExchange exchange, JSONObject req, List<JSONObject> list, String name, Object... extra) throws IOException {
        int page = Integer.parseInt(req.optString("page", "0"));
        JSONArray items = new JSONArray();
        for (int i = page * 20; i < Math.min(list.size(), page * 20 + 20); i++) {
            items.put(list.get(i));
        }
        JSONObject data = object(extra);
        try {
            data.put(name, items);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(exchange, 0, "", data);
    }

    interface AccountAction {
        void handle(HttpExchange exchange, JSONObject req, String[] user, Account account) throws IOException, JSONException;
    }

    /** A DK request that needs a valid session. */
    static void handleAccount(StandInServer server, String path, AccountAction action) {
        server.handle(path, exchange -> {
            JSONObject req = request(exchange);
            String[] user = session(exchange, req);
            try {
                if (user != null) {
                    action.handle(exchange, req, user, account(user[0]));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static void installAccount(StandInServer server) {
        handleAccount(server, "/unionsdk/checkKubiRemain", (ex, req, user, acc) -> answer(ex, 0, "", object(
                "levelName", "VIP" + (acc.points / 100), "level", String.valueOf(acc.points / 100), "points", String.valueOf(acc.points),
                "notifyTitle", "多酷助手", "numberBoxId", "box-" + user[0], "helperVersion", "1.0", "notifyFlag", "1",
                "notifyText", "欢迎 " + user[1], "notifyUrl", server.url() + "/dk/page/notice", "prizeStatus", "1",
                "prizeId", "daily", "prizeAmount", "10", "prizeDrawn", LocalDate.now().toString().equals(acc.drawnOn) ? "1" : "2")));
        handleAccount(server, "/unionsdk/realNameAuth", (ex, req, user, acc) -> {
            acc.realName = req.optString("name");
            acc.idNumber = req.optString("idnumber");
            answer(ex, 0, "", null);
        });
        handleAccount(server, "/unionsdk/getIntegralItem", (ex, req, user, acc) ->
                page(ex, req, acc.pointRecords, "records", "point", String.valueOf(acc.points)));
        handleAccount(server, "/unionsdk/getBoxItem", (ex, req, user, acc) -> page(ex, req, acc.boxItems, "items"));
        handleAccount(server, "/unionsdk/getVoucherList", (ex, req, user, acc) -> page(ex, req, acc.vouchers, "items"));
        handleAccount(server, "/unionsdk/getChargeCardList", (ex, req, user, acc) -> page(ex, req, acc.chargeCards, "items"));
        handleAccount(server, "/unionsdk/getPrizeCardList", (ex, req, user, acc) -> page(ex, req, acc.prizeCards, "items"));
        handleAccount(server, "/unionsdk/getPropsList", (ex, req, user, acc) -> answer(ex, 0, "", object(
                "cashCardCount", String.valueOf(acc.vouchers.size()), "chargeCardCount", String.valueOf(acc.chargeCards.size()),
                "prizeCardCount", String.valueOf(acc.prizeCards.size()))));
        AccountAction introduce = (ex, req, user, acc) -> answer(ex, 0, "", object("items", new JSONArray()
                .put(object("question", "什么是积分？", "answer", "在游戏中签到、充值可获得积分。"))
                .put(object("question", "积分有什么用？", "answer", "积分可在积分商城兑换礼品。"))));
        handleAccount(server, "/unionsdk/vipAndIntegralDesc", introduce);
        handleAccount(server, "/unionsdk/getVoucherDesc", introduce);
    }

    static void installMessages(StandInServer server) {
        handleAccount(server, "/unionsdk/gainMessage", (ex, req, user, acc) -> {
            int count = Integer.parseInt(req.optString("count", "20"));
            JSONArray page = new JSONArray();
            String lastId = req.optString("lastId");
            // The page after the message with lastId ("0" or none: the first page), in the list's order (newest first).
            boolean after = lastId.isEmpty() || "0".equals(lastId);
            for (JSONObject message : acc.messages) {
                if (after && page.length() < count) {
                    page.put(message);
                    lastId = message.optString("id");
                }
                after |= message.optString("id").equals(req.optString("lastId"));
            }
            answer(ex, 0, "", object("messages", page, "lastId", lastId, "showReadHint", true,
                    "itemTitle", "多酷助手", "helperVersion", "1.0"));
        });
        handleAccount(server, "/unionsdk/markReadMessage", (ex, req, user, acc) -> {
            for (JSONObject message : acc.messages) {
                if (message.optString("id").equals(req.optString("id"))) {
                    message.put("readState", "2");
                }
            }
            answer(ex, 0, "", null);
        });
        handleAccount(server, "/unionsdk/getPointsAndCash", (ex, req, user, acc) -> {
            for (JSONObject message : acc.messages) {
                if (message.optString("id").equals(req.optString("id"))) {
                    if (message.optInt("type") != 8) {
                        answer(ex, 1089, "already claimed", null);
                        return;
                    }
                    message.put("type", 9);
                    acc.points += 10;
                }
            }
            answer(ex, 0, "", object("points", String.valueOf(acc.points)));
        });
        handleAccount(server, "/unionsdk/askQuestion", (ex, req, user, acc) -> {
            acc.questions.add(object("title", req.optString("question"), "typeId", req.optString("typeid"),
                    "phone", req.optString("phone"), "time", "2026-12-14", "status", "0", "reply", ""));
            answer(ex, 0, "", null);
        });
        server.handle("/sdk/getPictureScreen", exchange -> answer(exchange, 0, "", object(
                "imagePath", server.url() + "/dk/image/logo.png", "startDate", LOGO_DATES[0], "endDate", LOGO_DATES[1])));
        server.handle("/sdk/getPictureAdvertising", exchange -> answer(exchange, 0, "", object(
                "imageUrl", server.url() + "/dk/image/ad.png", "clickUrl", server.url() + "/dk/page/ad", "description", "新服开启")));
        server.handle("/dk/image/", exchange -> StandInServer.reply(exchange, 200, "image/png", PNG));
        server.handle("/unionsdk/downloadHelper", exchange -> StandInServer.reply(exchange, 200,
                "application/vnd.android.package-archive", "stand-in helper package".getBytes(StandardCharsets.UTF_8)));
    }

    /** The days the splash logo shows, "yyyy-MM-dd"; a test may change them. */
    public static final String[] LOGO_DATES = {"2026-01-01", "2027-12-31"};

    /** A 1x1 image, answered for every picture. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mN4UKAAAAOkAXEU8XWVAAAAAElFTkSuQmCC");

    static void installPages(StandInServer server) {
        server.handle("/unionsdk/statistics", exchange -> {
            JSONObject req = request(exchange);
            String entry = req.optString("entry");
            EVENTS.add(req.optString("event") + (entry.isEmpty() ? "" : ":" + entry));
            answer(exchange, 0, "", null);
        });
        server.handle("/dk/page/", exchange -> StandInServer.reply(exchange, 200, "text/html; charset=utf-8",
                ("<html><body><h1>" + exchange.getRequestURI().getPath() + "</h1></body></html>")
                        .getBytes(StandardCharsets.UTF_8)));
    }

    /** The floating window's menu for a logged-in user: name and value of each item. */
    static JSONArray menu(StandInServer server, String uid) {
        String[][] items = {{"个人中心", ""}, {"消息", String.valueOf(unreadMessages(uid))},
                {"专区", server.url() + "/dk/page/prefecture"}, {"论坛", server.url() + "/dk/page/forum/"},
                {"推荐", server.url() + "/dk/page/recommend"}, {"客服", ""}, {"安全升级", ""}, {"礼包", ""},
                {"贴吧", "sword"}};
        JSONArray menu = new JSONArray();
        for (String[] item : items) {
            menu.put(object("name", item[0], "value", item[1]));
        }
        return menu;
    }

    static int unreadMessages(String uid) {
        int unread = 0;
        for (JSONObject message : account(uid).messages) {
            unread += "1".equals(message.optString("readState")) ? 1 : 0;
        }
        return unread;
    }

    static JSONObject request(HttpExchange exchange) throws IOException {
        String body = new String(StandInServer.body(exchange), StandardCharsets.UTF_8);
        try {
            return body.isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The session's {uid, name}, or null after answering 1004. */
    static String[] session(HttpExchange exchange, JSONObject req) throws IOException {
        String[] user = SESSIONS.get(req.optString("token"));
        if (user == null) {
            answer(exchange, 1004, "session invalid", null);
        }
        return user;
    }

    static void answer(HttpExchange exchange, int code, String msg, JSONObject data) throws IOException {
        StandInServer.json(exchange, object("code", code, "msg", msg, "data", data).toString());
    }

    static JSONObject object(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.putOpt((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
