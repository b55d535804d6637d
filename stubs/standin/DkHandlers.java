/* Stand-in server handlers for the DK servers: not the real service; see StandInServer.
 * It keeps in memory the DK sessions it hands out at login (token -> user) and the statistics
 * events it is sent; a request with a token it did not hand out, or one it dropped, is answered
 * with code 1004 (session invalid). Answers are {"code": 0 | error, "msg": text, "data": {...}}. */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
                    "menu", menu(server)));
        });
        installPages(server);
    }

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
    static JSONArray menu(StandInServer server) {
        String[][] items = {{"个人中心", ""}, {"消息", String.valueOf(unreadMessages())},
                {"专区", server.url() + "/dk/page/prefecture"}, {"论坛", server.url() + "/dk/page/forum/"},
                {"推荐", server.url() + "/dk/page/recommend"}, {"客服", ""}, {"安全升级", ""}, {"礼包", ""},
                {"贴吧", "sword"}};
        JSONArray menu = new JSONArray();
        for (String[] item : items) {
            menu.put(object("name", item[0], "value", item[1]));
        }
        return menu;
    }

    static int unreadMessages() {
        return 0;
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
