/*
 * Loads a bitmap from a URL through a BitmapCache that all instances share, created from the first
 * Context passed to loadIcon. A cache miss with downloading allowed fetches the image over a
 * URLConnection, using the system default proxy when one is set, scales it to decodeSize and
 * stores it under the URL. Download failures return null instead of throwing.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Proxy;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;

public class UrlIconLoader implements IconLoader {
    private static final int READ_TIMEOUT = 10000;
    private static final int CONNECT_TIMEOUT = 5000;
    private static BitmapCache bitmapCache;

    private String url;
    private int decodeSize;
    private boolean forceDownload = false;

    public UrlIconLoader(String url) {
        this.url = url;
        // decodeSize 0 is what the cache and scaler receive until setDecodeSize changes it.
        decodeSize = 0;
    }

    /**
     * 构造url图标加载器
     *
     * @param url           url路径
     * @param forceDownload true强制下载
     */
    public UrlIconLoader(String url, boolean forceDownload) {
        this.url = url;
        this.forceDownload = forceDownload;
        decodeSize = 0;
    }

    public static Bitmap getCached(String url, int decodeSize) {
        // Before any loadIcon call creates the cache this returns null; otherwise it asks the
        // cache without allowing a download.
        if (bitmapCache == null) {
            return null;
        }

        Bitmap bitmap = bitmapCache.getBitmap(url, false, decodeSize);
        return bitmap;
    }

    @Override
    public void setDecodeSize(int size) {
        decodeSize = size;
    }

    @Override
    public Bitmap loadIcon(Context context) {
        return loadIcon(context, true);
    }

    @Override
    public Bitmap loadIcon(Context context,
                           boolean allowDownload) {

        if (bitmapCache == null) {
            bitmapCache = new BitmapCache(context);
        }

        // A null url returns null. The cache is queried first; only when downloading is allowed
        // and it misses is the image downloaded, scaled and cached, and a null scaled result is
        // not stored.
        Bitmap ret = null;
        if (url != null) {
            ret = bitmapCache.getBitmap(url, allowDownload, decodeSize);
            if (allowDownload && ret == null) {
                Bitmap downloaded = downloadBitmap(url);
                ret = BitmapCache.scaleBitmap(downloaded, decodeSize);
                if (ret != null) {
                    bitmapCache.putBitmap(url, ret);
                }
            }
        }

        return ret;
    }

    private boolean isNetworkAllowed() {
        return true;
    }

    private Bitmap downloadBitmap(String imageUrl) {
        Bitmap ret = null;
        if (forceDownload || isNetworkAllowed()) {
            InputStream in = null;
            try {
                String proxyHost = Proxy.getDefaultHost();
                int proxyPort = Proxy.getDefaultPort();
                URLConnection conn = null;
                // Connects through the device's default HTTP proxy when both a host and a port are
                // configured; otherwise connects directly.
                if (proxyHost != null && proxyPort != -1) {
                    java.net.Proxy proxy = new java.net.Proxy(
                            java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost,
                            proxyPort));
                    conn = new URL(imageUrl).openConnection(proxy);
                } else {
                    conn = new URL(imageUrl).openConnection();
                }

                conn.setConnectTimeout(15000);
                conn.setReadTimeout(READ_TIMEOUT);
                // An interrupt of the loading thread before the stream is opened aborts with null;
                // Thread.interrupted also clears the interrupt flag.
                if (Thread.interrupted()) {
                    return ret;
                }

                in = conn.getInputStream();
                ret = BitmapFactory.decodeStream(new SkipSafeInputStream(in));
            } catch (Exception e) {
            } finally {
                // The stream is closed whether decoding succeeded or threw.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ret;
    }

    /**
     * FilterInputStream#skip(long) will return 0 if it encounter EOF, so we need
     * to check for this case, and do read to see if the stream is really at
     * end.
     */

    static class SkipSafeInputStream extends FilterInputStream {

        public SkipSafeInputStream(InputStream in) {
            super(in);
        }

        @Override
        public long skip(long byteCount) throws IOException {
            // Keeps skipping until byteCount bytes are consumed; a zero return is checked with one
            // read, which counts as one skipped byte if it succeeds. E.g. skip(10) with 4 bytes
            // left skips 4, then gets 0, read returns -1, and 4 is returned.
            long ret = 0;
            while (ret < byteCount) {
                long skipped = in.skip(byteCount - ret);
                if (skipped == 0) { // EOF found.
                    if (read() >= 0) { // Not EOF, just skip more.
                        ++skipped;
                    } else {
                        return ret;
                    }
                }
                ret += skipped;
            }
            return ret;
        }
    }

    public void evict() {
        // bitmapCache exists only after a loadIcon call on some instance, so this must come after
        // one.
        bitmapCache.removeBitmap(url);
    }
}
