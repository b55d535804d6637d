/*
 * Requests the score tip information and reports it to a Handler. requestScoreTip stores the
 * Handler and starts download type 41010; the callbacks then either parse the JSON into
 * ScoreTipResponse and send it in a Bundle, or forward the failure code and message.
 */
package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pay.api.ApiRequests;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.model.ScoreTipResponse;
import com.baidu.android.pay.util.JsonUtil;

import org.json.JSONException;

/**
 * <p>充值提示信息的请求</p>
 *
 */
public class PayInfoRequest extends BaseRequester {

    /**
     * 默认构造方法
     *
     * @param context
     *   上下文
     */
    public PayInfoRequest(Context context) {
        super(context);
    }

    @Override
    public void onCacheFailed(int reqType, CacheRequest task,
            CacheException error) {
        // When handleCommonError returns false, the error code and localized message are sent with
        // -57345.
        boolean isIgnore = super.handleCommonError(reqType, task, error);
        if (!isIgnore) {
            sendFailure(-57345, reqType,
                    error.getErrorCode(), error.getLocalizedMessage());
        }
    }

    @Override
    public void onCacheSuccess(int reqType, CacheRequest task,
            Object response) {
        //服务器返回数据
        ScoreTipResponse result = null;
        // A JSON error is printed and leaves result null, which sends -57348 with an empty string
        // instead of a Bundle.
        try {
            result = JsonUtil.fromJson((String) response,
                    ScoreTipResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result != null) {
            Bundle args = new Bundle();
            args.putSerializable("extra_pay_result", result);
            sendResult(-57344, reqType, args);
        } else {
            sendResult(-57348, reqType, "");
        }
    }

    /**
     * 向服务端请求充值提示信息
     */
    public void requestScoreTip(Handler handler) {
        this.handler = handler;
        requestManager.download(41010, ApiRequests.scoreTip(),
                PayInfoRequest.this);
    }

}
