/*
 * Runs forever at background priority, blocking on the manager's task queue and carrying out one
 * task at a time. For a load task whose resource is stored as a file, an existing cached file is
 * resolved directly; any other load task is registered as a waiter. For a cancel task, a null
 * resource means cancel by listener across all resources, otherwise cancel for that one resource.
 * Each pass first checks that it is still the manager's dispatch thread.
 */
package com.baidu.android.pay.cache;

import android.net.Uri;

import com.baidu.android.pay.util.LogUtil;

import java.io.File;

/**
 * The thread that dispatches the tasks of a manager
 */
class DispatchThread extends Thread {
    /**
     * Constructor for a dispatch thread.
     */
    DispatchThread(CacheManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        // 后台线程
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // The loop never exits, so the thread lives as long as the process.
        while (true) {
            synchronized (manager) {
                // Throws if the manager has recorded a different thread, so two dispatchers never
                // drain one queue.
                if (manager.dispatchThread != this) {
                    throw new IllegalStateException("multiple MainThreads in CacheManager");
                }
            }
            CacheTask task;
            LogUtil.logd("before take");
            task = null;
            try {
                // Blocks until a task arrives.
                task = manager.taskQueue.take();
            } catch (InterruptedException e) {
                // the careless swallowing of the interrupt is wrong.
            }
            LogUtil.logd("after take");
            // If take was interrupted the task is still null, so the loop simply goes round again.
            if (task != null) {
                if (task.isLoad) { // addWaiter
                    // 下载请求
                    final CacheRequest resource = task.request.resource;
                    if (resource.storeFile) {
                        // 需要存文件
                        File cachedFile = CacheTable.getCachedFile(manager.context, manager, resource);
                        // A cache hit is delivered without creating a loader or a waiter entry.
                        if (cachedFile != null && cachedFile.exists()) {
                            manager.resolveUri(task.request, Uri.fromFile(cachedFile));
                        } else {
                            manager.addWaiter(task.request);
                        }
                    } else {
                        // 不存文件
                        manager.addWaiter(task.request);
                    }
                } else { // cancelRequest
                    // 取消后都不回调。
                    if (task.resource == null) {
                        // Cancel tasks never call the listener; matching requests are dropped
                        // without any callback.
                        manager.cancelByListener(task.cancelType, task.listener, task.cancelFlag);
                    } else {
                        manager.cancelRequest(task.cancelType, task.resource, task.listener, task.cancelFlag);
                    }
                }
            }
        }
    }

    private final CacheManager manager;
}
