package com.baidu.android.pay.view;

import android.app.Activity;
import android.os.Handler;

/** A screen that views can reach back into. */
public interface UiHost {
    Activity getUiActivity();

    Handler getUiHandler();
}
