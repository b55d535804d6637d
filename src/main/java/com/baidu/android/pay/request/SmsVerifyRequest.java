/*
 * Submits an SMS verification code and reports the reply to a Handler. requestBaseAction stores
 * the Handler and starts download type 41000. The callbacks parse the JSON into BaseResponse and
 * send it in a Bundle, or forward the failure code and message when handleCommonError does not
 * take the error.
 */
package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pay.api.ApiRequests;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.model.BaseResponse;
import com.baidu.android.pay.util.JsonUtil;

import org.json.JSONException;

public class SmsVerifyRequest extends BaseRequester {

    /**
     * 默认构造方法
     * 
     * @param context
     *            上下文
     */
    public SmsVerifyRequest(Context context) {
        super(context);
    }

    public void requestBaseAction(String uid, String tmpstk, String authtoken, String smscode,
            String trans_id, Handler handler) {
        this.handler = handler;
        // The handler field is shared, so each call replaces any Handler set by an earlier call on
        // this object.
        requestManager.download(41000,
                ApiRequests.smsVerify(uid, tmpstk, authtoken, smscode, trans_id), SmsVerifyRequest.this);
    }

    @Override
    public void onCacheFailed(int reqType, CacheRequest task, CacheException error) {
        // When handleCommonError returns false, the error code and localized message are sent with
        // -57345.
        boolean isIgnore = super.handleCommonError(reqType, task, error);
        if (!isIgnore) {
            sendFailure(-57345, reqType, error.getErrorCode(), error.getLocalizedMessage());
        }
    }

    @Override
    public void onCacheSuccess(int reqType, CacheRequest task, Object response) {
        // A parse failure leaves this null, which sends -57348 with an empty string; otherwise the
        // result goes under "extra_pay_result" with -57344.
        BaseResponse result = null;
        try {
            result = JsonUtil.fromJson((String) response, BaseResponse.class);
        } catch (JSONException e) {
            result = null;
        }

        if (result != null) {
            Bundle args = new Bundle();
            args.putSerializable("extra_pay_result", result);
            sendResult(-57344, reqType, args);
        } else {
            sendResult(-57348, reqType, "");
        }
    }

}
