package com.baidu.bdgame.sdk.pay;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors for SDK work that must run in order off the main thread.
 */
public class ThreadPools {

    private ThreadPools() {
    }

    public static ExecutorService newExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
