/*
 * Runs a Callable on the IO executor and reports to an optional callback: code 0, "ok" and the
 * value on success, Integer.MIN_VALUE otherwise. execute() returns at once, and the callback is
 * invoked from the submitted task.
 */
package com.baidu.bdgame.sdk.pay;

import java.util.concurrent.Callable;

public class CallableTask<T> {

    private Callable<T> task;

    private Callback<T> callback;

    public CallableTask(Callable<T> task, Callback<T> callback) {
        this.task = task;
        this.callback = callback;
    }

    public void execute() {
        RequestManager.getIoExecutor().submit(new Runnable() {

            @Override
            public void run() {
                runTask();
            }

        });
    }

    private void runTask(){
        T result;
        // A thrown exception reaches the callback with its message and a null value, then returns
        // early.
        try {
            result = task.call();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(Integer.MIN_VALUE, e.getMessage(), null);
            }
            return;
        }
        if (callback != null) {
            // A null return counts as failure, so code 0 always comes with a non-null result.
            if (result == null) {
                callback.onResult(Integer.MIN_VALUE, null, null);
            } else {
                callback.onResult(0, "ok", result);
            }
        }
    }

}
