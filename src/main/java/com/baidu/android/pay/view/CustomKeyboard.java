package com.baidu.android.pay.view;

import android.app.Activity;
import android.view.View;

/** The screen's own number keyboard: the view with the given id, shown or hidden. */
public class CustomKeyboard {
    private final View view;

    public CustomKeyboard(Activity activity, int viewId) {
        view = activity.findViewById(viewId);
    }

    public boolean isShowing() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
