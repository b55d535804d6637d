/*
 * Runs the delayed view refreshes posted by the scroll listeners: what 0 updates the header and
 * what 1 updates the footer. Returning false lets the Handler's own handleMessage run as well.
 */
package com.baidu.tiebasdk.pb;

import android.os.Handler;
import android.os.Message;

final class PbMessageHandler implements Handler.Callback {
    private NewPbActivity activity = null;

    PbMessageHandler(NewPbActivity newpbactivity) {
        activity = newpbactivity;
    }

    public final boolean handleMessage(Message message) {
        switch (message.what) {
        case 0:
            activity.mView.updateHeaderState();
            break;
        case 1:
            activity.mView.updateFooterState();
            break;
        }
        return false;
    }
}
