/*
 * Handles replies to the card-check request of BindSecondCreditAcitvity. Only a -57344 reply is
 * handled here: it copies the server's SMS-needed flag and SMS pattern into the bind info, logs
 * it, and starts BindThirdActivity for a result with request code 0 using the launch extras plus
 * deliver_bind_info. Every other message, error replies included, goes straight to ActivityHandler
 * once dialog 1 is closed.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;

import com.baidu.android.pay.model.CheckCardInfoResponse;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;

/**
 * BindSecondCreditAcitvity校验卡信息结果处理
 *
 */
@SuppressLint("HandlerLeak")
class BindSecondCreditCheckHandler extends ActivityHandler {

    final BindSecondCreditAcitvity mActivity;    
    
    BindSecondCreditCheckHandler(BindSecondCreditAcitvity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        GlobalUtil.safeDismissDialog(mActivity, 1);
        switch (msg.what) {
        case -57344:
            Bundle extras = msg.getData();
            CheckCardInfoResponse ccr = (CheckCardInfoResponse) extras.getSerializable("extra_pay_result");
            // When the response or its content is null, the SMS fields are left as they were and
            // the flow still moves on.
            if (null != ccr && null != ccr.content) {
                LogUtil.logd("ccr.content.send_sms_by_bfb=" + ccr.content.send_sms_by_bfb);
                mActivity.mBindInfo.setmNeedSms(ccr.content.send_sms_by_bfb);  // 服务器返回是否需要短信认证
                mActivity.mBindInfo.setRegEx(ccr.content.sms_pattern);// 设置短信正则表达式
            }
            LogUtil.logd("send_sms_by_bfb=" + mActivity.mBindInfo.isNeedCheckSms());
            Bundle bind3args = mActivity.getIntent().getExtras();
            bind3args.putSerializable("deliver_bind_info", mActivity.mBindInfo);
            mActivity.startActivityForResultWithExtras(bind3args, BindThirdActivity.class, 0);
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }

}
