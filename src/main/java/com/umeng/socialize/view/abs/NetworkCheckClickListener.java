/*
 * Handles a click by checking connectivity first. It then posts a LikeChangeRunnable to the given
 * handler, which performs the like change with the supplied listener.
 */
package com.umeng.socialize.view.abs;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.common.ResourceLookup;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socom.DeviceUtils;

/**
 * <br>
 * 检查网络后在修改点赞状态的监听
 * 
 */
class NetworkCheckClickListener implements View.OnClickListener {

    private final Handler handler;

    final SocialActionView view;

    private final SocializeClientListener listener;

    NetworkCheckClickListener(SocialActionView view, Handler handler,
            SocializeClientListener listener) {
        this.view = view;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        // Connectivity is checked only when the app holds ACCESS_NETWORK_STATE; without that
        // permission the check is skipped and the like change is posted anyway.
        if (DeviceUtils.hasPermission(this.view.getContext(),
                "android.permission.ACCESS_NETWORK_STATE")) {
            // With no network, a long toast shows the alert string looked up by resource name, and
            // the click ends without posting anything.
            if (!DeviceUtils.isNetworkAvailable(this.view.getContext())) {
                Toast.makeText(
                        this.view.getContext(),
                        this.view.getContext().getResources()
                                .getString(ResourceLookup.getId(this.view.getContext(), ResourceLookup.ResourceType.STRING, "umeng_socialize_network_break_alert")),
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        handler.post(new LikeChangeRunnable(this,listener));

    }
}
