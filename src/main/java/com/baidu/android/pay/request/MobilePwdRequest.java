/*
 * Sends three password-related API calls and turns their JSON replies into messages for a Handler.
 * Each request method stores the caller's Handler in the inherited field and starts a download
 * tagged with its own request type. The manager later calls onCacheSuccess or onCacheFailed with
 * that type. Success parses into BaseResponse or CheckMPwdResponse depending on the type and sends
 * it in a Bundle; failures that the common handler does not absorb go out through sendFailure.
 */
package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pay.api.ApiRequests;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.model.BaseResponse;
import com.baidu.android.pay.model.CheckMPwdResponse;
import com.baidu.android.pay.util.JsonUtil;

import org.json.JSONException;

/**
 * 手机密码相关的请求
 *
 */
public class MobilePwdRequest extends BaseRequester {

    /**
     * 默认构造方法
     *
     * @param context 上下文
     */
    public MobilePwdRequest(Context context) {
        super(context);
    }

    /**
     * 向服务端请求需要短信验证码时的密码提交Http请求
     */
    public void requestMobilePwd(String suid, String tmpstk, String smscode,
            Handler handler) {
        // The handler field is shared, so each call replaces any Handler set by an earlier call on
        // this object.
        this.handler = handler;
        requestManager.download(40993,
                ApiRequests.mobilePwd(suid, tmpstk, smscode),
                MobilePwdRequest.this);
    }

    /**
     * 向服务端请求是否需要短信验证码的Http请求
     */
    public void requestCheckMPwd(String bind_id, String amt_total, String amt_all,
            Handler handler) {
        this.handler = handler;
        requestManager.download(40994,
                ApiRequests.checkMobilePwd(bind_id, amt_total, amt_all),
                MobilePwdRequest.this);
    }

    /**
     * 向服务端提交密码的Http请求
     */
    public void requestMobilePwdExt(String pwd, String suid, String tmpstk, String traceno,
            String auth_tmp2, Handler handler) {
        this.handler = handler;
        requestManager.download(40995,
                ApiRequests.mobilePwdSubmit(pwd, suid, tmpstk, traceno, auth_tmp2),
                MobilePwdRequest.this);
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
        //服务器返回的数据
        BaseResponse result = null;
        // Types 40993 and 40995 share the BaseResponse model, and 40994 uses CheckMPwdResponse. An
        // unlisted type or unparsable JSON leaves result null.
        switch (reqType) {
            case 40993:
            case 40995:
                try {
                    result = JsonUtil.fromJson((String) response,
                            BaseResponse.class);
                } catch (JSONException e) {
                    result = null;
                }
                break;
            
            case 40994:
                try {
                    result = JsonUtil.fromJson((String) response,
                            CheckMPwdResponse.class);
                } catch (JSONException e) {
                    result = null;
                }
                break;
        }

        // A parsed result goes under "extra_pay_result" with -57344; a null result sends -57348
        // with an empty string.
        if (result != null) {
            Bundle args = new Bundle();
            args.putSerializable("extra_pay_result", result);
            sendResult(-57344, reqType, args);
        } else {
            sendResult(-57348, reqType, "");
        }
    }

}
