/*
 * Mirrors a touch on the left region onto the leftButton pressed state of SocialActionView, so the
 * button shows press feedback without taking over the gesture.
 */
package com.umeng.socialize.view.abs;

import android.view.MotionEvent;
import android.view.View;

/**
 * <br>
 * 左半区域的 Touch监听
 * 
 */
class LeftButtonTouchListener implements View.OnTouchListener {

    final SocialActionView view;

    LeftButtonTouchListener(SocialActionView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The parameter named view shadows the field, so this.view is needed to reach
            // SocialActionView rather than the touched view.
            this.view.leftButton.setPressed(true);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // ACTION_UP and ACTION_CANCEL both clear the pressed state.
            this.view.leftButton.setPressed(false);
            break;
        }
        // Returning false leaves the event unconsumed, so the touched view's own handling still
        // runs; ACTION_MOVE and other actions change nothing.
        return false;
    }
}
