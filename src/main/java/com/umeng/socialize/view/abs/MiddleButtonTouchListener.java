/*
 * Tracks touches on the middle area and sets the pressed state of middleButton on
 * SocialActionView, so the button shows press feedback during the gesture.
 */
package com.umeng.socialize.view.abs;

import android.view.MotionEvent;
import android.view.View;

/**
 * <br>
 * 中间按钮的Touch监听
 * 
 */
class MiddleButtonTouchListener implements View.OnTouchListener {

    /**
     * Holds the owning SocialActionView; middleButton is read on every event, so it must exist
     * before touches arrive.
     */
    final SocialActionView view;

    MiddleButtonTouchListener(SocialActionView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            this.view.middleButton.setPressed(true);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // ACTION_UP and ACTION_CANCEL both clear the pressed state.
            this.view.middleButton.setPressed(false);
            break;
        }
        // Returning false lets Android continue dispatching the event to the touched view, so
        // click handling there is not blocked.
        return false;
    }
}
