/*
 * FutureTask over a DownloadRunnable, giving the executor something to run and CacheManager
 * something to cancel.
 */
package com.baidu.android.pay.cache;

import java.util.concurrent.FutureTask;

/**
 * Downloader Futuretask
 * 
 */
public class LoadTaskFuture extends FutureTask<Object> {

    private final DownloadRunnable loader;

    LoadTaskFuture(DownloadRunnable runnable, Object result) {
        super(runnable, result);
        this.loader = runnable;
    }

    DownloadRunnable getLoader() {
        return loader;
    }
}
