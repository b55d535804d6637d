/*
 * Runs ApiRequest objects over HTTP POST with one lazily built HttpClient per manager, and tracks
 * each post in flight so that cancel can abort them. execute hands the work to a cached thread
 * pool, enqueue hands it to a single background thread that runs requests one after another, and
 * send does it on the caller's thread. In each case the request builds its packet, reads the
 * response and then dispatches its own result to the callback. The two executors are static, so
 * every manager shares them, including ones from newRequestManager, while the running set and the
 * client belong to each instance.
 */
package com.baidu.bdgame.sdk.pay;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends ApiRequest packets to the SDK servers by HTTP POST and hands each request's result to its
 * callback. send runs on the calling thread; execute (IO pool) and enqueue (one background
 * thread, in order) run in the background and deliver the result on the main thread.
 */
public class RequestManager {

    private static final ExecutorService IO_EXECUTOR = Executors.newCachedThreadPool();
    private static final ExecutorService BACKGROUND_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final RequestManager INSTANCE = new RequestManager();

    /**
     * Posts that send has started and not yet finished; guarded by this so that cancel and send
     * can run on different threads.
     */
    private final Set<HttpPost> running = new HashSet<HttpPost>();
    private HttpClient httpClient;

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public static RequestManager newRequestManager() {
        return new RequestManager();
    }

    public static ExecutorService getIoExecutor() {
        return IO_EXECUTOR;
    }

    public static ExecutorService getBackgroundExecutor() {
        return BACKGROUND_EXECUTOR;
    }

    public <T> void execute(final ApiRequest<T> request, final Callback<T> callback) {
        IO_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                send(request, CallbackWrapper.wrap(callback));
            }
        });
    }

    public <T> void enqueue(final ApiRequest<T> request, final Callback<T> callback) {
        BACKGROUND_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                send(request, CallbackWrapper.wrap(callback));
            }
        });
    }

    /** Runs the request here; the callback is not called when the request was cancelled. */
    public <T> void send(ApiRequest<T> request, Callback<T> callback) {
        HttpPost post = new HttpPost(ApiConstants.resolve(request.getUrl()));
        synchronized (this) {
            running.add(post);
        }
        try {
            byte[] packet = request.buildRequestPacket();
            // A null packet means the request could not be built; it ends with code -2 and no
            // network call.
            if (packet == null) {
                request.setResult(-2, request.buildError("request build error"));
            } else {
                request.addHeaders(post);
                post.setEntity(new ByteArrayEntity(packet));
                HttpResponse response = getClient(request).execute(post);
                int status = response.getStatusLine().getStatusCode();
                byte[] body = response.getEntity() == null ? null : EntityUtils.toByteArray(response.getEntity());
                // Any status other than 200, or a missing body, ends with code -1 and the status
                // in the message, e.g. "http 500".
                if (status != 200 || body == null) {
                    request.setResult(-1, request.buildError("http " + status));
                } else {
                    request.processResponse(body);
                }
            }
        } catch (Exception e) {
            // Any exception from building, sending or reading becomes code -1.
            request.setResult(-1, request.buildError("network error"));
        } finally {
            // Removing the post in finally keeps running free of finished posts, whether the call
            // succeeded or threw.
            synchronized (this) {
                running.remove(post);
            }
        }
        // A post aborted by cancel skips dispatch, so its callback is never called.
        if (!post.isAborted()) {
            request.dispatchResult(callback);
        }
    }

    /**
     * Built once per manager on first use; the proxy is applied again on every call, from the
     * current request's context.
     */
    private synchronized HttpClient getClient(ApiRequest<?> request) {
        if (httpClient == null) {
            httpClient = NetworkUtils.createHttpClient();
        }
        NetworkUtils.applyProxy(request.getContext(), httpClient);
        return httpClient;
    }

    /** Aborts the requests in flight; their callbacks are not called. */
    public synchronized void cancel() {
        // Clearing after aborting means a second cancel aborts nothing; posts still finishing then
        // remove themselves from the empty set without effect.
        for (HttpPost post : running) {
            post.abort();
        }
        running.clear();
    }
}
