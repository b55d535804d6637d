/*
 * Queue entry for DispatchThread: isLoad true carries a DownloadRequest to serve, false carries
 * cancel arguments, where a null resource means cancel by listener.
 */
package com.baidu.android.pay.cache;

/**
 * 下载和取消任务的封装类。
 * 
 */
class CacheTask {
    CacheTask(CacheManager manager, boolean isLoad) {
        this.manager = manager;
        this.ownerManager = manager;
        this.isLoad = isLoad;
    }

    final CacheManager manager;

    final boolean isLoad;

    final CacheManager ownerManager;// 所属的CacheManager

    DownloadRequest request;// 下载的请求

    int cancelType;// 取消请求的调用，传入的requestType

    CacheRequest resource;

    RequestListener listener;

    boolean cancelFlag; // 取消时是否同时取消下载器
}
