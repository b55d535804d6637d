package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Share settings of a service: the platforms offered, mail and SMS, the SSO handlers (by request code) and the
 * listeners of share posts. The social server is the host set with setHost (the stand-in server in runs and tests).
 */
public class SocializeConfig {

    private static String host = "log.umsns.com";

    private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<UMSsoHandler>();
    private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();
    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(
            Arrays.asList(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.QZONE));
    private boolean shareMail = true;
    private boolean shareSms = true;

    /** The social server, "host[:port]". */
    public static void setHost(String h) {
        host = h;
    }

    public static String getHost() {
        return host;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }

    /** The SSO handler set for this platform, or null. */
    public UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
        for (int i = 0; i < ssoHandlers.size(); i++) {
            if (ssoHandlers.valueAt(i).getPlatform() == platform) {
                return ssoHandlers.valueAt(i);
            }
        }
        return null;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.put(handler.getRequestCode(), handler);
    }

    /** The service lives as long as the process: a listener replaces the one of its class an earlier activity left. */
    public void registerListener(SnsPostListener listener) {
        for (SnsPostListener earlier : getListeners()) {
            if (earlier.getClass() == listener.getClass()) {
                listeners.remove(earlier);
            }
        }
        listeners.add(listener);
    }

    public void unregisterListener(SnsPostListener listener) {
        listeners.remove(listener);
    }

    public List<SnsPostListener> getListeners() {
        return new ArrayList<SnsPostListener>(listeners);
    }

    public void setPlatforms(SHARE_MEDIA... media) {
        platforms.clear();
        platforms.addAll(Arrays.asList(media));
    }

    public void setShareMail(boolean share) {
        shareMail = share;
    }

    public void setShareSms(boolean share) {
        shareSms = share;
    }

    /** What the share board offers: the platforms, then mail and SMS when on. */
    public List<SHARE_MEDIA> getBoardPlatforms() {
        List<SHARE_MEDIA> board = new ArrayList<SHARE_MEDIA>(platforms);
        if (shareMail) {
            board.add(SHARE_MEDIA.EMAIL);
        }
        if (shareSms) {
            board.add(SHARE_MEDIA.SMS);
        }
        return board;
    }
}
