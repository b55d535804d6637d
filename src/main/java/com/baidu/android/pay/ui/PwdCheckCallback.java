package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.model.CheckMPwdResponse;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PasswordUtil;

/**
 * The answer to a password check. Right: the caller gets the password (from 1), or the new
 * password is asked for (from 3, with the server's session key). Wrong: the server's text, which
 * tells the tries left, and the box is cleared; locked: dialog 17 offers customer service.
 */
@SuppressLint("HandlerLeak")
final class PwdCheckCallback extends ActivityHandler {

    final PwdCheckActivity activity;

    PwdCheckCallback(PwdCheckActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        GlobalUtil.safeDismissDialog(activity, 1);
        String text = msg.obj instanceof String ? (String) msg.obj : "";
        switch (msg.what) {
        case -57344:
            if (activity.from == 3) {
                CheckMPwdResponse response = (CheckMPwdResponse) msg.getData().getSerializable("extra_pay_result");
                android.os.Bundle extras = new android.os.Bundle();
                extras.putInt("pwd_from", 3);
                extras.putString("pwd_session_key", response != null && response.content != null
                        ? response.content.session_key : null);
                activity.startActivityWithExtras(extras, PwdSetActivity.class);
            } else {
                PasswordUtil.getPassWordInstance().checkPwdSucceed(activity.getPwd());
            }
            activity.finish();
            break;
        case -57350:
        case 100015:
            activity.resetPwd();
            activity.showErrorMsg(TextUtils.isEmpty(text) ? ResourceUtil.getString(activity, "ebpya_password_wrong")
                    : text);
            break;
        case 100018:
            activity.resetPwd();
            activity.mDialogMsg = TextUtils.isEmpty(text) ? ResourceUtil.getString(activity, "ebpay_pass_locked_tip")
                    : text;
            GlobalUtil.safeShowDialog(activity, 17, "");
            break;
        default:
            activity.resetPwd();
            super.handleMessage(msg);
        }
    }
}
