package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The server's error descriptions (code to text). InitRequest hands over the version the server
 * has (ErrorDescVer); a newer one is fetched with ErrorDescRequest and kept in preferences.
 */
class RecordStore {

    private static final String PREF_NAME = "bdp_error_desc";
    private static final String KEY_VERSION = "ver";
    private static final String KEY_LIST = "list";

    /** The code with the server's text for it, or the generic network error text. */
    Pair2<Integer, String> loadRecord(Context context, int code) {
        String desc = null;
        try {
            JSONObject list = new JSONObject(prefs(context).getString(KEY_LIST, "{}"));
            desc = list.optString(String.valueOf(code), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (desc == null) {
            desc = context.getString(ResourceUtil.getStringId(context, "bdp_request_net_error"));
        }
        return new Pair2<Integer, String>(code, desc);
    }

    void saveRecord(final Context context, final String version) {
        if (version.equals(prefs(context).getString(KEY_VERSION, null))) {
            return;
        }
        RequestManager.getInstance().enqueue(ErrorDescRequest.getChannelId(context), new Callback<JSONObject>() {
            @Override
            public void onResult(int resultCode, String msg, JSONObject list) {
                if (resultCode == 0 && list != null) {
                    prefs(context).edit().putString(KEY_LIST, list.toString())
                            .putString(KEY_VERSION, version).commit();
                }
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
