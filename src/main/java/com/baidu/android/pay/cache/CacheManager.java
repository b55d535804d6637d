/*
 * Accepts download requests for cached resources, queues them for one background dispatch thread,
 * and delivers each outcome to the request's listener. Requests whose scheme is http, ftp or https
 * become load tasks in a priority queue; any other scheme is resolved at once on the calling
 * thread. The dispatch thread either resolves a cached file or registers the request as a waiter
 * on a single DownloadRunnable per resource. The deliverMiss, deliverStale, deliverError and
 * deliverFile entry points turn a loader's outcome into a result for the waiters. The waiters and
 * loaders maps are changed only while holding the manager's own lock, so that adding, cancelling
 * and notifying stay ordered against each other.
 */
package com.baidu.android.pay.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pay.cache.exception.CacheException;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * User interface for cache management,provide cache request and cache
 * cancellation functions.
 * 
 */
public class CacheManager {
    /**
     * Decides the order in which load and cancel tasks leave the queue, so a task added later may
     * run first.
     */
    private static final Comparator<CacheTask> taskComparator = new TaskComparator();
    private static final HashSet<String> supportedSchemes = new HashSet<String>();
    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static CacheManager instance = null;
    /**
     * Refers to the same map object as CacheExecutor.priorityMap, so a change made through either
     * name is seen by both.
     */
    static HashMap<ResType, Integer> priorities = CacheExecutor.priorityMap;
    /**
     * Static and created at most once, by the first download call made from a thread that has a
     * Looper.
     */
    private static MainHandler mainHandler = null;

    /**
     * Holds both load tasks and cancel tasks; only the dispatch thread takes from it.
     */
    final PriorityBlockingQueue<CacheTask> taskQueue;

    // HashSet<DownloadRequest> waiters,hashset不同步。
    // 在需要两都需要同步的地方用来同步
    private final ConcurrentHashMap<CacheRequest, DownloadRunnable> loaders;
    /**
     * Maps each resource to the requests waiting for it; loaders holds the one runnable that
     * fetches that resource.
     */
    private final ConcurrentHashMap<CacheRequest, HashSet<DownloadRequest>> waiters;

    /**
     * Set once under the manager lock and never cleared, so at most one dispatch thread is
     * started.
     */
    Thread dispatchThread;
    final Context context;
    private UriResolver resolver;
    private CacheEventListener listener;
    static {
        // Set up the schemes supported.
        supportedSchemes.add("http");
        supportedSchemes.add("ftp");
        supportedSchemes.add("https");

    }

    private CacheManager(Context context) {
        // The context is kept for the singleton's lifetime and passed to the resolver, the cache
        // table and each loader.
        if (context == null) {
            throw new IllegalArgumentException("Context is null,to get the CacheManager,Context is necessary");
        }
        this.context = context;
        // The capacity of 10 is only a starting size; the queue grows without bound.
        taskQueue = new PriorityBlockingQueue<CacheTask>(10, taskComparator);
        loaders = new ConcurrentHashMap<CacheRequest, DownloadRunnable>();
        waiters = new ConcurrentHashMap<CacheRequest, HashSet<DownloadRequest>>();
    }

    /**
     * Load tasks carry the whole request, while cancel tasks built by enqueue carry separate
     * fields instead.
     */
    private void enqueueTask(DownloadRequest request) {
        CacheTask task = new CacheTask(this, true);
        task.request = request;
        taskQueue.add(task);
        ensureDispatchThread();
    }

    /**
     * The check runs under the lock so that two callers racing here cannot start two threads,
     * which DispatchThread rejects.
     */
    private void ensureDispatchThread() {
        synchronized (this) {
            if (dispatchThread == null) {
                dispatchThread = new DispatchThread(this);
                dispatchThread.start();
            }
        }
    }

