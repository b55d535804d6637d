/*
 * Runnable posted by BaseActivity.ShowSoftKeyPadDelay that shows the soft keyboard for the given
 * view when it runs, unless the activity is finishing by then.
 */
package com.baidu.tiebasdk;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowSoftKeyPadTask implements Runnable {

    private BaseActivity activity = null;
    private View view = null;
    
    public ShowSoftKeyPadTask(BaseActivity act, View v) {
        activity = act;
        view = v;
    }

    @Override
    public final void run() {
        // Skipping a finishing activity avoids asking for input on a view whose window is going
        // away.
        if (activity.isFinishing()) {
            return;
        }

        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity.ShowSoftKeyPad(im, view);
    }
}
