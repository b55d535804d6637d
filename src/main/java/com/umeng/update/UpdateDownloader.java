/*
 * Downloads an app update through a DownloadAgent, as either a delta package or the full package,
 * and passes the agent's callbacks on to an UmengDownloadListener while tracking whether a
 * download is running. init must run before either start method, because both read the context,
 * app key, URLs and checksums it stores. An end code of 3 restarts as a full download instead of
 * reporting the end. The class also builds the update prompt dialog, whose click and dismiss
 * listeners share a one-element status array.
 */
package com.umeng.update;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.umeng.common.DeviceInfo;
import com.umeng.common.ResourceFinder;
import com.umeng.common.net.Callback;
import com.umeng.common.net.DownloadAgent;

/**
 * Each DownloadAgent created here receives this object as its Callback, so the agent's start,
 * progress, status and end events arrive in the overridden methods below.
 */
public class UpdateDownloader implements Callback {
    private UmengDownloadListener listener;
    private String url;
    private String newMd5;
    private String deltaUrl;
    private String deltaMd5;
    private Context context;
    private String appKey;
    private DownloadAgent downloadAgent;
    /**
     * Set by onStart or by status 2, and cleared in onEnd for every end code except 3.
     */
    private boolean downloading;
    private final String deltaComponent = "delta_update";
    private final String normalComponent = "update_normal";

    public UpdateDownloader() {
        this.listener = null;
        this.url = null;
        this.newMd5 = null;
        this.deltaUrl = null;
        this.deltaMd5 = null;
        this.context = null;
        this.appKey = null;
        this.downloadAgent = null;
        this.downloading = false;
    }

    public void init(Context mContext, String url, String newMD5, String deltaUrl, String deltaMD5, UmengDownloadListener listener) {
        this.context = mContext;
        // The app key is read once here and reused by every agent created later.
        this.appKey = DeviceInfo.getAppKey(this.context);
        this.url = url;
        this.newMd5 = newMD5;
        this.deltaUrl = deltaUrl;
        this.deltaMd5 = deltaMD5;
        this.listener = listener;
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    /**
     * Replaces any previous agent, passing deltaMd5 as the file checksum and newMd5 as the target
     * checksum.
     */
    public void startDeltaDownload() {
        this.downloadAgent = new DownloadAgent(this.context, "delta_update", this.appKey, this.deltaUrl, this);
        this.downloadAgent.setFileMd5(this.deltaMd5);
        this.downloadAgent.setTargetMd5(this.newMd5);
        this.downloadAgent.start();
    }

    public void startFullDownload() {
        // Here newMd5 is passed for both the file and the target checksum.
        this.downloadAgent = new DownloadAgent(this.context, "update_normal", this.appKey, this.url, this);
        this.downloadAgent.setFileMd5(this.newMd5);
        this.downloadAgent.setTargetMd5(this.newMd5);
        this.downloadAgent.start();
    }

    @Override
    public void onStart() {
        this.downloading = true;
        if (this.listener != null) {
            this.listener.OnDownloadStart();
        }
    }

    @Override
    public void onProgress(int percent) {
        if (this.listener != null) {
            this.listener.OnDownloadUpdate(percent);
        }
    }

    @Override
    public void onEnd(int i, int progress, String result) {
        // For code 3 the method returns early, so downloading stays true and the listener hears
        // nothing; the new agent's callbacks take over.
        switch (i) {
            case 3:
                // the delta download failed, fall back to the full package
                startFullDownload();
                return;
        }
        this.downloading = false;
        if (this.listener != null) {
            this.listener.OnDownloadEnd(i, result);
        }
    }

    @Override
    public void onStatusChanged(int currentStatus) {
        // Only status 2 changes state; the default branch does nothing.
        switch (currentStatus) {
            case 2:
                this.downloading = true;
            default:
        }
    }

    public Dialog buildUpdateDialog(Context c, String content, boolean hasIncentive, UmengUpdateAgent.UpdateCallback callback) {
        // Layout and view ids are looked up by name at runtime rather than through generated R
        // constants.
        int res_layout = ResourceFinder.get(c).layout("umeng_update_dialog");
        int res_contentView = ResourceFinder.get(c).id("umeng_update_content");
        int res_wifi = ResourceFinder.get(c).id("umeng_update_wifi_indicator");
        int res_update_ok = ResourceFinder.get(c).id("umeng_update_id_ok");
        int res_update_cancel = ResourceFinder.get(c).id("umeng_update_id_cancel");
        int res_update_ignore = ResourceFinder.get(c).id("umeng_update_id_ignore");
        int res_update_close = ResourceFinder.get(c).id("umeng_update_id_close");
        // action reported on dismiss; the ok and ignore buttons overwrite it
        int[] update_status = new int[]{6};
        Dialog dialog = new Dialog(c, android.R.style.Theme_Translucent_NoTitleBar);
        View dialogView = LayoutInflater.from(c).inflate(res_layout, null);
        // The click listener gets the same status array and dialog as the dismiss listener, so a
        // status it writes is the one reported when the dialog closes.
        View.OnClickListener bgClick = new DialogClickListener(this, res_update_ok, update_status, res_update_ignore, dialog);
        // The indicator is configured only when the lookup returned a positive id.
        if (res_wifi > 0) {
            int i;
            boolean isWifi = DeviceInfo.isWifi(c);
            View wifi_indicator = dialogView.findViewById(res_wifi);
            if (isWifi || hasIncentive) {
                // 8 is View.GONE and 0 is View.VISIBLE, so the Wi-Fi indicator is hidden on Wi-Fi
                // or with an incentive, and shown otherwise.
                i = 8;
            } else {
                i = 0;
            }
            wifi_indicator.setVisibility(i);
        }
        dialog.setOnDismissListener(new DialogDismissListener(this, callback, update_status));
        // All four buttons share one listener, which receives the ok and ignore ids.
        dialogView.findViewById(res_update_ok).setOnClickListener(bgClick);
        dialogView.findViewById(res_update_cancel).setOnClickListener(bgClick);
        dialogView.findViewById(res_update_ignore).setOnClickListener(bgClick);
        dialogView.findViewById(res_update_close).setOnClickListener(bgClick);
        TextView contentTV = (TextView) dialogView.findViewById(res_contentView);
        contentTV.requestFocus();
        contentTV.setText(content);
        dialog.setContentView(dialogView);
        return dialog;
    }
}
