/*
 * Callbacks for a finished request: onError with a CacheException, otherwise onComplete with the
 * resolved result.
 */
package com.baidu.android.pay.cache;

import com.baidu.android.pay.cache.exception.CacheException;

/**
 * 请求结束后回调接口。
 * 
 */
public interface RequestListener {
    void onError(int requestType, CacheRequest requestResource, CacheException error);
    void onComplete(int requestType, CacheRequest requestResource, Object result);
}
