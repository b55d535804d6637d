/*
 * Stand-in server handlers for Umeng's analytics online config, update check and share: not the real service; see
 * StandInServer. Online config params and the published update are set with the static methods below (as on the
 * service's web console); logs and share posts are kept in memory.
 */
package standin;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class UmengHandlers {

    private static final Map<String, String> configParams = new ConcurrentHashMap<>();
    private static final List<String> logs = new CopyOnWriteArrayList<>();
    private static final List<Map<String, String>> shares = new CopyOnWriteArrayList<>();
    private static volatile Update update;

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
                            .put("path", server.url() + "/umeng/apk/full").put("new_md5", md5(u.apk))
                            .put("target_size", String.valueOf(u.apk.length)).put("delta", u.patch != null);
                    if (u.patch != null) {
                        answer.put("patch_path", server.url() + "/umeng/apk/patch").put("patch_md5", md5(u.patch));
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
            }
            StandInServer.json(ex, "{\"st\":" + (ok ? 200 : 400) + ",\"sid\":" + shares.size() + "}");
        });
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
