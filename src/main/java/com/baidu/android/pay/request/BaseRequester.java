package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.android.pay.cache.CacheManager;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.cache.RequestListener;
import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.android.pay.cache.impl.ApiRequestParams;
import com.baidu.android.pay.cache.impl.UriResourceLoader;
import com.baidu.android.pay.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;

/**
 * Base of the wallet's requests: sends through the CacheManager and hands the outcome to the
 * handler as a message (what = result code, arg1 = request type, arg2 = server code, obj = text,
 * data = the parsed answer under "extra_pay_result").
 */
public abstract class BaseRequester implements RequestListener {
    protected final Context context;
    protected Handler handler;
    protected final CacheManager requestManager;

    public BaseRequester(Context context) {
        this.context = context.getApplicationContext();
        requestManager = getManager(this.context);
    }

    /** The one CacheManager, with the wallet's resolver and request parameters set. */
    public static synchronized CacheManager getManager(Context context) {
        CacheManager manager = CacheManager.getInstance(context.getApplicationContext());
        if (!configured) {
            manager.setResolver(new UriResourceLoader());
            manager.setListener(new ApiRequestParams());
            configured = true;
        }
        return manager;
    }

    private static boolean configured;

    /** Failures go out through sendError unless a request treats them its own way. */
    public void onCacheFailed(int reqType, CacheRequest task, CacheException error) {
        sendError(reqType, task, error);
    }

    public abstract void onCacheSuccess(int reqType, CacheRequest task, Object response);

    @Override
    public void onError(int requestType, CacheRequest request, CacheException error) {
        onCacheFailed(requestType, request, error);
    }

    @Override
    public void onComplete(int requestType, CacheRequest request, Object result) {
        onCacheSuccess(requestType, request, result);
    }

    /**
     * Errors every request treats alike. No network (-8) becomes -57346 and an unreadable answer
     * (-2) -57348. The server's codes: 100015 wrong password (its text tells the tries left),
     * 100018 password locked, 100035 and 100036 login expired go on under their own code; 100016
     * wrong password becomes -57350, 100020 wrong SMS code -57352, and 100021 (no-password pay
     * is off: enter the password) -57362. True when handled here.
     */
    protected boolean handleCommonError(int reqType, CacheRequest task, CacheException error) {
        int code = error.getErrorCode();
        int what;
        switch (code) {
        case -8:
            what = -57346;
            break;
        case -2:
            what = -57348;
            break;
        case 100015:
        case 100018:
        case 100035:
        case 100036:
            what = code;
            break;
        case 100016:
            what = -57350;
            break;
        case 100020:
            what = -57352;
            break;
        case 100021:
            what = -57362;
            break;
        default:
            return false;
        }
        sendFailure(what, reqType, code, error.getMessage());
        return true;
    }

    /** Parses the answer into the model and sends it (-57344), or -57348 when it does not parse. */
    protected void sendModel(int reqType, Object response, Class<? extends Serializable> type, Bundle args) {
        Serializable result;
        try {
            result = JsonUtil.fromJson((String) response, type);
        } catch (JSONException e) {
            sendResult(-57348, reqType, "");
            return;
        }
        args.putSerializable("extra_pay_result", result);
        sendResult(-57344, reqType, args);
    }

    /** Failures: the common ones, else -57345 with the server's code and text. */
    protected void sendError(int reqType, CacheRequest task, CacheException error) {
        if (!handleCommonError(reqType, task, error)) {
            sendFailure(-57345, reqType, error.getErrorCode(), error.getLocalizedMessage());
        }
    }

    protected void sendResult(int what, int reqType, Bundle data) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, reqType, 0);
            msg.setData(data);
            msg.sendToTarget();
        }
    }

    protected void sendResult(int what, int reqType, String text) {
        if (handler != null) {
            handler.obtainMessage(what, reqType, 0, text).sendToTarget();
        }
    }

    protected void sendFailure(int what, int reqType, int code, String text) {
        if (handler != null) {
            handler.obtainMessage(what, reqType, code, text).sendToTarget();
        }
    }
}
