/*
 * Swallows every touch by returning true from onTouch, so each event counts as handled and is not
 * passed on.
 */
package com.umeng.socialize.view.abs;

import android.view.MotionEvent;
import android.view.View;

/**
 * <br>
 * 弹出框的触摸监听（把所有触摸事件都消耗掉）
 * 
 */
class ConsumeTouchListener implements View.OnTouchListener {

    final SocialPopupDialog dialog;

    ConsumeTouchListener(SocialPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
