package com.baidu.android.pay.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

@SuppressLint("DefaultLocale")
public final class EbpayHttpClient implements HttpClient {

    // Data shorter than this is not gzipped
    public static final long DEFAULT_SYNC_MIN_GZIP_BYTES = 256;

    // Default connection and socket timeout of 30 seconds.
    public static final int TIME_ONE_MINUTE = 30 * 1000;
    // Buffer size in bytes
    public static final int DEFAULT_BUFFER_SIZE = 8192;

    public static final int PORT_80 = 80;
    public static final int PORT_443 = 443;
    
    private final DefaultHttpClient httpClient;
    private RuntimeException leakTrace = new IllegalStateException(
            "AndroidHttpClient created and never closed");

    public static EbpayHttpClient newInstance(String userAgent, Context context, String url) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(params, TIME_ONE_MINUTE);
        // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is
        // the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(params, TIME_ONE_MINUTE);
        HttpConnectionParams.setSocketBufferSize(params, DEFAULT_BUFFER_SIZE);
        // don't handle redirects -- return them to the caller.
        HttpClientParams.setRedirecting(params, false);
        HttpProtocolParams.setUserAgent(params, userAgent);

        final SchemeRegistry supportedSchemes = new SchemeRegistry();

        // Register the "http" protocol scheme, it is required
        // by the default operator to look up socket factories.
        final SocketFactory sf = PlainSocketFactory.getSocketFactory();
        supportedSchemes.register(new Scheme("http", sf, PORT_80));

