/*
 * Contract for a task entry that can be started, paused and cancelled, reports status and
 * progress, exposes an icon and thumbnail, and notifies an EntryListener of changes.
 */
package com.baidu.bdgame.sdk.pay;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 任务基类
 *
 */
public interface TaskItem {
    /**
     * 获取图标
     *
     */
    public Drawable getIcon();

    /**
     * 设置监听
     *
     * @param l 监听
     */
    public void setListener(EntryListener l);

    /**
     * 开始任务
     *
     */
    public void start();

    /**
     * 停止任务
     *
     */
    public void cancel();

    /**
     * 得到任务状态
     *
     */
    public int getStatus();

    public void pause();

    public int getProgress();

    /**
     * 获取缩略图
     *
     */
    public Bitmap getThumbnail();

}
