/*
 * Requests the content for the pay pages and hands the parsed result to a Handler. Each request
 * method stores the Handler and starts a download under a request type. onCacheSuccess logs the
 * raw reply, parses it into DirectPayContentResponse, decrypts the user and easypay parts in
 * place, and sends the result in a Bundle; onCacheFailed forwards errors that handleCommonError
 * does not take.
 */
package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pay.api.ApiRequests;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.model.DirectPayContentResponse;
import com.baidu.android.pay.util.JsonUtil;
import com.baidu.android.pay.util.LogUtil;

import org.json.JSONException;

/**
 * <p>
 * 充值相关Http请求发送类
 * </p>
 *
 */
public class PayRequester extends BaseRequester {

    /**
     * @param context
     *            上下文
     */
    public PayRequester(Context context) {
        super(context);
    }

    /**
     * 向服务端为直接充值请求充值页面内容模块
     */
    public void requestDirectPay(String uid, String token, Handler handler) {
        this.handler = handler;
        // Direct pay and balance charge both use request type 41217, so the callbacks cannot tell
        // their replies apart and parse both as DirectPayContentResponse.
        requestManager.download(41217,
                ApiRequests.directPayContent(uid, token), PayRequester.this);
    }

    /** 向服务端为余额充值请求充值页面内容模块 */
    public void requestBalanceCharge(Handler handler) {
        this.handler = handler;
        requestManager.download(41217, ApiRequests.balanceChargeContent(), PayRequester.this);
    }

    /**
     * 向服务端请求充值页面内容模块
     */
    public void requestPayContent(Handler handler) {
        this.handler = handler;
        requestManager.download(40976, ApiRequests.payContent(),
                PayRequester.this);
    }

    @Override
    public void onCacheFailed(int reqType, CacheRequest task,
            CacheException error) {
        boolean isIgnore = super.handleCommonError(reqType, task, error);
        // When handleCommonError returns false, the error code and localized message are sent with
        // -57345.
        if (!isIgnore) {
            sendFailure(-57345, reqType,
                    error.getErrorCode(), error.getLocalizedMessage());
        }
    }

    @Override
    public void onCacheSuccess(int reqType, CacheRequest task,
            Object response) {
        // 分段打印服务器返回的数据
        int showlen = 2000;
        // Logs the reply in slices of 2000 chars; a 4500-char reply logs as 0–2000, 2000–4000 and
        // 4000–4500.
        for (int i = 0; i < ((String) response).length(); i = i + showlen) {
            int end = i + showlen < ((String) response).length() ? i + showlen
                    : ((String) response).length();
            LogUtil.d("onCacheSuccess. response = "
                    + ((String) response).substring(i, end));
        }
        DirectPayContentResponse result = null;
        try {
            result = JsonUtil.fromJson((String) response,
                    DirectPayContentResponse.class);
        } catch (JSONException e) {
            result = null;
        }
        if (result != null) {
            Bundle args = new Bundle();
            // user and easypay are decrypted in place before the result is put in the Bundle; each
            // is skipped when it or its parent is null.
            if (result.content != null) {
                if (result.content.user != null) {
                    result.content.user.decrypt();
                }
                if (result.content.pay != null && result.content.pay.easypay != null) {
                    result.content.pay.easypay.decrypt();
                }
            }
            args.putSerializable("extra_pay_result", result);
            sendResult(-57344, reqType, args);
        } else {
            sendResult(-57348, reqType, "");
        }
    }

}
