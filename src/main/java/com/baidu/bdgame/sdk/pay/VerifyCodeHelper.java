/*
 * Manages a single CreditVerifyDialog for card verification codes, reused across calls.
 * showVerifyDialog and showVerifyDialogWithCode create or reuse the dialog, attach the listeners
 * and start its countdown. onCodeSent, onCodeSendFailed, showCodeError and show act only on a
 * dialog that already exists, so they do nothing before the first show call.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;

public class VerifyCodeHelper {

    private Activity activity;

    private CreditVerifyDialog verifyDialog;

    public VerifyCodeHelper(Activity activity) {
        this.activity = activity;
    }

    private void initDialog(BindCardResult card, SubmitListener verifyListener, BindCardListener resendListener) {
        // The dialog is created once, while the listeners are replaced on every call.
        if (verifyDialog == null) {
            verifyDialog = new CreditVerifyDialog(activity);
        }
        verifyDialog.setListeners(card, verifyListener, resendListener);
    }

    public void onCodeSent(BindCardResult card) {
        // The success tip is shown even if no dialog exists yet.
        TextStyler.showTip(activity, "bdp_paycenter_tips_verifycode_send_success");
        if (verifyDialog != null) {
            verifyDialog.resumeCountdown(card);
        }
    }

    public void onCodeSendFailed(BindCardResult card) {
        TextStyler.showTip(activity, "bdp_paycenter_tips_verifycode_send_fail");
        // A failed send also pauses the countdown through showCodeError.
        showCodeError(card);
    }

    public void showCodeError(final BindCardResult card) {
        if (verifyDialog != null) {
            verifyDialog.pauseCountdown(card);
        }
    }

    public void show() {
        if (verifyDialog != null) {
            verifyDialog.show();
        }
    }

    public void showVerifyDialog(BindCardResult card, SubmitListener verifyListener, BindCardListener resendListener, BindSuccessListener payListener) {
        initDialog(card, verifyListener, resendListener);
        verifyDialog.setPayListener(payListener);
        // A fresh countdown is reset before showing and started after showing.
        verifyDialog.resetCountdown();
        verifyDialog.show();
        verifyDialog.beginCountdown();
    }

    public void showVerifyDialogWithCode(BindCardResult card, String code,
                                         int remaining, SubmitListener verifyListener, BindCardListener resendListener,
                                         BindSuccessListener payListener) {
        initDialog(card, verifyListener, resendListener);
        verifyDialog.setPayListener(payListener);
        // Continues from a code already sent, with the given remaining count, instead of
        // restarting the countdown.
        verifyDialog.startCountdown(code, remaining);
        verifyDialog.show();
    }

}
