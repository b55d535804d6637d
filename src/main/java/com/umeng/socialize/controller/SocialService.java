package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.ResourceLookup;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/** The social service: shares go to the social server (SocializeConfig's host), which posts them to the platform. */
final class SocialService implements UMSocialService {
    /** Status of a request that did not reach the server. */
    static final int NETWORK_ERROR = -104;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SocializeEntity entity;
    private SocializeConfig config = new SocializeConfig();

    SocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setGlobalConfig(SocializeConfig config) {
        this.config = config;
    }

    public SocializeEntity getEntity() {
        return entity;
    }

    public void setShareContent(String content) {
        entity.shareContent = content;
    }

    public void setShareMedia(UMImage image) {
        entity.shareImage = image;
    }

    /** The board is always shown: directShare picks nothing by itself. */
    public void openShare(final Activity activity, boolean directShare) {
        final List<SHARE_MEDIA> board = config.getBoardPlatforms();
        String[] names = new String[board.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = activity.getString(ResourceLookup.getId(activity, ResourceLookup.ResourceType.STRING,
                    "umeng_socialize_text_" + (board.get(i) == SHARE_MEDIA.QZONE ? "qq_zone" : board.get(i)) + "_key"));
        }
        new AlertDialog.Builder(activity).setItems(names, (dialog, which) -> share(activity, board.get(which))).show();
    }

    private void share(Activity activity, final SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.EMAIL || platform == SHARE_MEDIA.SMS) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(platform == SHARE_MEDIA.EMAIL ? "mailto:" : "smsto:"))
                    .putExtra(Intent.EXTRA_TEXT, entity.shareContent).putExtra("sms_body", entity.shareContent);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
            return;
        }
        final UMSsoHandler sso = config.getSsoHandler(platform);
        Runnable post = () -> post(platform, sso == null ? null : sso.getAccessToken());
        if (sso == null || sso.getAccessToken() != null || !sso.authorize(activity, post)) {
            post.run();
        }
    }

    private void post(final SHARE_MEDIA platform, final String token) {
        final List<SnsPostListener> listeners = config.getListeners();
        for (SnsPostListener listener : listeners) {
            listener.onStart();
        }
        new Thread(() -> {
            int status;
            try {
                String image = entity.shareImage == null ? "" : Base64.encodeToString(entity.shareImage.toBytes(), Base64.NO_WRAP);
                status = request("/umeng/share", Map.of("descriptor", entity.descriptor, "platform", platform.toString(),
                        "text", entity.shareContent == null ? "" : entity.shareContent, "image", image,
                        "token", token == null ? "" : token)).optInt("st", NETWORK_ERROR);
            } catch (Exception e) {
                android.util.Log.w("SocialService", "share: " + e);
                status = NETWORK_ERROR;
            }
            final int st = status;
            main.post(() -> {
                for (SnsPostListener listener : listeners) {
                    listener.onComplete(platform, st, entity);
                }
            });
        }, "umeng-share").start();
    }

    /** Posts the form to the social server and returns its JSON answer. */
    static JSONObject request(String path, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + SocializeConfig.getHost() + path).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
