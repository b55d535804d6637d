/*
 * Parses the update server's JSON answer into final fields. optString turns missing keys into
 * empty strings, except patch_path and patch_md5, which stay null. That null lets startDownload
 * tell that no patch was offered.
 */
package com.umeng.update;

import org.json.JSONObject;

/** The update server's answer: whether a newer version exists, and where and what it is. */
public class UpdateResponse {
    public final boolean hasUpdate;
    public final String version;
    public final String updateLog;
    public final String path;
    public final String new_md5;
    public final String target_size;
    public final boolean delta;
    public final String patch_path;
    public final String patch_md5;

    public UpdateResponse(JSONObject json) {
        // Only the word "yes", in any case such as "YES", marks an update; a missing key or "true"
        // leaves hasUpdate false.
        hasUpdate = "Yes".equalsIgnoreCase(json.optString("update"));
        version = json.optString("version");
        updateLog = json.optString("update_log");
        path = json.optString("path");
        new_md5 = json.optString("new_md5");
        target_size = json.optString("target_size");
        delta = json.optBoolean("delta");
        patch_path = json.optString("patch_path", null);
        patch_md5 = json.optString("patch_md5", null);
    }
}
