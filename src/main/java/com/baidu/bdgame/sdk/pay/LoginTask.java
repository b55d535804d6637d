/*
 * Runs a startup request in the background and reports progress through a MainThreadDispatcher.
 * start() first checks the session in SdkCore; if it is not empty, dispatchPrepare and then
 * dispatchStart fire at once on the calling thread. Otherwise a background job sends InitRequest
 * through a fresh RequestManager for each attempt, retrying while the request allows it. Success
 * is reported as dispatchStop then dispatchStart, and failure as dispatchResult. cancel() can be
 * called from another thread and stops both the current RequestManager and the dispatcher.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

public class LoginTask implements Cancelable {

    private Context context;

    private RequestManager executor;

    private MainThreadDispatcher callback;

    /**
     * Guarded by the object's monitor, as executor is, because cancel() runs on a different thread
     * from the retry loop.
     */
    private boolean cancelled = false;

    public LoginTask(Context context, MainThreadDispatcher callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public synchronized void cancel() {
        cancelled = true;
        if (executor != null) {
            executor.cancel();
        }
        if (callback != null) {
            callback.cancel();
        }
    }

    private synchronized boolean isCancelled() {
        return cancelled;
    }

    public void start() {
        // Just check login session;
        if (!SdkCore.getInstance().isSessionEmpty()) {
            notifyNeedLogin();
            notifyFinished();
            return;
        }

        RequestManager.getBackgroundExecutor().submit(new Runnable() {

            @Override
            public void run() {
                // Re-checks cancellation and the session on the worker thread, since either can
                // change between start() and this job running. If the session was filled in
                // meanwhile, only the finished notice is sent.
                if (!isCancelled()) {
                    if (SdkCore.getInstance().isSessionEmpty()) {
                        if (loginWithRetry()) {
                            notifySuccess();
                            notifyFinished();
                        }
                    } else {
                        notifyFinished();
                    }
                }
            }
        });
    }

    private synchronized RequestManager getExecutor() {
        // Each attempt gets a new RequestManager, stored in the field so that cancel() reaches the
        // one currently in use.
        executor = RequestManager.newRequestManager();
        return executor;
    }

    private boolean loginWithRetry() {
        for (int time = 0; true; time++) {
            RequestManager executor = getExecutor();
            InitRequest task = InitRequest.getChannelId(context);
            executor.send(task, null);

            // Checked after send returns, so a cancel during the request ends the loop without any
            // notification.
            if (isCancelled()) {
                // Do nothing;
                return false;
            }
            int rc = task.getResultCode();
            if (rc == 0) {
                return true;
            } else {
                // getSessionKey here decides whether a failed attempt may be retried.
                boolean retry = task.getSessionKey();
                if (!retry) {
                    // Can't retry;
                    notifyError(rc, task.getResultDesc());
                    return false;
                } else {
                    // Gives up after four attempts. Attempts with time 0, 1 and 2 fail and retry;
                    // at time 3, 3+1>3 holds, so the error is reported.
                    if (time + 1 > 3) {
                        // Try too many times, give it up.
                        notifyError(rc, task.getResultDesc());
                        return false;
                    }
                }
            }
        }
    }

    private void notifyError(int resultCode, String resultMessage) {
        callback.dispatchResult(resultCode, resultMessage);
    }

    private void notifySuccess() {
        callback.dispatchStop();
    }

    private void notifyNeedLogin() {
        callback.dispatchPrepare();
    }

    private void notifyFinished() {
        callback.dispatchStart();
    }

}
