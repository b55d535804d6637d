/*
 * Gives config-loading subclasses one executor shared by every instance for background work, and a
 * small store in a private preferences file. A JSON config can be saved under a key and read back
 * as a parsed object.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;

/**
 * Base of the config loaders: runs their work in the background and caches server configs (JSON)
 * in preferences under a key.
 */
public abstract class BaseService {

    private static final String PREF_NAME = "bdp_config";
    private static final ExecutorService EXECUTOR = ThreadPools.newExecutor();

    protected void execute(Runnable task) {
        EXECUTOR.submit(task);
    }

    protected static boolean saveConfig(Context context, JSONObject config, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write reached storage; the JSON is
        // stored as its compact text.
        return prefs.edit().putString(key, config.toString()).commit();
    }

    protected static JSONObject loadConfig(Context context, String key) {
        String text = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
