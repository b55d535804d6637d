/*
 * Runs LoadTaskFuture downloads on one shared thread pool. The pool's queue orders waiting tasks
 * by resource type: api first, then raw, image and unknow. A task whose type is null ranks with
 * api. The static priority map is read by TaskPriorityComparator.
 */
package com.baidu.android.pay.cache;

import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CacheExecutor {
    static final HashMap<ResType, Integer> priorityMap = new HashMap<ResType, Integer>();
    static {
        priorityMap.put(ResType.api, 0);
        priorityMap.put(ResType.raw, 1);
        priorityMap.put(ResType.image, 2);
        priorityMap.put(ResType.unknow, 3);
        // HashMap accepts a null key, so a loader with no resType still finds priority 0.
        priorityMap.put(null, 0);
    }

    private static final Comparator<Runnable> taskComparator = new TaskPriorityComparator();
    private static final BlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<Runnable>(10, taskComparator);
    private static final ThreadFactory threadFactory = new CacheThreadFactory();
    /**
     * ThreadPoolExecutor adds threads beyond the 5 core threads only when the queue refuses a
     * task, and PriorityBlockingQueue has no bound. So at most 5 tasks run at once, and the
     * priority order applies only to tasks waiting in the queue.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 128, 10, TimeUnit.SECONDS,
            taskQueue, threadFactory);

    static void execute(LoadTaskFuture loadTaskFuture) {
        executor.execute(loadTaskFuture);
    }

}
