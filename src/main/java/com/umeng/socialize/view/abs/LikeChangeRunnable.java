/*
 * When run, asks the action bar of the parent listener's view to change the like state, using that
 * view's context and reporting to the held listener.
 */
package com.umeng.socialize.view.abs;

import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

/**
 * <br>
 * 修改点赞状态的线程
 * 
 */
class LikeChangeRunnable implements Runnable {
    private final SocializeClientListener listener;
    final NetworkCheckClickListener parent;

    LikeChangeRunnable(NetworkCheckClickListener parent,SocializeClientListener listener) {
        this.parent = parent;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.parent.view.actionBar.likeChange(this.parent.view.getContext(),listener);
    }
}
