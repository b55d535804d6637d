/*
 * Interprets result codes of the final pay request on PwdPayActivity. A success code hands the
 * message to queryPayResult and returns at once. Every other code updates the password area or
 * error tip, then records ONE_KEY_PAY_ACCEPT_FAIL and dismisses dialog 1.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;

@SuppressLint("HandlerLeak")
final class PwdPayResultHandler extends ActivityHandler {

    final PwdPayActivity activity;

    PwdPayResultHandler(PwdPayActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String tipMsg = "";
        if (msg.obj instanceof String) {
            tipMsg = (String) msg.obj;
        }
        switch (msg.what) {
            // 支付成功
            case -57344:
                // The early return skips both the failure statistic and the dismissal of dialog 1,
                // which stays up while queryPayResult runs.
                activity.queryPayResult(msg);
                return;
            // 切换为输入密码的模式
            case -57362:
                // The server requires a password: password-free state becomes 0 and the pay button
                // stays disabled until six characters are entered.
                PayDataManager.getInstance().setPwdFreeState(0);
                activity.setTitleText("ebpay_input_mobile_pwd");
                activity.showErrorTip(tipMsg);
                activity.payButton.setEnabled(false);
                activity.pwdView.setVisibility(View.VISIBLE);
                activity.pwdFreeView.setVisibility(View.GONE);
                break;
            // 输入支付密码错误,显示错误且可以再次输入密码
            case -57350:
                activity.showErrorTip(tipMsg);
                activity.forgetPwdView.setVisibility(View.VISIBLE);
                activity.errorTipView.setVisibility(View.VISIBLE);
                break;
            // Same as the wrong-password case but the input is cleared and the keyboard is shown
            // again first.
            case 100015:
                activity.pwdView.resetPwd();
                activity.showKeyboard(activity.getCurrentFocus());
                activity.showErrorTip(tipMsg);
                activity.forgetPwdView.setVisibility(View.VISIBLE);
                activity.errorTipView.setVisibility(View.VISIBLE);
                break;
            // An empty server message falls back to the locked-password text, also saved in
            // mDialogMsg.
            case 100018:
                activity.pwdView.resetPwd();
                activity.mDialogMsg = TextUtils.isEmpty(tipMsg) ? ResourceUtil
                        .getString(activity, "ebpay_pass_locked_tip") : tipMsg;
                activity.showErrorTip(activity.mDialogMsg);
                activity.forgetPwdView.setVisibility(View.VISIBLE);
                activity.errorTipView.setVisibility(View.VISIBLE);
                break;
            // 短信密码错误
            case -57352:
                activity.verifySmsError(tipMsg);
                break;
            default:
                super.handleMessage(msg);
        }
        // Every non-success code, including those passed to ActivityHandler, is recorded with its
        // arg2 as text, e.g. arg2 100018 gives "100018".
        PayStatisticsUtil.onEvent(activity, StatServiceEvent.ONE_KEY_PAY_ACCEPT_FAIL,
                msg.arg2 + "");
        GlobalUtil.safeDismissDialog(activity, 1);

    }
}