        if(url.startsWith("https")) {
        	final SSLSocketFactory sslsf = SSLSocketFactory.getSocketFactory();
        	supportedSchemes.register(new Scheme("https", sslsf, PORT_443));
        }
		
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                params, supportedSchemes);

        // Use the default proxy when not on Wi-Fi.
        ConnectivityManager nm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (nm != null) {
            NetworkInfo ni = nm.getActiveNetworkInfo();
            if (ni != null && ni.getType() != ConnectivityManager.TYPE_WIFI) {
                String host = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort();
                if (!TextUtils.isEmpty(host)) {
                    HttpHost proxy = new HttpHost(host, port);
                    params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                }
            }
        }

        return new EbpayHttpClient(ccm, params);
    }

    static final HttpRequestInterceptor requestInterceptor = new 
    		EbpayRequestInterceptor();

    private EbpayHttpClient(ClientConnectionManager ccm, HttpParams params) {
        httpClient = new EbpayDefaultHttpClient(this, ccm, params);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (leakTrace != null) {
            LogUtil.e("AndroidHttpClient", "Leak found", leakTrace);
            leakTrace = null;
        }
    }

    public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
        request.addHeader("Accept-Encoding", "gzip");
    }

    public static InputStream getUngzippedContent(HttpEntity entity)
            throws IOException {
        InputStream responseStream = entity.getContent();
        if (responseStream == null) return responseStream;
        Header header = entity.getContentEncoding();
        if (header == null) return responseStream;
        String contentEncoding = header.getValue();
        if (contentEncoding == null) return responseStream;
        if (contentEncoding.contains("gzip")) responseStream
                = new GZIPInputStream(responseStream);
        return responseStream;
    }

    /**
     * Release resources associated with this client.  You must call this,
     * or significant resources (sockets and memory) may be leaked.
     */
    public void close() {
        if (leakTrace != null) {
            getConnectionManager().shutdown();
            leakTrace = null;
        }
    }

    /**
     * @see org.apache.http.client.HttpClient#getParams()
     */
    public HttpParams getParams() {
        return httpClient.getParams();
    }

    public CookieStore getCookieStore() {
        return httpClient.getCookieStore();
    }

    /**
     * @see org.apache.http.client.HttpClient#getConnectionManager()
     */
    public ClientConnectionManager getConnectionManager() {
        return httpClient.getConnectionManager();
    }

    /**
     * @see org.apache.http.client.HttpClient#execute(org.apache.http.client.methods.HttpUriRequest)
     */
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return httpClient.execute(request);
    }

    /**
     * @see org.apache.http.client.HttpClient#execute(org.apache.http.client.methods.HttpUriRequest,
     *      org.apache.http.protocol.HttpContext)
     */
    public HttpResponse execute(HttpUriRequest request, HttpContext context)
            throws IOException {
        return httpClient.execute(request, context);
    }

    /**
     * @see org.apache.http.client.HttpClient#execute(org.apache.http.HttpHost, org.apache.http.HttpRequest)
     */
    public HttpResponse execute(HttpHost target, HttpRequest request)
            throws IOException {
        return httpClient.execute(target, request);
    }

    /**
     * @see org.apache.http.client.HttpClient#execute(org.apache.http.HttpHost, org.apache.http.HttpRequest,
     *      org.apache.http.protocol.HttpContext)
     */
    public HttpResponse execute(HttpHost target, HttpRequest request,
            HttpContext context) throws IOException {
        return httpClient.execute(target, request, context);
    }

    /**
     * @see org.apache.http.client.HttpClient#execute(org.apache.http.client.methods.HttpUriRequest, org.apache.http.client.ResponseHandler)
     */
    public <T> T execute(HttpUriRequest request,
            ResponseHandler<? extends T> responseHandler)
            throws IOException, ClientProtocolException {
        return httpClient.execute(request, responseHandler);
    }

    /**
     * @see org.apache.http.client.HttpClient#execute(org.apache.http.client.methods.HttpUriRequest, org.apache.http.client.ResponseHandler,
     *      org.apache.http.protocol.HttpContext)
     */
    public <T> T execute(HttpUriRequest request,
            ResponseHandler<? extends T> responseHandler, HttpContext context)
            throws IOException, ClientProtocolException {
        return httpClient.execute(request, responseHandler, context);
    }

    /**
     * @see org.apache.http.client.HttpClient#execute(org.apache.http.HttpHost, org.apache.http.HttpRequest,
     *      org.apache.http.client.ResponseHandler)
     */
    public <T> T execute(HttpHost target, HttpRequest request,
            ResponseHandler<? extends T> responseHandler)
            throws IOException, ClientProtocolException {
        return httpClient.execute(target, request, responseHandler);
    }

    /**
     * @see org.apache.http.client.HttpClient#execute(org.apache.http.HttpHost, org.apache.http.HttpRequest,
     *      org.apache.http.client.ResponseHandler, org.apache.http.protocol.HttpContext)
     */
    public <T> T execute(HttpHost target, HttpRequest request,
            ResponseHandler<? extends T> responseHandler, HttpContext context)
            throws IOException, ClientProtocolException {
        return httpClient.execute(target, request, responseHandler, context);
    }

    public void setCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
    }

    public void getCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
    }

    /**
     * Create a new entity for the given bytes, gzipped when they are not
     * shorter than the minimum gzip size.
     */
    public static AbstractHttpEntity getCompressedEntity(byte[] data,
            ContentResolver resolver) throws IOException {
        AbstractHttpEntity entity;
        if (data.length < getMinGzipSize(resolver)) {
            entity = new ByteArrayEntity(data);
        } else {
            ByteArrayOutputStream arr = new ByteArrayOutputStream();
            OutputStream zipper = new GZIPOutputStream(arr);
            zipper.write(data);
            zipper.close();
            entity = new ByteArrayEntity(arr.toByteArray());
            entity.setContentEncoding("gzip");
        }
        return entity;
    }

    /**
     * Retrieves the minimum size for compressing data.
     */
    public static long getMinGzipSize(ContentResolver resolver) {
        return DEFAULT_SYNC_MIN_GZIP_BYTES;
    }

    /**
     * Enable cURL style request logging.
     * @param name tag name of the logged messages
     * @param level the {@link android.util.Log} level e.g. {@link android.util.Log#VERBOSE}
     *              messages are logged at
     */
    public void enableCurlLogging(String name, int level) {
        if (name == null) {
            throw new NullPointerException("name");
        }
        if (level < Log.VERBOSE || level > Log.ASSERT) {
            throw new IllegalArgumentException("Level is out of range ["
                    + Log.VERBOSE + ".." + Log.ASSERT + "]");
        }

        curlLogger = new CurlLogger(name, level);
    }
    
    /** Disable cURL style request logging after a previous call to 
     * {@link #enableCurlLogging(String, int)} */
    public void disableCurlLogging() {
    	curlLogger = null;
    }
    
    /** The curl command logger if enabled, otherwise null. */
    volatile CurlLogger curlLogger;

    /**
     * Generates a cURL command equivalent to the given request.
     *
     * @param request the request for which a curl command is generated
     * @param logAuthToken true to include Authorization and Cookie headers; false to leave them out
     */
    static String buildCurlCommand(HttpUriRequest request, boolean logAuthToken)
            throws IOException {
        StringBuilder builder = new StringBuilder();
        builder.append("curl ");
        for (Header header: request.getAllHeaders()) {
            if (!logAuthToken && (header.getName().equals("Authorization") ||
                    header.getName().equals("Cookie"))) {
                continue;
            }
            builder.append("--header \"");
            builder.append(header.toString().trim());
            builder.append("\" ");
        }

        // Add URI.  Try to use the full uri stored in the HttpRequest to get the scheme and host
        URI uri = request.getURI();
        if (request instanceof RequestWrapper) {
            HttpRequest original = ((RequestWrapper) request).getOriginal();
            if (original instanceof HttpUriRequest) {
                uri = ((HttpUriRequest) original).getURI();
            }
        }
        builder.append("\"");
        builder.append(uri);
        builder.append("\"");

        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntityEnclosingRequest entityRequest =
                    (HttpEntityEnclosingRequest) request;
            HttpEntity entity = entityRequest.getEntity();
            if (entity != null && entity.isRepeatable()) {
                if (entity.getContentLength() < 1024) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    entity.writeTo(stream);
                    String entityString = stream.toString();

                    builder.append(" --data-ascii \"")
                            .append(entityString)
                            .append("\"");
                } else {
                    builder.append(" [TOO MUCH DATA TO INCLUDE]");
                }
            }
        }

        return builder.toString();
    }

    // Rethrows the given exception unchanged, also when it is a checked one
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
