/*
 * Reflects touches on the right region onto rightButton's pressed state, using the same down, up
 * and cancel handling as the left and middle listeners.
 */
package com.umeng.socialize.view.abs;

import android.view.MotionEvent;
import android.view.View;

/**
 * <br>
 * 右半区域的 Touch监听
 * 
 */
class RightButtonTouchListener implements View.OnTouchListener {

    final SocialActionView view;

    RightButtonTouchListener(SocialActionView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The press shows only from ACTION_DOWN; a gesture whose down event never reaches this
            // listener leaves the button unpressed.
            this.view.rightButton.setPressed(true);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // ACTION_UP and ACTION_CANCEL both clear the pressed state.
            this.view.rightButton.setPressed(false);
            break;
        }
        // Not consuming the event keeps later actions and the view's own listeners working, so the
        // release still arrives here.
        return false;
    }
}
