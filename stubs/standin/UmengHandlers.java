/*
 * Stand-in server handlers for Umeng's analytics online config, update check and share: not the real service; see
 * StandInServer. Online config params and the published update are set with the static methods below (as on the
 * service's web console); logs, share posts, likes, comments and the users' bound accounts are kept in memory. The
 * platforms' sign-in is a plain stand-in: binding a platform gives the user an account id there.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UmengHandlers {

    private static final Map<String, String> configParams = new ConcurrentHashMap<>();
    private static final List<String> logs = new CopyOnWriteArrayList<>();
    private static final List<Map<String, String>> shares = new CopyOnWriteArrayList<>();
    private static volatile Update update;
    private static final Map<String, Entity> entities = new LinkedHashMap<>();
    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final AtomicInteger accountIds = new AtomicInteger(1000);

    private static final class Entity {
        final Set<String> likes = new LinkedHashSet<>();
        final List<String> comments = new ArrayList<>();
        int shares;
    }

    private static final class User {
        final Map<String, String> accounts = new LinkedHashMap<>();
        String login = "";
    }

    private static final class Update {
        int versionCode;
        String version;
        String log;
        byte[] apk;
        byte[] patch;
    }

    private UmengHandlers() {
    }

    /** Sets an online config param (an empty value removes it). */
    public static void setConfigParam(String key, String value) {
        if (value == null || value.isEmpty()) {
            configParams.remove(key);
        } else {
            configParams.put(key, value);
        }
    }

    /** Publishes a version of the app: its APK and, when not null, a patch to it. */
    public static void publishUpdate(int versionCode, String version, String log, byte[] apk, byte[] patch) {
        Update u = new Update();
        u.versionCode = versionCode;
        u.version = version;
        u.log = log;
        u.apk = apk;
        u.patch = patch;
        update = u;
    }

    /** The analytics batches received, as JSON texts. */
    public static List<String> logs() {
        return logs;
    }

    /** The share posts received (platform, text, image, token, descriptor). */
    public static List<Map<String, String>> shares() {
        return shares;
    }

    static void install(StandInServer server) {
        server.handle("/umeng/config", ex -> StandInServer.json(ex, new JSONObject(configParams).toString()));
        server.handle("/umeng/log", ex -> {
            logs.add(new String(StandInServer.body(ex), StandardCharsets.UTF_8));
            StandInServer.json(ex, "{\"success\":\"ok\"}");
        });
        server.handle("/umeng/update", ex -> {
            Update u = update;
            int client;
            try {
                client = Integer.parseInt(StandInServer.params(ex).get("version_code"));
            } catch (NumberFormatException e) {
                client = Integer.MAX_VALUE;
            }
            JSONObject answer = new JSONObject();
            try {
                if (u == null || u.versionCode <= client) {
                    answer.put("update", "No");
                } else {
                    answer.put("update", "Yes").put("version", u.version).put("update_log", u.log)
                            .put("path", server.url() + "/umeng/apk/full").put("new_md5", StandInServer.md5(u.apk))
                            .put("target_size", String.valueOf(u.apk.length)).put("delta", u.patch != null);
                    if (u.patch != null) {
                        answer.put("patch_path", server.url() + "/umeng/apk/patch").put("patch_md5", StandInServer.md5(u.patch));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            StandInServer.json(ex, answer.toString());
        });
        server.handle("/umeng/apk/", ex -> {
            Update u = update;
            byte[] file = u == null ? null : ex.getRequestURI().getPath().endsWith("/full") ? u.apk : u.patch;
            if (file == null) {
                StandInServer.reply(ex, 404, "text/plain", new byte[0]);
            } else {
                StandInServer.reply(ex, 200, "application/vnd.android.package-archive", file);
            }
        });
        server.handle("/umeng/share", ex -> {
            Map<String, String> post = StandInServer.params(ex);
            String platform = post.getOrDefault("platform", "");
            boolean ok = platform.matches("sina|tencent|qzone") && !post.getOrDefault("text", "").isEmpty();
            if (ok) {
                shares.add(post);
                synchronized (entities) {
                    entity(post).shares++;
                }
            }
            StandInServer.json(ex, "{\"st\":" + (ok ? 200 : 400) + ",\"sid\":" + shares.size() + "}");
        });
        server.handle("/umeng/entity", ex -> StandInServer.json(ex, counts(StandInServer.params(ex), false)));
        server.handle("/umeng/like", ex -> StandInServer.json(ex, counts(StandInServer.params(ex), true)));
        server.handle("/umeng/comments", ex -> {
            synchronized (entities) {
                StandInServer.json(ex, "{\"st\":200,\"comments\":" + new JSONArray(entity(StandInServer.params(ex)).comments) + "}");
            }
        });
        server.handle("/umeng/comment", ex -> {
            Map<String, String> post = StandInServer.params(ex);
            synchronized (entities) {
                Entity e = entity(post);
                e.comments.add(post.getOrDefault("text", ""));
                StandInServer.json(ex, "{\"st\":200,\"comments\":" + e.comments.size() + "}");
            }
        });
        server.handle("/umeng/user", ex -> {
            synchronized (users) {
                User u = user(StandInServer.params(ex));
                JSONArray accounts = new JSONArray();
                for (Map.Entry<String, String> a : u.accounts.entrySet()) {
                    accounts.put(new JSONObject(Map.of("platform", a.getKey(), "usid", a.getValue())));
                }
                StandInServer.json(ex, "{\"st\":200,\"accounts\":" + accounts + ",\"default\":" + JSONObject.quote(u.login) + "}");
            }
        });
        server.handle("/umeng/oauth/bind", ex -> {
            Map<String, String> post = StandInServer.params(ex);
            String platform = post.getOrDefault("platform", "");
            if (!platform.matches("sina|tencent|qzone")) {
                StandInServer.json(ex, "{\"st\":400}");
                return;
            }
            synchronized (users) {
                User u = user(post);
                String usid = u.accounts.computeIfAbsent(platform, p -> p + "_" + accountIds.incrementAndGet());
                if ("1".equals(post.get("login"))) {
                    u.login = platform;
                }
                StandInServer.json(ex, "{\"st\":200,\"usid\":" + JSONObject.quote(usid) + "}");
            }
        });
        server.handle("/umeng/oauth/delete", ex -> {
            Map<String, String> post = StandInServer.params(ex);
            String platform = post.getOrDefault("platform", "");
            synchronized (users) {
                User u = user(post);
                boolean bound = u.accounts.remove(platform) != null;
                if (platform.equals(u.login)) {
                    u.login = "";
                }
                StandInServer.json(ex, "{\"st\":" + (bound ? 200 : 400) + "}");
            }
        });
        server.handle("/umeng/friends", ex -> {
            Map<String, String> post = StandInServer.params(ex);
            JSONArray friends = new JSONArray();
            synchronized (users) {
                for (Map.Entry<String, User> u : users.entrySet()) {
                    String usid = u.getValue().accounts.get(post.getOrDefault("platform", ""));
                    if (usid != null && !u.getKey().equals(post.get("uid"))) {
                        friends.put(usid);
                    }
                }
            }
            StandInServer.json(ex, "{\"st\":200,\"friends\":" + friends + "}");
        });
    }

    private static Entity entity(Map<String, String> post) {
        return entities.computeIfAbsent(post.getOrDefault("descriptor", ""), d -> new Entity());
    }

    private static User user(Map<String, String> post) {
        return users.computeIfAbsent(post.getOrDefault("uid", ""), id -> new User());
    }

    /** The entity's counts for this user; toggle likes it or takes the like back first. */
    private static String counts(Map<String, String> post, boolean toggle) {
        String uid = post.getOrDefault("uid", "");
        synchronized (entities) {
            Entity e = entity(post);
            if (toggle && !e.likes.remove(uid)) {
                e.likes.add(uid);
            }
            return "{\"st\":200,\"likes\":" + e.likes.size() + ",\"liked\":" + e.likes.contains(uid)
                    + ",\"comments\":" + e.comments.size() + ",\"shares\":" + e.shares + "}";
        }
    }
}
