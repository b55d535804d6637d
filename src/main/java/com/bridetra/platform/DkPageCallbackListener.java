/*
 * Shows an ad page in a dialog and tells the caller when it closes. Only one dialog exists at a
 * time, because the dialog and a showing flag are static. Creating any AdPageListener first closes
 * the current dialog, then replaces it with a new one whose page calls onComplete when it closes.
 */
package com.bridetra.platform;

import android.app.Activity;
import android.content.Context;

import com.bridetra.platform.util.DkNoProguard;
import com.bridetra.platform.view.AdDialog;
import com.bridetra.platform.view.AdPageView;

public class DkPageCallbackListener implements DkNoProguard{
    private static boolean isShowing;
    private static AdDialog adDialogView;
    static {
        isShowing = false;
    }

    public static abstract class AdPageListener implements DkNoProguard{
        Context context;

        public AdPageListener(Context acontext) {
            context = acontext;

            if (isShowing) {
                closeView();
            }

            if ((adDialogView != null) && adDialogView.isShowing()) {
                closeView();
            }

            // Pressing back also closes the page, which runs onClosed and so onComplete.
            adDialogView = new AdDialog(acontext) {
                @Override
                public void onBackPressed() {
                    super.onBackPressed();
                    ((AdPageView) getContentView()).close();
                }
            };
            adDialogView.setContentView(new AdPageView(acontext) {
                @Override
                public void onClosed() {
                    // Reads the static field, so it cancels whichever dialog is current when the
                    // page closes.
                    adDialogView.cancel();
                    isShowing = false;
                    AdPageListener.this.onComplete();
                }
            });
        }

        public abstract void onComplete();

        public void showView() {
            // The context must be an Activity, or the cast throws; a finishing Activity gets no
            // dialog.
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }

            if (adDialogView != null) {
                try {
                    adDialogView.show();
                } catch (Exception localException) {
                }

                // Set even when show threw, since the exception is swallowed above.
                isShowing = true;
            }

        }

        public void closeView() {
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }
            if (adDialogView != null && adDialogView.isShowing()) {
                try {
                    adDialogView.cancel();
                } catch (Exception localException) {
                }

                isShowing = false;
            }
        }
    }
}
