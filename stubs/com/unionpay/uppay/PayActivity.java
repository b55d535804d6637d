/*
 * Stand-in for the UnionPay plug-in's pay screen (billing service, outside code): the shared
 * stand-in pay screen (standin.PlugInPayActivity) for the order number in the extra "tn". It
 * answers unpaid ("fail") unless a test's own call to setPaid(true) lets it pay. The result goes
 * back as the extra "pay_result": success, fail or cancel (Back, still RESULT_OK).
 */
package com.unionpay.uppay;

import standin.PlugInPayActivity;

public class PayActivity extends PlugInPayActivity {

    private static boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public PayActivity() {
        super("UnionPay", "tn", "pay_result", RESULT_OK);
    }

    @Override
    protected boolean paid() {
        return paid;
    }
}
