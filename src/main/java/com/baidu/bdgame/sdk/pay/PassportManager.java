/*
 * Wraps the sapi2 passport SDK in one process-wide instance. init configures BDAccountManager once
 * from a PassportConfig, and the login, verify-image, registration and token methods forward
 * straight to SapiHelper. The initialized flag turns repeated init calls into no-ops until destroy
 * clears it. sendSms and newRequestTag are static helpers for SMS fast registration and need no
 * instance.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.baidu.sapi2.BDAccountManager;
import com.baidu.sapi2.SapiConfig;
import com.baidu.sapi2.SapiHelper;
import com.baidu.sapi2.loginshare.Token;
import com.baidu.sapi2.social.config.BindType;
import com.baidu.sapi2.social.config.Domain;

import java.util.UUID;

public class PassportManager {
    /**
     * Action of the broadcast Intent that sendSms attaches as the sent PendingIntent, so a
     * receiver registered for this action is told the send result.
     */
    public static String SMS_SEND_ACTION = "sms_send_actioin";

    private static PassportManager instance = null;
    private SapiHelper sapiHelper = null;
    private BDAccountManager accountManager = null;

    private final Domain domain = Domain.DOMAIN_ONLINE;

    /**
     * Set only from init's result and cleared by destroy, so a failed init leaves it false and the
     * next init tries again.
     */
    private boolean initialized = false;

    private PassportManager() {
        sapiHelper = SapiHelper.getInstance();
        accountManager = BDAccountManager.getInstance();
    }

    /**
     * Creates the instance lazily; synchronized so that concurrent first calls cannot build two.
     */
    public static synchronized PassportManager getInstance() {
        if (instance == null) {
            instance = new PassportManager();
        }
        return instance;
    }

    private boolean initSdk(Context context, String appID, String appKey, String tpl) {
        SapiConfig config = new SapiConfig(tpl, appID, appKey, domain, BindType.IMPLICIT, false, false);
        config.setSupportKuaiTui(true);
        return accountManager.initial(context, config);
    }

    /**
     * Once init has succeeded, later calls return true without touching the SDK, even when the
     * config differs, until destroy resets the flag.
     */
    public boolean init(Context context, PassportConfig config) {
        if (initialized) {
            Logger.logDebug(PassportManager.class.getSimpleName(), "baidu passport init: skip");
            return true;
        }

        initialized = initSdk(context, config.getAppId(), config.getAppKey(), config.getTpl());

        Logger.logDebug(PassportManager.class.getSimpleName(), "baidu passport init result: "+ initialized);
        return initialized;
    }

    /**
     * Clears the flag before destroying the helper, so the next init configures the account
     * manager again.
     */
    public void destroy() {
        initialized = false;
        Logger.logDebug(PassportManager.class.getSimpleName(), "baidu passport destoryed");
        sapiHelper.destroy();
    }

    public boolean cancelRequest() {
        return sapiHelper.cancelRequest();
    }

    public void reset() {
    }


    public boolean login(AbstractLoginCallBack callBack, String username, String password, String verifyCodeStr, String verifyKey) {
        return sapiHelper.login(callBack, 3, username, password, verifyCodeStr, verifyKey, false);
    }

    public boolean fetchVerifyImage(BitmapCallBack callBack, String codeString) {
        return sapiHelper.getVerifyImg(callBack, codeString);
    }

    public boolean kuaiTuiRegister(PhoneRegCallBack callBack, String phone, String password, String v_code, String v_code_string) {
        return sapiHelper.kuaiTuiReg(callBack, phone, password, v_code, v_code_string);
    }

    public boolean fastRegister(AbstractLoginCallBack callBack, String accessToken) {
        return sapiHelper.getFastReg(callBack, accessToken);
    }

    /**
     * The recipient comes from BDAccountManager's SAPI context rather than from a parameter. A
     * null or empty body sends nothing, though the PendingIntent is still created.
     */
    public static void sendSms(Context context, String smsBody) {
        SmsManager smsManager = SmsManager.getDefault();

        PendingIntent sendIntent = PendingIntent.getBroadcast(context, 0, new Intent(SMS_SEND_ACTION), 0);
        if (!TextUtils.isEmpty(smsBody)) {
            smsManager.sendTextMessage(BDAccountManager.getInstance().getSapiContext().getFastRegSMSNumber(), null, smsBody, sendIntent, null);
        }
    }

    /**
     * Produces "<random UUID>-<current millis>," followed by a fixed text. The UUID keeps two tags
     * distinct even when both are made in the same millisecond.
     */
    public static String newRequestTag() {
        UUID reqid = UUID.randomUUID();

        StringBuffer buffer = new StringBuffer();
        buffer.append(reqid);
        buffer.append("-");
        buffer.append(System.currentTimeMillis());
        buffer.append(",");
        buffer.append("点击发送直接注册");

        return buffer.toString();
    }

    public Token getToken() {
        return sapiHelper.getToken();
    }

    /**
     * Replaces the helper's token with a newly constructed Token rather than null.
     */
    public void clearToken() {
        sapiHelper.setToken(new Token());
    }
}
