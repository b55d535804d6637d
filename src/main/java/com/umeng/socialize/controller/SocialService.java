package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.common.ResourceLookup;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchFriendsListener;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchUserListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.view.abs.ShareDialogHost;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * The social service: requests go to the social server (SocializeConfig's host), which keeps the entity's counts and
 * comments and the user's accounts, and posts shares to the platform. The user is this install's own id.
 */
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

    public void openShare(final Activity activity, final boolean directShare) {
        final List<SHARE_MEDIA> board = config.getBoardPlatforms();
        String[] names = new String[board.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = label(activity, board.get(i));
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                share(activity, board.get(which), directShare);
            }
        }).show();
    }

    private void share(final Activity activity, final SHARE_MEDIA platform, final boolean directShare) {
        if (platform == SHARE_MEDIA.EMAIL || platform == SHARE_MEDIA.SMS) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(platform == SHARE_MEDIA.EMAIL ? "mailto:" : "smsto:"))
                    .putExtra(Intent.EXTRA_TEXT, entity.shareContent).putExtra("sms_body", entity.shareContent);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
            return;
        }
        Runnable next = new Runnable() {
            public void run() {
                if (directShare) {
                    postShare(activity, platform);
                } else {
                    activity.startActivity(new Intent(activity, ShareDialogHost.class)
                            .putExtra(ShareDialogHost.EXTRA_DESCRIPTOR, entity.descriptor)
                            .putExtra(ShareDialogHost.EXTRA_PLATFORM, platform.toString()));
                }
            }
        };
        UMSsoHandler sso = config.getSsoHandler(platform);
        if (sso == null || sso.getAccessToken() != null || !sso.authorize(activity, next)) {
            next.run();
        }
    }

    public void postShare(Context context, final SHARE_MEDIA platform) {
        final List<SnsPostListener> listeners = config.getListeners();
        for (SnsPostListener listener : listeners) {
            listener.onStart();
        }
        UMSsoHandler sso = config.getSsoHandler(platform);
        String image = "";
        try {
            image = entity.shareImage == null ? "" : Base64.encodeToString(entity.shareImage.toBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            android.util.Log.w("SocialService", "share image: " + e);
        }
        call(context, "/umeng/share", form("platform", platform.toString(), "text", entity.shareContent, "image", image,
                "token", sso == null ? null : sso.getAccessToken()), new Consumer<JSONObject>() {
            public void accept(JSONObject answer) {
                int st = answer.optInt("st");
                if (st == 200) {
                    entity.shares++;
                }
                for (SnsPostListener listener : listeners) {
                    listener.onComplete(platform, st, entity);
                }
            }
        });
    }

    public void initEntity(Context context, SocializeClientListener listener) {
        entityCall(context, "/umeng/entity", listener);
    }

    public void likeChange(Context context, SocializeClientListener listener) {
        entityCall(context, "/umeng/like", listener);
    }

    private void entityCall(Context context, String path, final SocializeClientListener listener) {
        listener.onStart();
        call(context, path, form(), new Consumer<JSONObject>() {
            public void accept(JSONObject answer) {
                if (answer.optInt("st") == 200) {
                    entity.likes = answer.optInt("likes");
                    entity.liked = answer.optBoolean("liked");
                    entity.comments = answer.optInt("comments");
                    entity.shares = answer.optInt("shares");
                }
                listener.onComplete(answer.optInt("st"), entity);
            }
        });
    }

    public void openComment(final Context context, boolean writeFirst) {
        call(context, "/umeng/comments", form(), new Consumer<JSONObject>() {
            public void accept(JSONObject answer) {
                StringBuilder list = new StringBuilder();
                JSONArray comments = answer.optJSONArray("comments");
                for (int i = 0; comments != null && i < comments.length(); i++) {
                    list.append(comments.optString(i)).append('\n');
                }
                final EditText box = new EditText(context);
                box.setHint(string(context, "umeng_socialize_text_comment_hint"));
                DialogInterface.OnClickListener send = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (box.getText().length() > 0) {
                            call(context, "/umeng/comment", form("text", box.getText().toString()),
                                    new Consumer<JSONObject>() {
                                        public void accept(JSONObject a) {
                                            entity.comments = a.optInt("comments", entity.comments);
                                        }
                                    });
                        }
                    }
                };
                new AlertDialog.Builder(context).setTitle(string(context, "umeng_socialize_comment")).setMessage(list)
                        .setView(box).setPositiveButton(string(context, "umeng_socialize_send"), send).show();
            }
        });
    }

    public void getUserInfo(Context context, final FetchUserListener listener) {
        listener.onStart();
        call(context, "/umeng/user", form(), new Consumer<JSONObject>() {
            public void accept(JSONObject answer) {
                SocializeUser user = null;
                if (answer.optInt("st") == 200) {
                    user = new SocializeUser();
                    JSONArray accounts = answer.optJSONArray("accounts");
                    for (int i = 0; accounts != null && i < accounts.length(); i++) {
                        JSONObject a = accounts.optJSONObject(i);
                        user.mAccounts.add(new SnsAccount(a.optString("platform"), a.optString("usid")));
                    }
                    user.mDefaultPlatform = SHARE_MEDIA.convertToEmun(answer.optString("default"));
                }
                listener.onComplete(answer.optInt("st"), user);
            }
        });
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
        verify(context, platform, listener, false);
    }

    private void verify(final Context context, final SHARE_MEDIA platform, final UMAuthListener listener, boolean login) {
        listener.onStart(platform);
        final UMSsoHandler sso = config.getSsoHandler(platform);
        Runnable bind = new Runnable() {
            public void run() {
                final String token = sso == null ? null : sso.getAccessToken();
                call(context, "/umeng/oauth/bind", form("platform", platform.toString(), "token", token,
                        "login", login ? "1" : "0"), new Consumer<JSONObject>() {
                    public void accept(JSONObject answer) {
                        int st = answer.optInt("st");
                        if (st == 200) {
                            Bundle value = new Bundle();
                            value.putString("uid", answer.optString("usid"));
                            value.putString("access_token", token);
                            listener.onComplete(value, platform);
                        } else {
                            listener.onError(new SocializeException(st, "authorize failed"), platform);
                        }
                    }
                });
            }
        };
        if (sso == null || sso.getAccessToken() != null || !(context instanceof Activity)
                || !sso.authorize((Activity) context, bind)) {
            bind.run();
        }
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeClientListener listener) {
        listener.onStart();
        call(context, "/umeng/oauth/delete", form("platform", platform.toString()), new Consumer<JSONObject>() {
            public void accept(JSONObject answer) {
                listener.onComplete(answer.optInt("st"), entity);
            }
        });
    }

    public void showLoginDialog(final Context context, final UMAuthListener listener) {
        final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(config.getBoardPlatforms());
        platforms.remove(SHARE_MEDIA.EMAIL);
        platforms.remove(SHARE_MEDIA.SMS);
        String[] names = new String[platforms.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = label(context, platforms.get(i));
        }
        new AlertDialog.Builder(context).setTitle(string(context, "umeng_socialize_login"))
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        verify(context, platforms.get(which), listener, true);
                    }
                }).show();
    }

    public void getFriends(Context context, SHARE_MEDIA platform, final FetchFriendsListener listener) {
        call(context, "/umeng/friends", form("platform", platform.toString()), new Consumer<JSONObject>() {
            public void accept(JSONObject answer) {
                List<String> friends = new ArrayList<String>();
                JSONArray names = answer.optJSONArray("friends");
                for (int i = 0; names != null && i < names.length(); i++) {
                    friends.add(names.optString(i));
                }
                listener.onComplete(answer.optInt("st"), friends);
            }
        });
    }

    private static String label(Context context, SHARE_MEDIA platform) {
        return string(context, "umeng_socialize_text_" + (platform == SHARE_MEDIA.QZONE ? "qq_zone" : platform) + "_key");
    }

    private static String string(Context context, String name) {
        return context.getString(ResourceLookup.getId(context, ResourceLookup.ResourceType.STRING, name));
    }

    private static Map<String, String> form(String... pairs) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return form;
    }

    /** This install's user id on the social server. */
    private static synchronized String uid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_socialize", 0);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /** Posts the form, with the descriptor and user, in the background; the answer ({"st":...}) comes on the main thread. */
    private void call(Context context, final String path, final Map<String, String> form, final Consumer<JSONObject> then) {
        form.put("descriptor", entity.descriptor);
        form.put("uid", uid(context));
        new Thread(new Runnable() {
            public void run() {
                JSONObject answer;
                try {
                    answer = request(path, form);
                } catch (Exception e) {
                    android.util.Log.w("SocialService", path + ": " + e);
                    answer = new JSONObject(Map.of("st", NETWORK_ERROR));
                }
                final JSONObject result = answer;
                main.post(new Runnable() {
                    public void run() {
                        then.accept(result);
                    }
                });
            }
        }, "umeng-social").start();
    }

    private static JSONObject request(String path, Map<String, String> form) throws Exception {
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
