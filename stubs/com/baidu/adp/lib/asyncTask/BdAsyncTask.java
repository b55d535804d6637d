/*
 * Stand-in for Baidu's adp library (outside code): a task whose work runs on a background thread and
 * whose result is delivered on the main thread, unless it was cancelled.
 */
package com.baidu.adp.lib.asyncTask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BdAsyncTask<Params, Progress, Result> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "BdAsyncTask");
        t.setDaemon(true);
        return t;
    });

    private final Handler handler = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;

    private volatile Thread worker;

    private int priority = Thread.NORM_PRIORITY;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @SafeVarargs
    public final BdAsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        EXECUTOR.execute(() -> {
            worker = Thread.currentThread();
            worker.setPriority(priority);
            Result result = null;
            try {
                result = doInBackground(params);
            } finally {
                worker = null;
            }
            final Result done = result;
            handler.post(() -> {
                if (cancelled) {
                    onCancelled();
                } else {
                    onPostExecute(done);
                }
            });
        });
        return this;
    }

    public void cancel() {
        cancel(true);
    }

    public boolean cancel(boolean mayInterrupt) {
        cancelled = true;
        Thread t = worker;
        if (mayInterrupt && t != null) {
            t.interrupt();
        }
        return true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
