package com.baidu.android.pay.cache;

import java.util.Comparator;

/**
 * The comparator used to sort the CacheTasks by the priority of their
 * resource type; tasks with the lower value are taken first.
 */
class TaskComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        CacheTask task1 = (CacheTask) obj1;
        CacheTask task2 = (CacheTask) obj2;
        return compareTasks(task1, task2);
    }

    public int compareTasks(CacheTask task1, CacheTask task2) {
        CacheRequest cacheReq1 = (task1.isLoad) ? task1.request.resource : task1.resource;
        CacheRequest cacheReq2 = (task2.isLoad) ? task2.request.resource : task2.resource;
        // A missing priority entry for a resource type makes the unboxing throw
        // NullPointerException.
        int score1 = cacheReq1 == null ? 0 : CacheManager.priorities.get(cacheReq1.resType);
        int score2 = cacheReq2 == null ? 0 : CacheManager.priorities.get(cacheReq2.resType);

        // Subtraction is only safe for small priority values; large ones could overflow the sign.
        return score1 - score2;
    }
}
