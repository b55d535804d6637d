/*
 * Applies message-driven changes to a ShareAtController on the thread whose looper the handler
 * uses. Message 1 reports show. Message 2 rebuilds shareAt from the controller's atSource and
 * reports creation or an update. Message 3 reports hide. Any other code is ignored.
 */
package com.umeng.socialize.view.controller;

import android.os.Handler;
import android.os.Message;

class ShareAtHandler extends Handler {
    final ShareAtController controller;

    ShareAtHandler(ShareAtController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:

                // show
                if (this.controller.shareAt != null && this.controller.listener != null) {
                    this.controller.listener.onShow();
                }
                break;

            case 2:

                // create on first update, otherwise update
                if (this.controller.shareAt == null) {
                    this.controller.shareAt = ShareAtController.access$4700(
                            this.controller,this.controller.atSource);
                    if (this.controller.listener != null) {
                        this.controller.listener.onCreate(this.controller.shareAt);
                    }
                } else {
                    this.controller.shareAt = ShareAtController.access$4700(
                            this.controller , this.controller.atSource);
                    if (this.controller.listener != null) {
                        this.controller.listener.onUpdate(this.controller.shareAt);
                    }
                }
                break;

            case 3:

                // hide
                if (this.controller.shareAt != null && this.controller.listener != null) {
                    this.controller.listener.onHide();
                }
                break;
        }
    }

}
