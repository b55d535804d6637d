/*
 * Acts as an Apache HttpClient request interceptor; EbpayDefaultHttpClient calls it for each
 * outgoing request while its owner's curlLogger is set.
 */
package com.baidu.android.pay.util;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/** Logs each request as a curl command, under the given tag and level. */
class CurlLogger implements HttpRequestInterceptor {
    private final String tag;
    private final int level;

    CurlLogger(String tag, int level) {
        this.tag = tag;
        this.level = level;
    }

    @Override
    public void process(HttpRequest request, HttpContext context) throws IOException {
        // Only requests that carry a URI can be rendered as curl; others pass through unlogged.
        if (request instanceof HttpUriRequest) {
            // level is an android.util.Log priority such as Log.DEBUG.
            Log.println(level, tag, EbpayHttpClient.buildCurlCommand((HttpUriRequest) request, false));
        }
    }
}
