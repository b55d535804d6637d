/*
 * Delivers message, finish and result events to subclass hooks on the main thread. Each post
 * method runs the hook at once when called on the main thread. Otherwise it queues a Message on a
 * main-looper Handler, so hooks never run on a worker thread.
 */
package com.baidu.bdgame.sdk.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class ResultCallback2<T> {
    public static final int STATE_OK = 0;// 成功
    public static final int STATE_SUBMIT = 1;// 订单已提交
    public static final int STATE_CANCEL = 2;// 取消
    public static final int STATE_UNKNOWN = 4;// 未知

    /**
     * These what values tag queued messages. postFinish uses whatError, which dispatches to
     * onFinish.
     */
    private final int whatSuccess = 1;
    private final int whatError = 2;
    private final int whatResult = 3;

    protected abstract void onResult(int resultCode, T result);

    protected void onMessage(String message) {

    }

    protected void onFinish() {
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Exceptions thrown by a hook are caught and printed only on this queued path. A hook
            // called directly on the main thread passes its exception to the caller.
            try {
                switch (msg.what) {
                    case whatSuccess:
                        onMessage((String) msg.obj);
                        break;

                    case whatError:
                        onFinish();
                        break;

                    case whatResult:
                        onResult(msg.arg1, (T) msg.obj);
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void postMessage(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onMessage(message);
        } else {
            Message msg = new Message();
            msg.what = whatSuccess;
            msg.obj = message;
            handler.sendMessage(msg);
        }
    }

    public void postFinish() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onFinish();
        } else {
            Message msg = new Message();
            msg.what = whatError;
            handler.sendMessage(msg);
        }
    }

    /**
     * The code travels in arg1 and the value in obj, and the handler casts obj back to T
     * unchecked. Off the main thread delivery is asynchronous, so the caller returns before
     * onResult runs.
     */
    public void postResult(int resultCode, T result) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onResult(resultCode, result);
        } else {
            Message msg = new Message();
            msg.what = whatResult;
            msg.arg1 = resultCode;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

}
