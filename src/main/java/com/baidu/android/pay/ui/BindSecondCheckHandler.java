/*
 * Handles the card-info check result for BindSecondActivity. Every message first dismisses dialog
 * 1. On -57344 it copies the SMS flag and SMS pattern from the response into the activity's bind
 * info, then starts BindThirdActivity with the activity's intent extras plus that bind info. On
 * -57345 with arg2 10007 it shows the error text as a toast. Any other case goes to the
 * ActivityHandler base.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;

import com.baidu.android.pay.model.CheckCardInfoResponse;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;

/**
 * BindSecondActivity校验卡信息结果处理
 * 
 *
 */
@SuppressLint("HandlerLeak")
class BindSecondCheckHandler extends ActivityHandler {

    final BindSecondActivity mActivity;  
    
    BindSecondCheckHandler(BindSecondActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // errMsg stays empty unless msg.obj is a String, so the toast may show empty text.
        String errMsg = "";
        if (msg.obj instanceof String) {
            errMsg = (String) msg.obj;
        }
        // Runs before the switch, so the dialog closes on success, error and unknown codes alike.
        GlobalUtil.safeDismissDialog(mActivity, 1);
        switch (msg.what) {
        case -57344:
            CheckCardInfoResponse ccr = (CheckCardInfoResponse) msg
                    .getData().getSerializable("extra_pay_result");
            // With a null response or content, the bind info keeps its earlier values and the flow
            // still moves on to BindThirdActivity.
            if (null != ccr && null != ccr.content) {
                LogUtil.logd("ccr.content.send_sms_by_bfb="
                        + ccr.content.send_sms_by_bfb);
                mActivity.mBindInfo.setmNeedSms(ccr.content.send_sms_by_bfb);
                mActivity.mBindInfo.setRegEx(ccr.content.sms_pattern);// 设置短信正则表达式
            }
            LogUtil.logd("send_sms_by_bfb="
                    + mActivity.mBindInfo.isNeedCheckSms());
            // The third screen gets the activity's own extras, plus the bind info under
            // "deliver_bind_info".
            Bundle bind3args = mActivity.getIntent().getExtras();
            bind3args.putSerializable("deliver_bind_info", mActivity.mBindInfo);
            mActivity.startActivityForResultWithExtras(bind3args,
                    BindThirdActivity.class, 0);
            break;
        case -57345:
            // Only arg2 10007 becomes a toast; other -57345 messages fall through to the base
            // handler.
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
