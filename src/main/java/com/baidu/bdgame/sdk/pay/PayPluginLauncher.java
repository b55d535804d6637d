/*
 * Starts the AliPay plug-in activity for an order serial, first checking that its activity
 * resolves. The launch goes through AssistActivity: the launcher is registered as pending, then
 * AssistActivity is started. The plug-in's "result" extra is turned into a state and message
 * posted to the callback.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.alipay.plugin.AliPayActivity;
import com.baidu.platformsdk.AssistActivity;

/**
 * Runs the AliPay quick-pay plug-in for an order through AssistActivity and reports its answer as
 * a ResultCallback2 state: success STATE_OK, cancel STATE_CANCEL, anything else a failure.
 */
public class PayPluginLauncher implements ActivityResultHandler {

    /**
     * A local failure state, posted both when the plug-in is not installed and when it reports
     * "fail".
     */
    private static final int STATE_FAIL = 3;

    private final String orderSerial;
    private final ResultCallback2<String> callback;

    private PayPluginLauncher(String orderSerial, ResultCallback2<String> callback) {
        this.orderSerial = orderSerial;
        this.callback = callback;
    }

    /**
     * True when the plug-in can be started; otherwise the callback gets a failure and nothing runs.
     */
    public static boolean checkPayPlugin(Activity activity, ResultCallback2<String> callback) {
        Intent intent = new Intent(activity, AliPayActivity.class);
        // resolveActivity returns null when no installed component handles the intent, so this
        // tests whether the plug-in activity is present.
        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            return true;
        }
        callback.postResult(STATE_FAIL, DisplayUtils.getStringByName(activity, "bdp_passport_pay_unsupport"));
        return false;
    }

    public static void launchPayPlugin(Activity activity, String orderSerial, ResultCallback2<String> callback) {
        // The launcher is registered before AssistActivity is started, so it is already pending
        // when that activity comes up.
        AssistActivity.setPendingLauncher(new PayPluginLauncher(orderSerial, callback));
        activity.startActivity(new Intent(activity, AssistActivity.class));
    }

    @Override
    public void launch(Activity activity) {
        // Request code 1 is fixed; onActivityResult does not check it or the result code.
        activity.startActivityForResult(new Intent(activity, AliPayActivity.class).putExtra("order", orderSerial), 1);
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Missing data or a missing extra gives null, which falls through to the cancel branch, as
        // does any value other than "success" or "fail".
        String result = data == null ? null : data.getStringExtra("result");
        if ("success".equals(result)) {
            callback.postResult(ResultCallback2.STATE_OK, DisplayUtils.getStringByName(activity, "bdp_passport_pay"));
        } else if ("fail".equals(result)) {
            callback.postResult(STATE_FAIL, DisplayUtils.getStringByName(activity, "bdp_passport_pay_fail"));
        } else {
            callback.postResult(ResultCallback2.STATE_CANCEL, DisplayUtils.getStringByName(activity, "bdp_passport_pay_cancel"));
        }
        // Always returns true, so every result that reaches this launcher counts as handled here.
        return true;
    }
}
