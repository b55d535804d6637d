package com.baidu.android.pay.api;

import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.cache.ResMethod;
import com.baidu.android.pay.cache.ResType;
import com.baidu.android.pay.config.HostConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** The wallet server's requests: each a form POST to its path on HostConfig's host. */
public final class ApiRequests {
    private ApiRequests() {
    }

    /** A POST of the given name/value pairs, with the session (auth level 2) and not cached. */
    public static CacheRequest post(String path, String... nameValues) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]));
        }
        CacheRequest request = new CacheRequest(ResType.api, HostConfig.getInstance().getHost() + path);
        request.setMethod(ResMethod.post).setPostParams(params).setAuthLevel(2).setCacheable(false);
        request.noCache = true;
        return request;
    }

    /** Checks the pay password: its hash, the request key and the encrypted seed. */
    public static CacheRequest mobilePwd(String pwd, String key, String seed) {
        return post("/wallet/pwd/check", "mobile_pwd", pwd, "key", key, "seed", seed);
    }

    /** Checks the old password before a change. */
    public static CacheRequest checkMobilePwd(String pwd, String key, String seed) {
        return post("/wallet/pwd/check_old", "mobile_pwd", pwd, "key", key, "seed", seed);
    }

    /**
     * Changes the password: the new one (its MD5, encrypted), its check hash, the key, the
     * encrypted seed and the session key of the old password's check.
     */
    public static CacheRequest mobilePwdSubmit(String newPwd, String pwd, String key, String seed, String session) {
        return post("/wallet/pwd/set", "new_pwd", newPwd, "mobile_pwd", pwd, "key", key, "seed", seed,
                "session_key", session);
    }

    /** The score tip; cached, as it changes rarely. */
    public static CacheRequest scoreTip() {
        CacheRequest request = new CacheRequest(ResType.api, HostConfig.getInstance().getHost() + "/wallet/score_tip");
        return request.setAuthLevel(2).setStoreFile(true);
    }

    public static CacheRequest directPayContent(String orderInfo, String payFrom) {
        return post("/wallet/pay/content", "order_info", orderInfo, "pay_from", payFrom);
    }

    public static CacheRequest payContent() {
        return post("/wallet/pay/content");
    }

    public static CacheRequest balanceChargeContent() {
        return post("/wallet/pay/content", "pay_from", "pay_from_balance_charge");
    }

    public static CacheRequest simpleAction(String uid, String session, String pwd, String traceNo) {
        return post("/wallet/simple_action", "uid", uid, "session_key", session, "mobile_pwd", pwd, "trace_no", traceNo);
    }

    public static CacheRequest smsVerify(String phone, String code, String orderNo, String spNo, String price) {
        return post("/wallet/sms/verify", "mobile", phone, "sms_code", code, "order_no", orderNo, "sp_no", spNo,
                "amount", price);
    }
}
