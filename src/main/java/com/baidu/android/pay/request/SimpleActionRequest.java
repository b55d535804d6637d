/*
 * Submits one simple action call and reports the outcome through a ResultListener rather than a
 * Handler. requestSimpleAction starts download type 40997. onCacheFailed passes the error message
 * to onFailure. onCacheSuccess parses the JSON into BaseResponse and calls onSuccess when ret is
 * 0, or onFailure with the server msg otherwise.
 */
package com.baidu.android.pay.request;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pay.api.ApiRequests;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.model.BaseResponse;
import com.baidu.android.pay.util.JsonUtil;

import org.json.JSONException;

/**
 * <p>简单操作的Http请求类，结果通过监听接口返回</p>
 *
 */
public class SimpleActionRequest extends BaseRequester {
    
    /**
     * May be null, in which case both callbacks only log.
     */
    private ResultListener listener;

    /**
     * 默认构造方法
     *
     * @param context
     *            上下文
     * @param listener
     *            接口回调
     */
    public SimpleActionRequest(Context context, ResultListener listener) {
        super(context);
        this.listener =listener;
    }

    public void requestSimpleAction(String uid, String tmpstk, String pwd, String auth_traceno_dyn) {
        // No Handler is set here, so results reach only the listener.
        requestManager.download(40997,
                ApiRequests.simpleAction(uid, tmpstk, pwd, auth_traceno_dyn), SimpleActionRequest.this);
        
    }
        
    @Override
    public void onCacheFailed(int reqType, CacheRequest task, CacheException error) {
        // Unlike the other requesters, errors skip handleCommonError and go straight to the
        // listener.
        Log.v("PayDebug", "onCacheFailed-error:"+error);
        if(listener != null){
            listener.onFailure(error.getMessage());
        }
    }

    @Override
    public void onCacheSuccess(int reqType, CacheRequest task, Object response) {
        Log.v("PayDebug", "onCacheSuccess-response:"+response);

        // Replies for any other request type are logged and then ignored.
        if(reqType == 40997){
            BaseResponse result = null;
            try {
                result = JsonUtil.fromJson((String) response,
                        BaseResponse.class);
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
            if(listener !=null){
                if(result.ret == 0){
                    listener.onSuccess();
                }else{
                    listener.onFailure(result.msg);
                }
            
            }
        }
    }
   
}
