/*
 * Extends DefaultHttpClient so that every request processor it builds carries two extra
 * interceptors: the shared request logger first, then a curl logger that defers to its owner.
 */
package com.baidu.android.pay.util;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;

/** The client under EbpayHttpClient: adds the request log and, when enabled, the curl log. */
class EbpayDefaultHttpClient extends DefaultHttpClient {
    private final EbpayHttpClient owner;

    EbpayDefaultHttpClient(EbpayHttpClient owner, ClientConnectionManager ccm, HttpParams params) {
        super(ccm, params);
        this.owner = owner;
    }

    @Override
    protected BasicHttpProcessor createHttpProcessor() {
        // Keeps the default interceptors and appends the two extra ones after them.
        BasicHttpProcessor processor = super.createHttpProcessor();
        // One static interceptor shared by all clients.
        processor.addRequestInterceptor(EbpayHttpClient.requestInterceptor);
        processor.addRequestInterceptor(new CurlInterceptor(owner));
        return processor;
    }

    /**
     * Reads owner.curlLogger on each request rather than when the processor is built, so curl
     * logging can be switched on or off on a live client; null means off.
     */
    private static final class CurlInterceptor implements HttpRequestInterceptor {
        private final EbpayHttpClient owner;

        CurlInterceptor(EbpayHttpClient owner) {
            this.owner = owner;
        }

        @Override
        public void process(HttpRequest request, HttpContext context) throws java.io.IOException {
            CurlLogger logger = owner.curlLogger;
            if (logger != null) {
                logger.process(request, context);
            }
        }
    }
}
