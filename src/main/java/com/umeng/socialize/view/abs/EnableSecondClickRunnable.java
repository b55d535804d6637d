/*
 * When run, makes the secondary button of the panel's view clickable again, undoing an earlier
 * block.
 */
package com.umeng.socialize.view.abs;

class EnableSecondClickRunnable implements Runnable {

    final SecondaryActionPanel panel;

    EnableSecondClickRunnable(SecondaryActionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        this.panel.view.secondaryButton.setClickable(true);
    }

}
