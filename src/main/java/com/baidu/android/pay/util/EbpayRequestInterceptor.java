/*
 * Writes the request line, that is method, URI and protocol version, through LogUtil.d under the
 * tag "EbpayHttp" before each request is sent.
 */
package com.baidu.android.pay.util;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/** Logs each request the wallet sends. */
class EbpayRequestInterceptor implements HttpRequestInterceptor {

    @Override
    public void process(HttpRequest request, HttpContext context) {
        LogUtil.d("EbpayHttp", request.getRequestLine().toString());
    }
}
