/*
 * Collects Tag objects and sends them through RequestManager as one TagListRequest, retrying
 * failed batches with growing delays. Callers submit or flush from any thread, and tags gather in
 * a lock-guarded pending list. A RetryTask posted on a main-thread Handler passes the send to a
 * background executor. That executor drains the list, sends it, and on failure re-queues it with
 * the next delay. Restart and shutdown are also run on the main thread, so replacing the executor
 * never races with RetryTask.run reading it.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class RetryScheduler {
    private static final long RETRY_WINDOW_MS = 25 * 1000;
    /**
     * Delay in ms before attempt i. A batch that fails at index 3 calls scheduleSend with 4, which
     * neither re-queues nor posts, so its tags are dropped.
     */
    private static List<Long> RETRY_DELAYS = new ArrayList<Long>(4);
    static {
        Collections.addAll(RETRY_DELAYS, 0L, 1000L, 3000L, 9000L);
    }
    private ExecutorService executor = ThreadPools.newExecutor();
    private Object lock = new Object();
    private List<Tag> pending = new ArrayList<Tag>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written on the executor thread at each send and read by scheduleSend on caller threads,
     * hence volatile.
     */
    private volatile long lastSendTime = SystemClock.elapsedRealtime();
    static class InstanceHolder {
        static final RetryScheduler INSTANCE = new RetryScheduler();

        private InstanceHolder() {
        }
    }

    private RetryScheduler() {
    }

    private static RetryScheduler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void restartOnMain() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RetryScheduler.this.restartExecutor();
                }
            });
        } else {
            restartExecutor();
        }
    }

    private void restartExecutor() {
        if (executor.isShutdown()) {
            executor = ThreadPools.newExecutor();
        }
        // Queues Tag.create(1) without posting a task, so it is sent with the next submit or
        // flush.
        getInstance().addPending(Tag.create(1));
    }

    private void shutdownOnMain() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RetryScheduler.this.shutdownExecutor();
                }
            });
        } else {
            shutdownExecutor();
        }
    }

    private void shutdownExecutor() {
        // Discards pending tags. shutdownNow interrupts a running sendPending, which then returns
        // without rescheduling.
        drainPending();
        executor.shutdownNow();
    }

    public static void restart(Context context) {
        getInstance().restartOnMain();
    }

    public static void submit(Context context, Tag tag) {
        getInstance().enqueue(context.getApplicationContext(), tag);
    }

    public static void flush(Context context) {
        // A null tag adds nothing but still posts a task at 0 ms, forcing whatever is pending to
        // be sent.
        submit(context, null);
    }

    public static void shutdown() {
        getInstance().shutdownOnMain();
    }

    private void enqueue(Context context, Tag tag) {
        List<Tag> tags = null;
        if (tag != null) {
            tags = new ArrayList<Tag>(1);
            tags.add(tag);
        }
        scheduleSend(context, 0, tags);
    }

    private boolean addAllPending(List<Tag> tags) {
        boolean instant = false;
        synchronized (lock) {
            instant = (pending.size() == 0);
            pending.addAll(tags);
        }
        return instant;
    }

    private boolean addPending(Tag tag) {
        boolean instant = false;
        synchronized (lock) {
            instant = (pending.size() == 0);
            pending.add(tag);
        }
        return instant;
    }

    /**
     * Swaps in a fresh list under the lock, so the sender owns the old one without holding the
     * lock during the request.
     */
    private List<Tag> drainPending() {
        List<Tag> tags;
        synchronized (lock) {
            tags = pending;
            pending = new ArrayList<Tag>();
        }
        return tags;
    }

    class RetryTask implements Runnable {
        private Context context;
        private int attempt;

        RetryTask(Context context, int attempt) {
            this.context = context;
            this.attempt = attempt;
        }

        /**
         * Runs on the main thread and only passes the send to the executor, skipping it once the
         * executor is shut down.
         */
        @Override
        public void run() {
            if (!executor.isShutdown()){
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        sendPending();
                    }
                });
            }
        }

        private boolean isInterrupted2() {
            return Thread.currentThread().isInterrupted();
        }

        private void sendPending() {
            // 如果已经被中断，直接退出
            if (isInterrupted2()) {
                return;
            }

            List<Tag> tmp = drainPending();
            if (tmp.size() > 0) {
                // Without a session the tags go back to pending and no retry is posted, so a later
                // submit or flush must trigger them.
                if (SdkCore.getInstance().getSession() == null) {
                    // 重新将数据放回去，然后退出，不再重试
                    addAllPending(tmp);
                    return;
                }
                lastSendTime = SystemClock.elapsedRealtime();
                if (sendBatch(context, attempt, tmp)) {
                    return;
                }

                // An interrupt here means shutdown, and the failed tags are not re-queued.
                if (isInterrupted2()) {
                    return;
                }

                scheduleSend(context, ++attempt, tmp);
            }
        }
    }

    private static boolean sendBatch(Context context, int attempt, List<Tag> tags) {
        RequestManager dispatcher = RequestManager.getInstance();
        TagListRequest batch = TagListRequest.create(context, attempt, tags);
        dispatcher.send(batch, null);
        // Success means the request's result code is 0 after send returns.
        return batch.getResultCode() == 0;
    }

    /**
     * Only attempt indices 0 to 3 do anything. For a retry with i > 0, the tags are re-added and a
     * task is posted after RETRY_DELAYS[i], for example 3000 ms when i is 2.
     */
    private void scheduleSend(Context context, int i, List<Tag> tmp) {
        boolean instant = true;
        if (i < RETRY_DELAYS.size()) {
            if (tmp != null && tmp.size() > 0) {
                if (i == 0) {
                    boolean wasEmpty = addAllPending(tmp);
                    // Suppose the queue was empty: a task is posted at 0 ms. Suppose it was
                    // non-empty and the last send was under 25 s ago: instant becomes false, and
                    // the task already scheduled picks up the tags. Suppose it was non-empty and
                    // 25 s or more had passed: instant stays true, and an extra task nudges a
                    // stalled queue.
                    if (wasEmpty || SystemClock.elapsedRealtime() - lastSendTime < RETRY_WINDOW_MS) {
                        instant = wasEmpty;
                    }
                } else {
                    addAllPending(tmp);
                }
            }

            if (instant) {
                handler.postDelayed(new RetryTask(context, i), RETRY_DELAYS.get(i));
            }
        }
    }
}
