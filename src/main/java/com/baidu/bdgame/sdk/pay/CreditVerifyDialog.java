/*
 * Shows a dialog where the user enters a verification code for a card binding and can ask for a
 * new code, with the request button driving a countdown. Callers attach a BindCardResult and
 * listeners through setListeners and setPayListener. The pay button hands the trimmed code to the
 * pay listener, and the resend button calls the resend listener and puts the button into its
 * waiting state. Every dismissal reports the code and the remaining seconds to the submit
 * listener. The nested VerifyCodeCountdown timer holds the dialog as its target and rewrites the
 * resend button on start, on each tick and on stop, sharing secondsLeft and countdown with the
 * dialog.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

public class CreditVerifyDialog extends BaseDialog {
    public static final int MODE_PRIMARY = 0;
    public static final int MODE_SECONDARY = 1;
    private ImageView closeView;
    private EditText codeInput;
    private Button cancelButton;
    private Button payButton;
    private Button getCodeButton;
    /**
     * Current timer, or null; showIdle clears it, so pause and resume skip a timer that has
     * stopped.
     */
    private VerifyCodeCountdown countdown;
    private BindSuccessListener payListener;
    private SubmitListener submitListener;
    private BindCardListener resendListener;
    /**
     * The request this dialog serves; it is passed back to each listener and compared by identity
     * in pauseCountdown and resumeCountdown.
     */
    private BindCardResult bindRequest;
    /**
     * Last tick value written by the timer; it goes back to 0 when showIdle runs.
     */
    private int secondsLeft;
    /**
     * Read only while views are bound: when true, a newly created content view starts in the
     * waiting state at once.
     */
    private boolean countingDown = false;

    public CreditVerifyDialog(Context context) {
        super(context);
    }

    private void bindViews(View rootView) {
        closeView = (ImageView) rootView.findViewById(ResourceUtil.getId(context,
                "bdp_paycenter_dialog_iv_close"));
        cancelButton = (Button) rootView.findViewById(ResourceUtil.getId(context,
                "bdp_paycenter_btn_dialog_cancel"));
        payButton = (Button) rootView.findViewById(ResourceUtil.getId(context,
                "bdp_paycenter_btn_dialog_pay"));
        getCodeButton = (Button) rootView.findViewById(ResourceUtil.getId(context,
                "bdp_paycenter_btn_get_verify_code"));
        codeInput = (EditText) rootView.findViewById(ResourceUtil.getId(context,
                "edt_credit_code"));

        closeView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        // Restores the waiting state when the view is rebuilt while a countdown was flagged.
        if (countingDown) {
            beginCountdown();
        }

        // Registered here so that each dismissal, whether from pay, cancel or close, reports the
        // current input through notifyDismiss.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyDismiss();
            }
        });
    }

    /**
     * Needs codeInput, so it is only reached after createContentView has bound the views.
     */
    private void notifyDismiss() {
        if (submitListener != null) {
            submitListener.onDialogClosed(bindRequest, getInputCode(), getSecondsLeft(),
                    System.currentTimeMillis());
        }
    }

    public void setPayListener(BindSuccessListener listener) {
        payListener = listener;
    }

    public void setListeners(BindCardResult result, SubmitListener submitListener,
                             BindCardListener resendListener) {
        bindRequest = result;
        this.submitListener = submitListener;
        this.resendListener = resendListener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View root = inflater.inflate(ResourceUtil.getLayoutId(context,
                "bdp_paycenter_layout_dialog_credit_verify_phoneno"), null);

        bindViews(root);

        return root;
    }

    /**
     * Sets the flag only from whether views are already bound: false once getCodeButton exists,
     * true before the first createContentView.
     */
    public void initContent() {
        if (getCodeButton != null) {
            countingDown = false;
        } else {
            countingDown = true;
        }
    }

    /**
     * Fills the code field, replaces any existing timer and starts the new one from sec. When sec
     * is exactly 60, the new timer is created but not started until resumeCountdown runs.
     */
    public void startCountdown(String code, int sec) {
        if (countdown != null) {
            countdown.stop();
        }

        if (codeInput != null) {
            codeInput.setText(code);
        }

        countdown = new VerifyCodeCountdown(this);

        if (sec != 60) {
            countdown.setStartCount(sec);
            countdown.start();
        }
    }

    public void resetCountdown() {
        if (codeInput != null) {
            codeInput.setText("");
        }

        countingDown = false;

        if (countdown != null) {
            countdown.stop();
        }
    }

    public int getSecondsLeft() {
        return secondsLeft;
    }

    /**
     * Throws if called before the content view exists, since codeInput is only bound in bindViews.
     */
    public String getInputCode() {
        return codeInput.getText().toString().trim();
    }

    @Override
    public void onClick(final View v) {
        // 防抖处理
        v.setClickable(false);
        // Makes the clicked view clickable again after 1000 ms, so further taps on it within that
        // second are ignored.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(true);
            }
        }, 1 * 1000);

        if (v == closeView || v == cancelButton) {
            dismiss();
        } else if (v == payButton) {
            // Without a pay listener the pay button does nothing, not even dismiss.
            if (payListener  != null) {
                dismiss();
                payListener.onBindSuccess(bindRequest, getInputCode());
            }
        } else if (v == getCodeButton) {
            // The old timer is stopped before the resend request so that it stops updating the
            // button before a new timer is made.
            if (countdown != null) {
                countdown.stop();
            }
            if (resendListener != null) {
                resendListener.onBindCard(bindRequest);
            }
            beginCountdown();
        }
    }

    /**
     * Creates a fresh timer and only shows the waiting state through run2; counting starts only
     * when start is called, as in startCountdown or resumeCountdown.
     */
    void beginCountdown() {
        countdown = new VerifyCodeCountdown(this);
        countdown.run2();
    }

    /**
     * Identity comparison ignores results for other requests, so a caller can pause or resume by
     * request.
     */
    public void resumeCountdown(BindCardResult result) {
        if (countdown != null && result == bindRequest) {
            countdown.start();
        }
    }

    public void pauseCountdown(BindCardResult result) {
        if (countdown != null && result == bindRequest) {
            countdown.stop();
        }
    }

    /**
     * Timer bound to a CreditVerifyDialog; each callback casts its Object target back to the
     * dialog and updates the resend button.
     */
    static class VerifyCodeCountdown extends WeakTimer<Object> {
        public VerifyCodeCountdown(CreditVerifyDialog dialog) {
            super(dialog);
        }

        @Override
        protected void onStart(Object object) {
            showGetting((CreditVerifyDialog) object);
        }

        @Override
        protected void onTick(Object object, int sec) {
            showTick((CreditVerifyDialog) object, sec);
        }

        @Override
        protected void onStop(Object object) {
            showIdle((CreditVerifyDialog) object);
        }

        protected void showGetting(CreditVerifyDialog dialog) {
            dialog.getCodeButton.setText(ResourceUtil.getStringId(dialog.getContext(),
                    "bdp_account_bind_phone_verifycode_getting"));
            dialog.getCodeButton.setEnabled(false);
        }

        /**
         * Shows the remaining wait as 60 minus the tick count: at sec 45 the button text is
         * formatted with 15. Once sec reaches 60, or the dialog is no longer showing, the timer
         * stops itself.
         */
        protected void showTick(CreditVerifyDialog dialog, int sec) {
            dialog.secondsLeft = sec;
            if (sec < 60 && dialog.isShowing()) {
                dialog.getCodeButton.setText(dialog.context.getString(ResourceUtil.getStringId(dialog.context,
                        "bdp_account_bind_phone_verifycode_reget"), Integer.valueOf(60 - sec)));
            } else {
                stop();
            }
        }

        /**
         * Re-enables the get-code button with its normal text and drops the dialog's timer
         * reference.
         */
        protected void showIdle(CreditVerifyDialog dialog) {
            dialog.secondsLeft = 0;
            dialog.getCodeButton.setText(ResourceUtil.getStringId(dialog.context,
                    "bdp_account_bind_phone_verifycode_get"));
            dialog.getCodeButton.setEnabled(true);
            dialog.countdown = null;
        }

        /**
         * Reads the dialog from target with get(); if that yields null, nothing is shown.
         */
        protected void run2() {
            CreditVerifyDialog dialog = (CreditVerifyDialog) target.get();
            if (dialog != null) {
                showGetting(dialog);
            }
        }
    }
}
