/*
 * Starts a payment through the BaiduPay SDK and turns its text result into a numeric code for a
 * caller's ResultCallback2. startPay rejects an empty order, then runs initSdk, which initializes
 * the SDK and sets its orientation once per process. It then builds a per-payment instance whose
 * doPay2 hands the order plus buildPayParams to BaiduPay.doPay. The SDK's callback reaches
 * onPayResult2, which parses the state code out of the message and posts 0, 1 or 2 with a
 * localized string. toUtf8Bytes is a standalone static helper that the payment path above does not
 * use.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pay.BaiduPay;
import com.baidu.android.pay.InitCallBack;
import com.baidu.android.pay.PayCallBack;

import java.util.HashMap;
import java.util.Map;

public class BfbPayManager {

    private final String TAG = "BfbPayManager";


    /**
     * Order, callback and context belong to one payment; each startPay call makes a fresh
     * instance, so a later payment does not overwrite an earlier one's callback.
     */
    private String orderInfo;
    private ResultCallback2<String> callback;
    private Context context;
    private final String payType = "1";
    /**
     * Static, so the SDK is initialized once per process; it is only read and written from
     * initSdk, which runs under startPay's class lock.
     */
    private static boolean initialized = false;

    private BfbPayManager(Context context, String orderInfo, ResultCallback2<String> callback) {
        this.context = context;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    /**
     * Synchronized on the class so two callers cannot both see initialized as false and init the
     * SDK twice. An empty or null order posts 2 with the null-order string and starts nothing;
     * with a null callback that order is dropped silently.
     */
    public synchronized static void startPay(Context context,
                                             String orderInfo,
                                             String spId,
                                             ResultCallback2<String> callback) {
        if (TextUtils.isEmpty(orderInfo)) {
            if (callback != null) {
                callback.postResult(2, context.getResources().getString(ResourceUtil.getStringId(context, "bdp_null_orderinfo")));
            }

            return;
        }

        // A null or empty spId skips initialization, but the payment still goes ahead.
        initSdk(context, spId);
        BfbPayManager bfbPayManager = new BfbPayManager(context, orderInfo, callback);
        bfbPayManager.doPay2(context);
    }

    private static void initSdk(Context context, String spId) {
        if (TextUtils.isEmpty(spId)) {
            return;
        }

        // initialized is set right after init is requested and onComplete's result is ignored, so
        // an init that fails is not retried on later payments.
        if (!initialized) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("appid", "");
            map.put("appKey", "");
            map.put("channel", "");
            map.put("sp", spId);
            BaiduPay.getInstance().init(context, map, new InitCallBack() {

                @Override
                public void onComplete(boolean isSuccess) {
                }
            });
            // Orientation is applied only together with the first init, so a later change to
            // ApiConstants.orientation does not reach the SDK.
            setOrientation2(context, ApiConstants.orientation);
            initialized = true;
        }

    }

    /**
     * Maps ActivityInfo request constants to the Configuration values the SDK takes; UNSPECIFIED
     * and any other value leave the SDK's orientation untouched.
     */
    private static void setOrientation2(Context context, int orientation) {
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                BaiduPay.getInstance().setOrientation(context, Configuration.ORIENTATION_LANDSCAPE);
                break;

            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                BaiduPay.getInstance().setOrientation(context, Configuration.ORIENTATION_PORTRAIT);
                break;

            // Sensor mode passes the current screen orientation: DeviceInfo gives 1, the value of
            // SCREEN_ORIENTATION_PORTRAIT, for a landscape screen.
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR: {
                int screenOrientation = DeviceInfo.getScreenOrientation(context);
                if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    BaiduPay.getInstance().setOrientation(context, Configuration.ORIENTATION_LANDSCAPE);
                } else {
                    BaiduPay.getInstance().setOrientation(context, Configuration.ORIENTATION_PORTRAIT);
                }
            }
            break;

            case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED: //default
            default:
                break;
        }

    }

    /**
     * userType is always "1"; tokenValue is added only when a user is logged in, so a guest
     * payment sends no token.
     */
    private Map<String, String> buildPayParams() {
        Map<String, String> payParams = new HashMap<String, String>();
        payParams.put("userType", "1");
        if (PlatformSdk2.getInstance().getCurrentUser(context) != null) {
            String tokenValue = PlatformSdk2.getInstance().getCurrentUser(context).getBaiduOAuthAccessToken();
            payParams.put("tokenValue", tokenValue);
        }
        return payParams;
    }

    /**
     * Both boolean hooks of the anonymous PayCallBack return false, and the result is routed to
     * onPayResult2 on this instance, which uses this payment's callback and context.
     */
    private void doPay2(Context context) {
        BaiduPay.getInstance().doPay(context, orderInfo, new PayCallBack() {
            @Override
            public void onPayResult(int resultCode, String resultDesc) {
                Logger.logDebug(TAG, "rsult=" + resultCode + "#desc=" + resultDesc);
                onPayResult2(resultCode, resultDesc);
            }

            @Override
            public boolean isHideLoadingDialog() {
                return false;
            }

            @Override
            public boolean isPreCashier() {
                return false;
            }
        }, buildPayParams());
    }

    /**
     * statusCode is only logged by the caller; the outcome comes from the message text. A null
     * message, or one lacking either marker, throws inside the try and posts 2 with the failure
     * string. A code outside 0 to 4 posts nothing, so the caller gets no result.
     */
    private void onPayResult2(int statusCode, String msg) {
        if (callback != null) {
            try {
                Logger.logDebug(TAG, "msg:" + msg);
                // the state code sits between "statecode={" and "};order_no="
                String state = "statecode=";
                int idx1 = msg.indexOf(state);
                String endState = "};order_no=";
                int endIdx = msg.indexOf(endState);
                int payResult = -1;
                // The + 1 skips the '{' after "statecode=": for "statecode={3};order_no=88" idx1
                // is 0, the start is 11 and endIdx is 12, giving "3".
                String code = msg.substring(idx1 + state.length() + 1, endIdx);
                if ("0".equals(code)) {//成功
                    payResult = 0;
                    callback.postResult(payResult, DisplayUtils.getStringByName(context, "bdp_passport_pay"));
                } else if ("1".equals(code)) {//订单提交
                    payResult = 1;
                    callback.postResult(payResult, DisplayUtils.getStringByName(context, "bdp_passport_pay_submit"));
                } else if ("2".equals(code)) {//取消
                    payResult = 2;
                    callback.postResult(payResult, DisplayUtils.getStringByName(context, "bdp_passport_pay_cancel"));
                } else if ("3".equals(code)) {//不支持
                    // Unsupported and code 4 both collapse into 2 like a cancel, so the caller
                    // tells these apart only by the message string.
                    payResult = 2;
                    callback.postResult(payResult, DisplayUtils.getStringByName(context, "bdp_passport_pay_unsupport"));
                } else if ("4".equals(code)) {
                    payResult = 2;
                    callback.postResult(payResult, DisplayUtils.getStringByName(context, "bdp_passport_pay_cancel"));
                }
            } catch (Exception e) {
                Log.d(TAG, "Exception", e);
                callback.postResult(2, context.getResources().getString(ResourceUtil.getStringId(context, "bdp_passport_pay_fail")));
            }
        }
    }

    /**
     * Allocates three bytes per char, the most any single char takes here, then trims. For "aé",
     * 'a' takes one byte and 'é' (0xE9) becomes 0xC3 0xA9, so the six-byte buffer is cut to three.
     * A null text throws at text.length().
     */
    public static byte[] toUtf8Bytes(String text) {
        int len = text.length();
        byte[] data = new byte[len * 3];
        int count = 0;

        // ASCII chars take one byte, chars below 0x800 two bytes, every other char three bytes
        for (int j = 0; j < len; j++) {
            char chr = text.charAt(j);

            if (chr < 0x80 && chr >= 0) {
                data[count++] = (byte) chr;
            } else if (chr < 0x800) {
                data[count++] = (byte) (0xc0 | (chr >> 6));
                data[count++] = (byte) (0x80 | (chr & 0x3f));
            } else {
                // Chars are taken one at a time, so each half of a surrogate pair gets its own
                // three bytes rather than one four-byte sequence.
                data[count++] = (byte) (0xe0 | (chr >> 12));
                data[count++] = (byte) (0x80 | ((chr >> 6) & 0x3f));
                data[count++] = (byte) (0x80 | (chr & 0x3f));
            }
        }

        // Copies only when some char took fewer than three bytes; an empty string or one made
        // entirely of three-byte chars returns the original buffer.
        if (count < data.length) {
            byte[] temp = new byte[count];
            System.arraycopy(data, 0, temp, 0, count);
            data = temp;
        }

        return data;

    }
}