    /**
     * Checks cache first,starts a download task if necessary.
     * 
     * @param requestType
     *            Identify the request from where.
     * @param resource
     *            Request resource.
     * @param listener
     *            The callback listener.
     */
    public void download(int requestType, CacheRequest resource, RequestListener listener) {
        // Rejects empty URLs and URLs without a scheme before any task is queued.
        if (TextUtils.isEmpty(resource.url)) {
            throw new IllegalArgumentException("The download url is empty.");
        }
        Uri uri = Uri.parse(resource.url);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            throw new IllegalArgumentException("The download url scheme is empty.");
        }
        // 在main 和 downloadThread回调
        boolean notifyOnMain = Looper.myLooper() != null ? true : false;
        // A caller without a Looper gets its callbacks on whichever thread delivers the result,
        // not through the handler.
        if (mainHandler == null && notifyOnMain) {
            mainHandler = new MainHandler(this);
        }
        // notifyOnMain true表示主线程，否则为网络线程
        DownloadRequest request = new DownloadRequest(resource, requestType, listener, notifyOnMain);
        // The scheme is lower-cased first, so "HTTP" is treated the same as "http".
        boolean supported = supportedSchemes.contains(scheme.toLowerCase());
        if (supported) {
            enqueueTask(request);
        } else {
            // Other schemes bypass the queue: the resolver runs and the listener is called before
            // download returns.
            resolveUri(request, uri);
        }
    }

    /**
     * With no resolver or no URI the result stays null, and deliverTo turns that into an error
     * with code -5.
     */
    void resolveUri(DownloadRequest request, Uri uri) {
        Object result = null;
        if (resolver != null && uri != null) {
            result = resolver.resolve(context, request.resource, uri);// 解析URI
        }
        deliverTo(request, result);
    }

    /**
     * A null file means a miss, so the result stays null and the waiters get the -5 error.
     */
    private void deliverResult(CacheRequest resource, File file, DownloadRequest request) {
        if (resource == null) {
            return;
        }
        Object result = null;
        if (file != null) {
            // The file is stored in the cache table or deleted only when the resolver returns a
            // non-null result; after a null result it is left as it is.
            result = resolver.resolve(context, resource, Uri.fromFile(file)); // 执行解析请求
        }
        if (result != null) {
            // Responses of the api type are also checked with Helpers.checkResponse; if the check
            // fails, the exception replaces the result and the file is never put in the cache
            // table.
            if (resource.resType == ResType.api) {
                try {
                    // 解析result
                    Helpers.checkResponse(context, (String) result);
                    // 需要存文件。
                    if (resource.storeFile) {
                        CacheTable.putCacheEntry(context, resource, file);
                    } else {
                        file.delete();
                    }
                } catch (CacheException e) {
                    result = e;
                    // 需要存文件。
                    if (!resource.storeFile) {
                        file.delete();
                    }
                }
            } else {
                // 需要存文件。
                if (resource.storeFile) {
                    CacheTable.putCacheEntry(context, resource, file);
                } else {
                    file.delete();
                }
            }
        }
        // The request is null on every path that reaches this method, so the result goes to all
        // the waiters of the resource.
        notifyWaiters(resource, request, result);
    }

    /**
     * Notify the waiters of a request that its response has been returned.
     * 
     * @param resource
     *            The requested resource.
     * @param result
     *            over write null表示失败。
     */
    private void notifyWaiters(CacheRequest resource, DownloadRequest request, Object result) {
        // Holding the lock stops a cancel or addWaiter from changing the waiter set while it is
        // being notified.
        synchronized (this) {
            if (request != null) {
                deliverTo(request, result);
            } else {
                HashSet<DownloadRequest> set = waiters.get(resource);
                if (set != null) {
                    // 下载器
                    removeLoader(resource, false);
                    // removeLoader with false only drops the waiter entry, so the loader entry is
                    // removed here; the next request for the resource then starts a new loader.
                    loaders.remove(resource);
                    for (DownloadRequest req : set) {
                        deliverTo(req, result);
                    }
                } else {
                    // 下载器
                    removeLoader(resource, false);
                    loaders.remove(resource);
                }
            }
        }
    }

    /**
     * Nothing happens when the request has no listener, not even an error callback.
     */
    private void deliverTo(DownloadRequest request, Object result) {
        // 封装request
        if (request.listener != null) {
            // The value 1 sends the result to onError and 2 to onComplete, as decoded in
            // dispatchMessage.
            int order = 1;
            if (result == null) {
                // A null result means no data was obtained, for example a miss or a null result
                // from the resolver.
                request.result = new CacheException(-5, "服务器内部错误", null);
            } else {
                if (result instanceof Boolean) {
                    Log.e("xl", "CacheManager***网络连接超时***");
                    // A Boolean result comes only from deliverStale, which passes true, and is
                    // reported as error -8.
                    request.result = new CacheException(-8, "网络连接超时", null);
                } else {
                    if (result instanceof CacheException) {
                        request.result = result;
                    } else {
                        request.result = result;
                        // Any other object, such as the string or value returned by the resolver,
                        // counts as success.
                        order = 2;
                    }

                }
            }
            // 退出等仍然支持回调？
            Message msg = Message.obtain(mainHandler, order, request);
            // When the message is not sent, it runs on the current thread and is then recycled,
            // because it never enters a queue.
            if (request.notifyOnMain && mainHandler != null) {
                msg.sendToTarget();
            } else {
                dispatchMessage(msg);
                msg.recycle();
            }
        }
    }

    // 主线程或者deliverTo 调用
    void dispatchMessage(Message msg) {
        // The cast is safe because only deliverTo builds these messages, each with a
        // DownloadRequest as its object.
        DownloadRequest request = (DownloadRequest) msg.obj;
        switch (msg.what) {
        case 1:
            request.listener.onError(request.requestType, request.resource, (CacheException) request.result);
            break;
        case 2:
            request.listener.onComplete(request.requestType, request.resource, request.result);
            break;
        }
    }

    /**
     * Does nothing while waiters remain; otherwise the loader is cancelled only when all is true
     * and the waiter entry is dropped.
     */
    private void cancelLoader(CacheRequest resource, boolean all) {
        // A set emptied by cancellation counts the same as having no set at all.
        HashSet<DownloadRequest> remaining = waiters.get(resource);
        if (remaining != null && !remaining.isEmpty()) {
            return;
        }
        DownloadRunnable d = loaders.get(resource);
        if (d != null && all) {
            d.cancel();
            loaders.remove(resource);
        }
        waiters.remove(resource);
    }

    /**
     * Async cancel; all is true意味着要同时取消下载器,doesn't notify listener
     * 
     * @param cancelType
     * @param resource
     * @param listener
     * @param cancelFlag
     */
    public void enqueue(int cancelType, CacheRequest resource, RequestListener listener, boolean cancelFlag) {
        // Cancellation is queued instead of run at once, so it takes effect only after the
        // dispatch thread reaches this task.
        CacheTask task = new CacheTask(this, false);
        task.cancelType = cancelType;
        task.resource = resource;
        task.listener = listener;
        task.cancelFlag = cancelFlag;
        taskQueue.add(task);
        ensureDispatchThread();
    }

    /**
     * Cancels a request.
     * 
     * @param cancelType
     *            Identify the request from where.
     * @param resource
     *            The requested resource to cancel.
     * @param listener
     *            The callback listener of the request.
     * @param all
     *            Whether the loader is cancelled too.
     */
    final void cancelRequest(int cancelType, CacheRequest resource, RequestListener listener, boolean all) {
        // Both a resource and a listener are required here; cancelling by listener alone goes
        // through cancelByListener.
        if (resource == null || listener == null) {
            throw new IllegalArgumentException();
        }
        synchronized (this) {
            // waiters跟loader必须是同一个数据源，否则会出现nullpoint
            HashSet<DownloadRequest> set = waiters.get(resource);
            if (set != null && set.size() > 0) {
                Iterator<DownloadRequest> iterator = set.iterator();
                while (iterator.hasNext()) {
                    DownloadRequest req = iterator.next();
                    // A request is removed only when both its request type and its listener match,
                    // so the same listener can keep other types of request waiting.
                    if (req.requestType == cancelType && req.listener.equals(listener)) {
                        iterator.remove();
                    }
                }
            }
            // After a partial removal this returns early, because other waiters still need the
            // loader.
            cancelLoader(resource, all);
        }
    }

    /**
     * Searches every resource for requests from this listener, which is the path a cancel task
     * without a resource takes.
     */
    void cancelByListener(int requestType, RequestListener listener, boolean all) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        synchronized (this) {
            // Each resource in the loop may have its waiter entry dropped by cancelLoader.
            Set<Map.Entry<CacheRequest, HashSet<DownloadRequest>>> entries = waiters.entrySet();
            for (Map.Entry<CacheRequest, HashSet<DownloadRequest>> entry : entries) {
                CacheRequest req = entry.getKey();
                HashSet<DownloadRequest> set = waiters.get(req);
                if (set != null && set.size() > 0) {
                    Iterator<DownloadRequest> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        DownloadRequest r = iterator.next();
                        // -55536 matches every request type
                        if (requestType == -55536) {
                            if (r.listener.equals(listener)) {
                                iterator.remove();
                                // cancelLoader runs after each match, so the loader is cancelled
                                // only once the last waiter for the resource has gone.
                                cancelLoader(req, all);
                            }
                        } else {
                            if (r.requestType == requestType && r.listener.equals(listener)) {
                                iterator.remove();
                                cancelLoader(req, all);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * With all set to false, only the waiter entry is removed and the loader stays in the map.
     */
    private void removeLoader(CacheRequest resource, boolean all) {
        if (all) {
            DownloadRunnable d = loaders.get(resource);
            if (d != null) {
                d.cancel();
                loaders.remove(resource);
            }
        }
        waiters.remove(resource);
    }

    /**
     * Locks on the manager, so the waiter and loader check-then-put is ordered against the other
     * manager-locked paths.
     */
    void addWaiter(DownloadRequest request) {
        // Every request that reaches this method is put into the waiter set before the loader is
        // looked up or created.
        CacheRequest resource = request.resource;
        synchronized (this) {
            HashSet<DownloadRequest> requests = waiters.get(resource);
            if (requests == null) {
                requests = new HashSet<DownloadRequest>();
                waiters.put(resource, requests);
            }
            requests.add(request);
            // Several requests for the same resource share one DownloadRunnable, created by the
            // first of them.
            DownloadRunnable d = loaders.get(resource);
            if (d == null) {
                d = new DownloadRunnable(context, this, resource);
                loaders.put(resource, d);
            }
            d.submit();// 只有放入waiters，才会装载下载器
        }
    }

    /**
     * Only the context from the first call is kept; contexts passed in later calls are ignored.
     */
    public static CacheManager getInstance(Context context) {
        synchronized (CacheManager.class) {
            if (instance == null) {
                instance = new CacheManager(context);
            }
            return instance;
        }
    }

    /**
     * With no file the result is null, so every waiter gets error -5.
     */
    void deliverMiss(CacheRequest resource) {
        deliverResult(resource, null, null);
    }

    /**
     * Passing true makes every waiter receive error -8.
     */
    void deliverStale(CacheRequest resource) {
        notifyWaiters(resource, null, true);
    }

    /**
     * The error is passed on as it is and reaches the listeners through onError.
     */
    void deliverError(CacheRequest resource, CacheException error) {
        notifyWaiters(resource, null, error);
    }

    /**
     * The file goes to the resolver and then to the cache table or is deleted, as deliverResult
     * decides.
     */
    void deliverFile(CacheRequest resource, File file) {
        deliverResult(resource, file, null);
    }

    /**
     * Without a resolver, requests with other schemes and cached-file hits deliver null, which
     * listeners receive as error -5.
     */
    public void setResolver(UriResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * The listener is only stored here and read back through getListener.
     */
    public void setListener(CacheEventListener listener) {
        this.listener = listener;
    }

    CacheEventListener getListener() {
        return this.listener;
    }
}
