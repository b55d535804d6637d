/*
 * Names each new thread "CacheTask #n", with n counting up from 1 per factory instance. The atomic
 * counter keeps concurrent calls from getting the same number.
 */
package com.baidu.android.pay.cache;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A ThreadFactory for the cache task pool.
 */
class CacheThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "CacheTask #" + threadCounter.getAndIncrement());
    }
}
