/*
 * Runs a UnionPay payment through a helper activity and reports the outcome through
 * ResultCallback2. startPay checks the order, creates an instance and registers it with
 * AssistActivity as the pending launcher before starting that activity. As an
 * ActivityResultHandler, the instance starts the UnionPay plug-in in launch. In onActivityResult
 * it maps the returned pay_result string to a result code and message.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.platformsdk.AssistActivity;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionPayManager implements ActivityResultHandler {
    private final String UNIONPAY_MODE = "UnionPayManager";
    private final String RESULT_SUCCESS_CODE = "00";
    private final String RESULT_SUCCESS = "success";
    private final String RESULT_FAIL = "fail";
    private final String RESULT_CANCEL = "cancel";


    private String orderInfo;
    private ResultCallback2<String> callback;
    private Context context;

    private UnionPayManager(Activity activity, String orderInfo, ResultCallback2<String> callback){
        this.orderInfo = orderInfo;
        this.callback = callback;
        context = activity;
    }

    /**
     * An empty or null orderInfo posts STATE_CANCEL with the null-order message and starts
     * nothing. setPendingLauncher is called before startActivity.
     */
    public synchronized static void startPay(Activity activity, String orderInfo , ResultCallback2<String> callback){
        if(TextUtils.isEmpty(orderInfo)){
            if(null != callback){
                callback.postResult(ResultCallback2.STATE_CANCEL,activity.getResources().getString(ResourceUtil.getStringId(activity, "bdp_null_orderinfo")));
            }
            return;
        }

        UnionPayManager unionPayManager = new UnionPayManager(activity, orderInfo, callback);

        Intent intentAssist = new Intent();
        intentAssist.setClass(activity , AssistActivity.class);
        AssistActivity.setPendingLauncher(unionPayManager);
        activity.startActivity(intentAssist);
    }
    @Override
    public void launch(Activity assistActivity) {
        launchPay(assistActivity);
    }
    /**
     * The default code is STATE_CANCEL. "success", in any case, gives STATE_OK with a null
     * message, and "fail" and "cancel" give STATE_CANCEL with their messages. Any other string
     * gives STATE_CANCEL with a null message. Null data or no callback posts nothing, the incoming
     * resultCode is overwritten, and true is returned every time.
     */
    @Override
    public boolean onActivityResult(Activity assistActivity , int requestCode, int resultCode, Intent data) {
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消 
         */
        if(null != data && null != callback){
            String str = data.getExtras().getString("pay_result");
            Logger.logDebug(UNIONPAY_MODE, str);

            resultCode = ResultCallback2.STATE_CANCEL;
            String result = null;

            if (str.equalsIgnoreCase(RESULT_SUCCESS)) {
                resultCode = ResultCallback2.STATE_OK;
            } else if (str.equalsIgnoreCase(RESULT_FAIL)) {
                result = context.getResources().getString(ResourceUtil.getStringId(context, "bdp_passport_pay_fail"));
            } else if (str.equalsIgnoreCase(RESULT_CANCEL)) {
                result = context.getResources().getString(ResourceUtil.getStringId(context, "bdp_passport_pay_cancel"));
            }

            callback.postResult(resultCode , result);
        }

        return true;
    }

    /**
     * Passes orderInfo and the "00" constant to UPPayAssistEx.startPayByJAR, with both middle
     * arguments null.
     */
    private void launchPay(Activity activity){
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null ,
                null, orderInfo, RESULT_SUCCESS_CODE);
    }
}
