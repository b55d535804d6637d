package com.baidu.android.pay.view;

/** Told the number of digits typed so far. */
public interface PwdChangeCallback {
    void changed(int length);
}
