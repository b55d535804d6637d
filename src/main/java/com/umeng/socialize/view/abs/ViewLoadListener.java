/*
 * Turns the result of loading an entity into an init callback: onInit with the view's activity and
 * action bar on status 200, and onError carrying the status otherwise.
 */
package com.umeng.socialize.view.abs;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socom.Log;

class ViewLoadListener implements SocializeClientListener {

    final SocializeBaseView view;

    private final SocializeBaseView.SocializeInitListener listener;

    ViewLoadListener(SocializeBaseView view, SocializeBaseView.SocializeInitListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(int status, SocializeEntity resp) {
        // A response counts only if it is the very same object the action bar now holds, compared
        // by reference. A null response, a missing action bar or a replaced entity only logs a
        // warning, and no one is notified.
        if (resp == null || this.view.actionBar == null || resp != this.view.actionBar.getEntity()) {
            Log.warn("com.umeng.view.SocialView", "actionbar descriptor has changed.no resp");
        } else {
            if (status == 200) {
                this.listener.onInit(this.view.getActivity(), this.view.actionBar);
            } else {
                this.listener.onError(new SocializeException(status, ""));
            }
        }
    }

}
