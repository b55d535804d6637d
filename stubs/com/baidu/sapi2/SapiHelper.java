/*
 * Stand-in for Baidu passport's sapi2 SDK (com.baidu.sapi2): the passport calls the platform SDK makes (login,
 * verify image, phone registration, one-key registration check) and the signed-in token. Not the real passport:
 * it posts each call to the stand-in server's /sapi/ handlers, on the host the app's debug file
 * (<external storage>/bdp_debug.xml, PASSPORT) points the SDK at, and answers on a worker thread.
 * getBDUSSCookieString gives the BDUSS cookie the SDK's web pages are opened with.
 */
package com.baidu.sapi2;

import android.os.Environment;
import android.util.Xml;

import com.baidu.sapi2.loginshare.Token;
import com.baidu.sapi2.model.LoginResponse;
import com.baidu.sapi2.model.PhoneRegResponse;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class SapiHelper {

    /** Result code of a call that did not reach the server. */
    public static final int NETWORK_FAILED = -200;

    private static final SapiHelper INSTANCE = new SapiHelper();

    private Token token = new Token();
    private Thread running;

    public static SapiHelper getInstance() {
        return INSTANCE;
    }

    public String getBDUSSCookieString(String bduss) {
        return "BDUSS=" + (bduss == null ? "" : bduss) + "; path=/";
    }

    public synchronized Token getToken() {
        return token;
    }

    public synchronized void setToken(Token token) {
        this.token = token;
    }

    public void destroy() {
        cancelRequest();
    }

    /** Stops the call in flight: its callback is not called. */
    public synchronized boolean cancelRequest() {
        if (running == null) {
            return false;
        }
        running.interrupt();
        running = null;
        return true;
    }

    public boolean login(final SapiCallBack callBack, int loginType, final String username, final String password,
            final String verifyCode, final String verifyKey, boolean sharing) {
        return call(callBack, "login", new String[] {"username", username, "password", password,
                "verifycode", verifyCode, "vcodestr", verifyKey}, loginAnswer);
    }

    /** A login's answer (password login, one-key registration check); a passport user signs in on code 0. */
    private final Answer loginAnswer = new Answer() {
        @Override
        public Object read(int code, JSONObject json) {
            LoginResponse response = new LoginResponse();
            response.errorMsg = json.optString("errmsg", null);
            response.mVcodeStr = json.optString("vcodestr", null);
            if (code == 0) {
                response.mUsername = json.optString("username");
                response.mBduss = json.optString("bduss");
                signIn(response.mUsername, response.mBduss);
            }
            return response;
        }
    };

    /** Fetches the verify-code image; the callback gets its bytes. */
    public boolean getVerifyImg(SapiCallBack callBack, String verifyKey) {
        return call(callBack, "captcha", new String[] {"vcodestr", verifyKey}, null);
    }

    public boolean kuaiTuiReg(SapiCallBack callBack, String phone, String password, String verifyCode,
            String verifyKey) {
        return call(callBack, "register", new String[] {"username", phone, "password", password,
                "verifycode", verifyCode, "vcodestr", verifyKey}, new Answer() {
            @Override
            public Object read(int code, JSONObject json) {
                PhoneRegResponse response = new PhoneRegResponse();
                response.errorMsg = json.optString("errmsg", null);
                response.mVcodeStr = json.optString("vcodestr", null);
                if (code == 0) {
                    response.mBduss = json.optString("bduss");
                    signIn(json.optString("username"), response.mBduss);
                }
                return response;
            }
        });
    }

    /** Asks whether the one-key registration SMS tagged requestTag has made an account yet. */
    public boolean getFastReg(SapiCallBack callBack, String requestTag) {
        return call(callBack, "fastreg", new String[] {"tag", requestTag}, loginAnswer);
    }

    private void signIn(String username, String bduss) {
        Token signedIn = new Token();
        signedIn.mUsername = username;
        signedIn.mBduss = bduss;
        setToken(signedIn);
    }

    private interface Answer {
        Object read(int code, JSONObject json);
    }

    private synchronized boolean call(final SapiCallBack callBack, final String op, final String[] params,
            final Answer answer) {
        final String server = server();
        if (callBack == null || server == null) {
            return false;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                Object result;
                try {
                    byte[] body = post(server + "/sapi/" + op, params);
                    if (answer == null) {
                        code = body.length > 0 ? 0 : 1;
                        result = body;
                    } else {
                        JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
                        code = json.getInt("errno");
                        result = answer.read(code, json);
                    }
                } catch (Exception e) {
                    code = NETWORK_FAILED;
                    result = null;
                }
                synchronized (SapiHelper.this) {
                    if (running != Thread.currentThread()) {
                        return;
                    }
                    running = null;
                }
                callBack.onEvent(code, result);
            }
        }, "sapi-" + op);
        running = thread;
        thread.start();
        return true;
    }

    private static byte[] post(String url, String[] params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /** Scheme, host and port of the debug file's PASSPORT server; null when there is none. */
    private static String server() {
        File file = new File(Environment.getExternalStorageDirectory(), "bdp_debug.xml");
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "PASSPORT".equalsIgnoreCase(parser.getName())) {
                    URL url = new URL(parser.nextText().trim());
                    return url.getProtocol() + "://" + url.getAuthority();
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
