/*
 * Runnable that, when run, asks the system input method manager to show the soft keyboard for the
 * view given at construction, with no extra flags.
 */
package com.baidu.android.pay.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

    private final View view;

    final BaseActivity activity;

    ShowKeyboardRunnable(BaseActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

}
