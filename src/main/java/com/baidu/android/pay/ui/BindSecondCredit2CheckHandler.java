/*
 * Handles replies to the card-check request of BindSecondCredit2Activity. It closes dialog 1
 * first, then, for a -57344 reply, copies the SMS-needed flag and SMS pattern into the bind info.
 * It starts BindThirdActivity for a result with request code 0, passing the launch extras, the
 * bind info and the activity's tobeActiveSetPwd value as is_set_password. A -57345 reply with arg2
 * 10007 becomes a toast, and everything else goes to ActivityHandler.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;

import com.baidu.android.pay.model.CheckCardInfoResponse;
import com.baidu.android.pay.util.GlobalUtil;

/**
 * BindSecondCredit2Activity校验卡信息结果处理
 * 
 *
 */
@SuppressLint("HandlerLeak")
class BindSecondCredit2CheckHandler extends ActivityHandler {

    final BindSecondCredit2Activity mActivity;  
    
    BindSecondCredit2CheckHandler(BindSecondCredit2Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        GlobalUtil.safeDismissDialog(mActivity, 1);
        String errMsg = "";
        if (msg.obj instanceof String) {
            errMsg = (String) msg.obj;
        }
        switch (msg.what) {
        case -57344:
            Bundle bind3args = mActivity.getIntent().getExtras();
                    CheckCardInfoResponse ccr = (CheckCardInfoResponse) msg
                            .getData().getSerializable("extra_pay_result");
            // A null response or content leaves the SMS settings unchanged, yet the next screen is
            // still started.
            if (null != ccr && null != ccr.content) {
                mActivity.mBindInfo.setmNeedSms(ccr.content.send_sms_by_bfb);
                mActivity.mBindInfo.setRegEx(ccr.content.sms_pattern);// 设置短信正则表达式
            }
            bind3args.putSerializable("deliver_bind_info",
                    mActivity.mBindInfo);
            // Unlike the plain credit and debit check handlers, this one also forwards whether a
            // password is to be set.
            bind3args
                    .putBoolean("is_set_password", mActivity.tobeActiveSetPwd);
            mActivity.startActivityForResultWithExtras(bind3args,
                    BindThirdActivity.class, 0);
            break;
        case -57345:
            if (msg.arg2 == 10007) {
                mActivity.toast(errMsg);
                break;
            }
            super.handleMessage(msg);
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }

}
