/*
 * Runs an IconLoader's loadIcon on whatever thread executes the task and posts the resulting
 * bitmap to a ResultHandler, whose onBitmapLoaded then runs on that handler's looper thread. The
 * handler must be set before run, and calling cancel before delivery stops the message from being
 * sent.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class IconLoadTask implements Runnable {
    private static final int MSG_BITMAP = 0;

    /**
     * Volatile so that a cancel from another thread is seen by the thread running the load.
     */
    private volatile boolean cancelled = false;
    private IconLoader iconLoader;
    private Context context;
    private ResultHandler resultHandler;

    public IconLoadTask(Context context, IconLoader iconLoader) {
        this.iconLoader = iconLoader;
        this.context = context;
    }

    @Override
    public void run() {
        if (iconLoader != null) {
            Bitmap bmp = iconLoader.loadIcon(context);
            deliver(bmp);
            // Cleared after delivery; a second run would pass null to loadIcon.
            context = null;
        }
    }

    public void setResultHandler(ResultHandler handler) {
        resultHandler = handler;
    }

    public void cancel() {
        cancelled = true;
    }

    public void deliver(Bitmap bmp) {
        // Nothing is sent if no handler is set or the task was cancelled; cancelling after the
        // message is posted does not retract it.
        if (resultHandler != null && !cancelled) {
            resultHandler.sendMessage(resultHandler.obtainMessage(MSG_BITMAP,
                    bmp));
        }
    }

    public IconLoader getIconLoader() {
        return iconLoader;
    }

    public static class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            onBitmapLoaded((Bitmap) msg.obj);
        }

        /**
         * Empty by default, so subclasses override it to use the bitmap, which is null when
         * loadIcon returned null.
         */
        public void onBitmapLoaded(Bitmap bmp) {

        }
    }
}
