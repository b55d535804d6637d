/*
 * Sends form-encoded POST requests and downloads files over HttpURLConnection, with 30-second
 * connect and read timeouts. Each request first calls updateProxy, which rebuilds the proxy field
 * from the active network, so the proxy follows network changes between calls; calls on one
 * instance share that field. The constructor replaces the process-wide default HTTPS hostname
 * verifier with a wrapper around the one in place when the class loaded. post and download report
 * failure by returning null or false rather than throwing.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class HttpHelper {

    final static String TAG = "NetworkManager";

    /**
     * Captured when the class loads, before any constructor runs, so every installed wrapper
     * delegates to the platform's own verifier instead of to an earlier wrapper.
     */
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    Context context;
    private int connectTimeout = 30 * 1000;//30S连接超时
    private int readTimeout = 30 * 1000;//参数设置了一个读数据超时阈值(read data timeout), 默认是0L, 代表read操作不会因为timeout而被中断. Timeout的时候会抛出一个SocketTimeoutException而导致read数据的过程被迫终止. 
    /**
     * Written by updateProxy at the start of each request and read right after it when the
     * connection is opened.
     */
    Proxy proxy = null;

    public HttpHelper(Context context) {
        this.context = context;
        installHostnameVerifier();
    }

    /**
     * Only sets a proxy on mobile networks with a default proxy host; a proxy set earlier is
     * cleared first, so it is not kept after switching to another network.
     */
    private void updateProxy() {
        proxy = null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network != null && network.isAvailable()) {
            if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                // getDefaultHost returns null when no proxy is configured, which leaves proxy null
                // and the connection direct; on non-mobile networks the connection is always
                // direct.
                String hostIp = android.net.Proxy.getDefaultHost();
                int port = android.net.Proxy.getDefaultPort();

                if (null != hostIp) {
                    SocketAddress sa = new InetSocketAddress(hostIp, port);
                    proxy = new Proxy(Proxy.Type.HTTP, sa);
                }
            }
        }
    }

    /**
     * Sets a static default, so it affects every HttpsURLConnection opened afterwards in the
     * process, not just this helper's; each new HttpHelper installs another wrapper, all
     * delegating to the same captured verifier.
     */
    private void installHostnameVerifier() {
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                return DEFAULT_HOSTNAME_VERIFIER.verify(hostname, session);
            }
        });
    }

    /**
     * Sends requestData as the single form field requestData, URL-encoded as UTF-8, so a&b goes
     * out as requestData=a%26b. Returns the response body with line breaks removed, or null on any
     * IOException, including a malformed URL or an error status, for which getInputStream throws.
     */
    public String post(String requestData, String url) {
        updateProxy();
        HttpURLConnection mHttpURLConnection = null;
        String resultData = null;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("requestData", requestData));
        UrlEncodedFormEntity entity;

        try {
            entity = new UrlEncodedFormEntity(params, "utf-8");

            URL mURL = new URL(url);
            if (proxy != null) {
                mHttpURLConnection = (HttpURLConnection) mURL.openConnection(proxy);
            } else {
                mHttpURLConnection = (HttpURLConnection) mURL.openConnection();
            }

            mHttpURLConnection.setConnectTimeout(connectTimeout);
            mHttpURLConnection.setReadTimeout(readTimeout);

            mHttpURLConnection.setDoOutput(true);
            mHttpURLConnection.addRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
            // The body must be written before getInputStream, which completes the request and
            // reads the status.
            mHttpURLConnection.connect();
            OutputStream os = mHttpURLConnection.getOutputStream();
            entity.writeTo(os);
            os.flush();

            resultData = readStream(mHttpURLConnection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // disconnect runs on success and on failure, after the body has been read or the
            // exception caught.
            if (mHttpURLConnection != null) {
                mHttpURLConnection.disconnect();
            }
        }

        return resultData;
    }

    /**
     * Joins lines with their terminators dropped, so "a\nb" returns "ab"; an empty stream gives ""
     * and a read error gives null. Uses the platform default charset and closes the stream even on
     * error.
     */
    public static String readStream(InputStream is) {
        InputStreamReader isr;
        String result = "";
        try {
            String line = "";
            isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                result += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Streams url into filePath in 1 KB chunks and returns true only if no open, read, write or
     * close step threw. An existing file at filePath is deleted and recreated first; if the copy
     * fails midway, the bytes written so far stay in the file.
     */
    public boolean download(Context ctx, String url, String filePath) {
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        boolean downloadSuccess = true;
        updateProxy();

        try {
            URL mURL = new URL(url);
            if (proxy != null) {
                conn = (HttpURLConnection) mURL.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) mURL.openConnection();
            }

            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoInput(true);
            conn.connect();

            is = conn.getInputStream();

            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);

            byte[] b = new byte[1024];
            int j = 0;
            // read returns -1 at end of stream and blocks until at least one byte is available
            // otherwise, so the loop ends only at end of stream or on an exception.
            while ((j = is.read(b)) > 0) {
                fos.write(b, 0, j);
            }
        } catch (IOException e) {
            e.printStackTrace();
            downloadSuccess = false;
        } finally {
            // Each close has its own try so a failing fos.close still lets is close and the
            // connection disconnect; a close failure also turns the result false.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                downloadSuccess = false;
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                downloadSuccess = false;
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return downloadSuccess;
    }
}
