/*
 * Stand-in for the AliPay quick-pay plug-in (billing service, outside code, not in the project):
 * the shared stand-in pay screen (standin.PlugInPayActivity) for the order serial in the extra
 * "order". It answers unpaid ("fail") unless a test's own call to setPaid(true) lets it pay. The
 * result goes back as the extra "result": success, fail or cancel (Back, RESULT_CANCELED).
 */
package com.alipay.plugin;

import standin.PlugInPayActivity;

public class AliPayActivity extends PlugInPayActivity {

    private static boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public AliPayActivity() {
        super("AliPay", "order", "result", RESULT_CANCELED);
    }

    @Override
    protected boolean paid() {
        return paid;
    }
}
