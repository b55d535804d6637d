/*
 * Stand-in for Umeng's common library (com.umeng.common.net, outside code): downloads one file over HTTP into the
 * app's cache, checks its md5 and reports to a Callback on the main thread. A "delta" download (target md5 differs
 * from the file's) would need a patcher, which this stand-in lacks: it ends with PATCH_FAILED, so the caller falls
 * back to the full file.
 */
package com.umeng.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class DownloadAgent {

    public static final int FAILED = 0;
    public static final int SUCCESS = 1;
    public static final int PATCH_FAILED = 3;
    public static final int STATUS_DOWNLOADING = 2;

    private final Context context;
    private final String component;
    private final String url;
    private final Callback callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String fileMd5;
    private String targetMd5;

    public DownloadAgent(Context context, String component, String appKey, String url, Callback callback) {
        this.context = context.getApplicationContext();
        this.component = component;
        this.url = url;
        this.callback = callback;
    }

    public void setFileMd5(String md5) {
        fileMd5 = md5;
    }

    public void setTargetMd5(String md5) {
        targetMd5 = md5;
    }

    public void start() {
        main.post(callback::onStart);
        main.post(() -> callback.onStatusChanged(STATUS_DOWNLOADING));
        new Thread(this::download, "umeng-download").start();
    }

    private void download() {
        boolean patch = targetMd5 != null && !targetMd5.equalsIgnoreCase(fileMd5);
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(cache, "umeng_download");
        File file = new File(dir, component + (patch ? ".patch" : ".apk"));
        String md5 = null;
        try {
            dir.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            long total = conn.getContentLengthLong();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int shown = -1;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    digest.update(buf, 0, n);
                    done += n;
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        main.post(() -> callback.onProgress(percent));
                    }
                }
            } finally {
                conn.disconnect();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            md5 = hex.toString();
        } catch (Exception e) {
            android.util.Log.w("DownloadAgent", component + ": " + e);
        }
        boolean ok = md5 != null && md5.equalsIgnoreCase(fileMd5);
        if (!ok || patch) {
            file.delete();
        }
        final int result = ok && !patch ? SUCCESS : patch ? PATCH_FAILED : FAILED;
        final String path = result == SUCCESS ? file.getAbsolutePath() : null;
        main.post(() -> callback.onEnd(result, 100, path));
    }
}
