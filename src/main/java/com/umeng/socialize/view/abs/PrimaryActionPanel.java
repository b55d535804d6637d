package com.umeng.socialize.view.abs;

import android.view.View;

/** The share editor's send button: sends once, then takes clicks again a moment later. */
class PrimaryActionPanel implements View.OnClickListener {
    final ShareDialogHost view;

    PrimaryActionPanel(ShareDialogHost view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.primaryButton.setClickable(false);
        view.send();
        view.primaryButton.postDelayed(new EnableClickRunnable(this), 1000);
    }
}
