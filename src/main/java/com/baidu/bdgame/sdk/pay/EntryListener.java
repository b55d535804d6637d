package com.baidu.bdgame.sdk.pay;

/**
 * 任务监听
 *
 */
public interface EntryListener {

    /**
     * 任务有更新
     *
     * @param task 任务
     */
    void onEntryChanged(TaskItem task);

}
