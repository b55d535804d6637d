/*
 * When run, makes the primary button of the panel's view clickable again.
 */
package com.umeng.socialize.view.abs;

class EnableClickRunnable implements Runnable {

    final PrimaryActionPanel panel;

    EnableClickRunnable(PrimaryActionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        this.panel.view.primaryButton.setClickable(true);
    }

}
