package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.Toast;

import com.umeng.common.DeviceInfo;
import com.umeng.common.ResourceFinder;
import com.umeng.common.net.DownloadAgent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the update server for a newer version of the app, offers it in a dialog, downloads it and offers the install.
 * The server is the host set with setHost (the stand-in server in runs and tests).
 */
public class UmengUpdateAgent {

    /** Hears the user's choice in the update and install dialogs (5 ok, 6 not now, 7 ignore). */
    public interface UpdateCallback {
        void onUpdateAction(int action);
    }

    public interface DialogCallback {
        void onResult(boolean ok);
    }

    public static UpdateCallback updateCallback;

    private static String host = "www.umeng.com";
    private static boolean updateOnlyWifi = true;
    private static UmengDownloadListener downloadListener;
    private static final UpdateDownloader downloader = new UpdateDownloader();

    /** The update server, "host[:port]". */
    public static void setHost(String h) {
        host = h;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    /** Checks in the background; a newer version that the user has not ignored is offered in a dialog. */
    public static void update(final Context context) {
        if (updateOnlyWifi && !DeviceInfo.isWifi(context)) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    final UpdateResponse response = check(context);
                    if (response.hasUpdate && !response.new_md5.equals(UpdateConfig.getIgnoredVersion(context))) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                offer(context, response);
                            }
                        });
                    }
                } catch (Exception e) {
                    android.util.Log.w("UmengUpdateAgent", "update check: " + e);
                }
            }
        }, "umeng-update").start();
    }

    public static void startDownload(Context context, UpdateResponse response) {
        if (downloader.isDownloading()) {
            Toast.makeText(context, text(context, "UMToast_IsUpdating"), Toast.LENGTH_SHORT).show();
            return;
        }
        downloader.init(context, response.path, response.new_md5, response.patch_path, response.patch_md5,
                new InstallOffer(context, response));
        if (response.delta && response.patch_path != null) {
            downloader.startDeltaDownload();
        } else {
            downloader.startFullDownload();
        }
    }

    private static UpdateResponse check(Context context) throws Exception {
        String query = "appkey=" + URLEncoder.encode(DeviceInfo.getAppKey(context), "UTF-8")
                + "&version_code=" + URLEncoder.encode(UpdateConfig.getAppVersion(context), "UTF-8")
                + "&channel=" + URLEncoder.encode(UpdateConfig.getChannel(context), "UTF-8")
                + "&package=" + context.getPackageName() + "&sdk_version=" + UpdateConfig.sdkVersion;
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host + "/umeng/update?" + query).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new UpdateResponse(new JSONObject(out.toString("UTF-8")));
        } finally {
            conn.disconnect();
        }
    }

    private static void offer(Context context, UpdateResponse response) {
        String size = response.target_size;
        try {
            size = Formatter.formatShortFileSize(context, Long.parseLong(size));
        } catch (NumberFormatException ignored) {
        }
        String content = text(context, "UMNewVersion") + response.version + "\n"
                + text(context, "UMTargetSize") + size + "\n\n"
                + text(context, "UMUpdateContent") + "\n" + response.updateLog;
        downloader.buildUpdateDialog(context, content, false, new DownloadActionListener(context, response)).show();
    }

    private static String text(Context context, String name) {
        return context.getString(ResourceFinder.get(context).string(name));
    }

    /** Passes the download's progress on to the app's listener and, once the APK is there, offers to install it. */
    private static final class InstallOffer implements UmengDownloadListener {
        private final Context context;
        private final UpdateResponse response;

        InstallOffer(Context context, UpdateResponse response) {
            this.context = context;
            this.response = response;
        }

        public void OnDownloadStart() {
            if (downloadListener != null) {
                downloadListener.OnDownloadStart();
            }
        }

        public void OnDownloadUpdate(int progress) {
            if (downloadListener != null) {
                downloadListener.OnDownloadUpdate(progress);
            }
        }

        public void OnDownloadEnd(int result, String file) {
            if (result == DownloadAgent.PATCH_FAILED) {
                return; // the full download has taken over
            }
            if (downloadListener != null) {
                downloadListener.OnDownloadEnd(result, file);
            }
            if (result == DownloadAgent.SUCCESS) {
                downloader.buildUpdateDialog(context, text(context, "UMDialog_InstallAPK"), true,
                        new ApkInstallListener(new File(file), context, response)).show();
            }
        }
    }
}
