/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics, outside code): not the real library. It keeps sessions and
 * events, records uncaught errors, and fetches online config params from the host set with setHost (the stand-in
 * server in runs and tests); getConfigParams answers from what updateOnlineConfig stored.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.common.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

public class MobclickAgent {

    private static final String CONFIG_PREFS = "mobclick_agent_online_setting";
    private static final String STATE_PREFS = "mobclick_agent_state";

    private static String host = "oc.umeng.com";
    private static long sessionContinueMillis = 30 * 1000L;
    private static JSONArray pending = new JSONArray();
    private static Context appContext;

    /** The analytics and online config server, "host[:port]". */
    public static void setHost(String h) {
        host = h;
    }

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    public static void onResume(Context context) {
        SharedPreferences state = state(context);
        long now = System.currentTimeMillis();
        String session = state.getString("session", null);
        if (session == null || now - state.getLong("paused", 0) > sessionContinueMillis) {
            session = Long.toHexString(now);
            state.edit().putString("session", session).putLong("start", now).putLong("duration", 0).apply();
            record(context, "session_start", null);
        }
        state.edit().putLong("resumed", now).apply();
    }

    public static void onPause(Context context) {
        SharedPreferences state = state(context);
        long now = System.currentTimeMillis();
        long duration = state.getLong("duration", 0) + now - state.getLong("resumed", now);
        state.edit().putLong("paused", now).putLong("duration", duration).apply();
        flush(context);
    }

    public static void onEvent(Context context, String eventId) {
        record(context, "event", eventId);
    }

    /** Records uncaught exceptions of the app; they go out with the next flush. */
    public static void onError(Context context) {
        appContext = context.getApplicationContext();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            state(appContext).edit().putString("error", String.valueOf(error)).commit();
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    /** Fetches the app's online config params in the background and stores them. */
    public static void updateOnlineConfig(Context context) {
        final Context app = context.getApplicationContext();
        new Thread(() -> {
            try {
                String query = "appkey=" + URLEncoder.encode(DeviceInfo.getAppKey(app), "UTF-8");
                JSONObject params = new JSONObject(new String(request("/umeng/config?" + query, null), "UTF-8"));
                SharedPreferences.Editor editor = app.getSharedPreferences(CONFIG_PREFS, 0).edit().clear();
                for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                    String key = it.next();
                    editor.putString(key, params.getString(key));
                }
                editor.commit();
            } catch (Exception e) {
                android.util.Log.w("MobclickAgent", "online config: " + e);
            }
        }, "umeng-config").start();
    }

    /** The online config param, "" when the server gave none. */
    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences(CONFIG_PREFS, 0).getString(key, "");
    }

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences(STATE_PREFS, 0);
    }

    private static synchronized void record(Context context, String type, String id) {
        try {
            JSONObject e = new JSONObject().put("type", type).put("ts", System.currentTimeMillis())
                    .put("session", state(context).getString("session", ""));
            if (id != null) {
                e.put("id", id);
            }
            pending.put(e);
        } catch (JSONException ignored) {
        }
    }

    private static synchronized void flush(Context context) {
        final Context app = context.getApplicationContext();
        SharedPreferences state = state(app);
        final JSONObject batch = new JSONObject();
        try {
            batch.put("appkey", DeviceInfo.getAppKey(app)).put("session", state.getString("session", ""))
                    .put("duration", state.getLong("duration", 0)).put("events", pending)
                    .put("error", state.getString("error", ""));
        } catch (JSONException ignored) {
        }
        pending = new JSONArray();
        state.edit().remove("error").apply();
        new Thread(() -> {
            try {
                request("/umeng/log", batch.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                android.util.Log.w("MobclickAgent", "log upload: " + e);
            }
        }, "umeng-log").start();
    }

    private static byte[] request(String path, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host + path).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
