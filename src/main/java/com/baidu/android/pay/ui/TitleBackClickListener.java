/*
 * Click handler for the title bar back button. It hides the soft keyboard, using the back view's
 * window token, before running the activity's normal back handling.
 */
package com.baidu.android.pay.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class TitleBackClickListener implements View.OnClickListener {

    final BaseActivity activity;

    TitleBackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        InputMethodManager mInputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(activity.mTitleBack.getWindowToken(), 0);
        activity.onBackPressed();
    }

}
