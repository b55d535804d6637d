/*
 * Orders queued tasks by the priorityMap value of each loader's resource type, lowest first, so
 * the priority queue hands out api tasks before raw, image and unknow. Any pair in which either
 * task is not a LoadTaskFuture compares as equal.
 */
package com.baidu.android.pay.cache;

import java.util.Comparator;

class TaskPriorityComparator implements Comparator<Runnable> {

    @Override
    public int compare(Runnable o1, Runnable o2) {
        return comparePriority(o1, o2);
    }

    public int comparePriority(Runnable o1, Runnable o2) {
        int result = 0;
        if (o1 instanceof LoadTaskFuture && o2 instanceof LoadTaskFuture) {
            LoadTaskFuture catr1 = (LoadTaskFuture) o1;
            LoadTaskFuture catr2 = (LoadTaskFuture) o2;

            DownloadRunnable catr1Loader = catr1.getLoader();
            DownloadRunnable catr2Loader = catr2.getLoader();
            int p1 = CacheExecutor.priorityMap.get(catr1Loader.resource.resType);
            int p2 = CacheExecutor.priorityMap.get(catr2Loader.resource.resType);
            // For example, api (0) against image (2) gives -2, so the api task is taken first. The
            // map values are 0 to 3, so the subtraction cannot overflow.
            result = p1 - p2;
        }
        return result;
    }

}
