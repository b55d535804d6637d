package com.baidu.bdgame.sdk.pay;

/**
 * Told when the verify-code dialog closes: the card being verified, the code typed so far, the
 * seconds of the resend countdown and the time of closing, so the dialog can be reopened as it was.
 */
public interface SubmitListener {

    void onDialogClosed(BindCardResult result, String code, int secondsLeft, long time);
}
