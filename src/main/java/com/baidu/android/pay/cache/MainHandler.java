package com.baidu.android.pay.cache;

import android.os.Handler;
import android.os.Message;

/**
 * A handler used to move a response from the network thread to the main thread.
 */
final class MainHandler extends Handler {
    /**
     * Constructor for a MainHandler.
     */
    MainHandler(CacheManager manager) {
        // Binds to the Looper of the constructing thread, which must have one.
        super();
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        manager.dispatchMessage(msg);
    }

    final CacheManager manager;
}
