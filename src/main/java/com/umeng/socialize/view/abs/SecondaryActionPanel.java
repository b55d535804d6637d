package com.umeng.socialize.view.abs;

import android.view.View;

/** The share editor's image button: offers the image sources, then takes clicks again a moment later. */
class SecondaryActionPanel implements View.OnClickListener {
    final ShareDialogHost view;

    SecondaryActionPanel(ShareDialogHost view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.secondaryButton.setClickable(false);
        view.pickImage();
        view.secondaryButton.postDelayed(new EnableSecondClickRunnable(this), 1000);
    }
}
