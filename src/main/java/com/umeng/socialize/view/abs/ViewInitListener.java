/*
 * Turns initialization results into a view load. On error it logs the exception and loads the view
 * with null. On success it loads the view with the view's own action bar, not the controller
 * passed in.
 */
package com.umeng.socialize.view.abs;

import android.content.Context;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socom.Log;

class ViewInitListener implements SocializeBaseView.SocializeInitListener {

    final SocializeBaseView view;

    ViewInitListener(SocializeBaseView view) {
        this.view = view;
    }

    @Override
    public void onError(SocializeException e) {
        Log.e("com.umeng.view.SocialView", "Error initializing Socialize", e);
        this.view.onViewLoad(null);
    }

    @Override
    public void onInit(Context context, UMSocialService controller) {
        this.view.onViewLoad(this.view.actionBar);
    }
}
