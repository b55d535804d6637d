/*
 * Interprets result codes of the pay-password request on PwdPayActivity, updating the password
 * area, error tip and forgot-password link, or moving on to SMS verification. Dialog 1 is
 * dismissed first for every code, then one branch runs; unknown codes go to ActivityHandler.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;

@SuppressLint("HandlerLeak")
class PwdPayHandler extends ActivityHandler {

    final PwdPayActivity activity;

    PwdPayHandler(PwdPayActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        GlobalUtil.safeDismissDialog(activity, 1);
        String tipMsg = "";
        if (msg.obj instanceof String) {
            tipMsg = (String) msg.obj;
        }

        switch (msg.what) {
            // 切换为输入密码的模式
            case -57362:
                activity.showErrorTip(tipMsg);
                PayDataManager.getInstance().setPwdFreeState(0);
                activity.setTitleText("ebpay_input_mobile_pwd");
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

            // This code clears the input and reopens the keyboard before showing the same error
            // tip and link.
            case 100015:
                activity.pwdView.resetPwd();
                activity.showKeyboard(activity.getCurrentFocus());
                activity.showErrorTip(tipMsg);
                activity.forgetPwdView.setVisibility(View.VISIBLE);
                activity.errorTipView.setVisibility(View.VISIBLE);
                break;

            // When no message comes back, the locked-password text is used; it is kept in
            // mDialogMsg as well as shown.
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
            // The request passed this step, so SMS verification starts in PwdPaySmsActivity with
            // request code 0.
            case -57344:
                Bundle ebBundle = activity.getIntent().getExtras();
                if (ebBundle == null) {
                    ebBundle = new Bundle();
                }
                // The selected card and the typed password are added to the original extras;
                // selectedIndex must be a valid index into bondCards.
                ebBundle.putSerializable("extra_bond_card", activity.bondCards[activity.selectedIndex]);
                ebBundle.putSerializable("extra_pay_pass", activity.pwdView.getPwd());
                activity.startActivityForResultWithExtras(ebBundle, PwdPaySmsActivity.class, 0);
                break;

            default:
                super.handleMessage(msg);

        }

    }
}
