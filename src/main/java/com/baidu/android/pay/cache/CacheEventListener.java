/*
 * Callback given a context and the CacheRequest a cache event concerns.
 */
package com.baidu.android.pay.cache;

import android.content.Context;

/**
 * 缓存事件回调接口
 * 
 */
public interface CacheEventListener {
    public abstract void onCacheEvent(Context context, CacheRequest requestType);
}
