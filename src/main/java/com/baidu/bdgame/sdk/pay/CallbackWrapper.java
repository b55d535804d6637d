/*
 * Wraps a Callback so its result is delivered on the Android main thread. A call made on the main
 * thread invokes the wrapped callback directly, and a call from any other thread is posted to a
 * Handler on the main Looper. Exceptions thrown by the wrapped callback are caught and printed
 * rather than propagated. A null wrapped callback turns every result into a no-op.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Handler;
import android.os.Looper;

public class CallbackWrapper<T> implements Callback<T> {

    private Callback<T> callback;

    public static <T> CallbackWrapper<T> wrap(Callback<T> callback) {
        return new CallbackWrapper<>(callback);
    }

    public CallbackWrapper(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int resultCode, String msg, T data) {

        if (callback != null) {

            // Looper.myLooper() is null on threads without a looper, so those threads also take
            // the posting path.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                postResult(resultCode, msg, data);
            } else {
                try {
                    callback.onResult(resultCode, msg, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void postResult(final int resultCode, final String msg, final T data) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResult(resultCode, msg, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
