/*
 * Adapts a SocialActionView to request callbacks. On start it shows the progress bar, hides the
 * content and blocks the like button. On completion it refreshes the view or shows an error, then
 * restores those widgets. After the view work, each callback is forwarded to every listener in the
 * supplied array, in array order.
 */
package com.umeng.socialize.view.abs;

import android.view.View;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

class ClientListenerBroadcast implements SocializeClientListener {

    final SocialActionView view;
    private final SocializeClientListener[] listeners;

    ClientListenerBroadcast(SocialActionView view, SocializeClientListener[] listeners) {
        this.view = view;
        this.listeners = listeners;
    }

    @Override
    public void onStart() {
        this.view.progressBar.setVisibility(View.VISIBLE);
        this.view.contentView.setVisibility(View.GONE);
        this.view.likeButton.setClickable(false);
        // A null array skips only the forwarding; the widget changes above have already been made.
        if (null == listeners)
            return;

        for (SocializeClientListener sl : listeners) {
            sl.onStart();
        }
    }

    @Override
    public void onComplete(int status, SocializeEntity entity) {
        // Success needs both status 200 and a non-null entity; a 200 with a null entity still
        // shows the error message.
        if (status == 200 && entity != null) {
            this.view.onViewUpdate();
        } else {
            StatusCode.showErrMsg(this.view.getContext(), status, "失败了，请重试.");
        }

        this.view.likeButton.setClickable(true);
        this.view.progressBar.setVisibility(View.GONE);
        this.view.contentView.setVisibility(View.VISIBLE);
        if (null == listeners)
            return;

        for (SocializeClientListener listener : listeners) {
            listener.onComplete(status, entity);
        }
    }
}
