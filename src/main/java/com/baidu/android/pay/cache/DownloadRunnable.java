/*
 * Performs one resource's download off the dispatch thread and reports the outcome to
 * CacheManager. It checks the network, downloads to the path from Helpers.buildUrl, then calls
 * exactly one deliver method; cancel and submit act on the wrapping LoadTaskFuture.
 */
package com.baidu.android.pay.cache;

import android.content.Context;

import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.NetworkUtil;

import java.io.File;

public class DownloadRunnable implements Runnable {
    final CacheRequest resource;// 要下载的资源
    private final CacheManager manager;// 结果回调
    private final Context context;
    private final LoadTaskFuture future;// 下载任务的抽象，方便cancel，submit到
                                        // 线程。

    protected DownloadRunnable(Context context, CacheManager manager, CacheRequest resource) {
        if (context == null || manager == null || resource == null) {
            throw new IllegalArgumentException();
        }
        this.context = context;
        this.manager = manager;
        this.resource = resource;
        // Built once per runnable, so cancel and every submit act on the same future.
        this.future = new LoadTaskFuture(this, null);
    }

    void cancel() {
        // Passes true, so a download already running is interrupted.
        future.cancel(true);
    }

    @Override
    public void run() {
        // get file from server
        if (NetworkUtil.isNetworkAvailable(context)) {
            // 需要存文件或者存cache
            String cacheFile = Helpers.buildUrl(context, manager, resource);
            DownloadResult result = new Downloader(context).download(resource, cacheFile);
            File file = result.file;
            // An empty or missing file is not a success: notModified sends a stale result, which
            // reaches the listener as error -8, and anything else a miss, error -5.
            if (file != null && file.exists() && file.length() > 0) {
                manager.deliverFile(resource, file);
            } else {
                if (result.notModified) {
                    manager.deliverStale(resource);
                } else {
                    LogUtil.d("cachefile doesn't exists");
                    manager.deliverMiss(resource);
                }
            }
        } else {
            CacheException error = new CacheException(-8, "network is not available", null);
            manager.deliverError(resource, error);
        }
    }

    protected void submit() {
        CacheExecutor.execute(future);
    }
}
