/*
 * Interface fields are implicitly public static final, so each value is a compile-time constant
 * inlined into the code that uses it. Changing a value therefore needs that code recompiled. The
 * names cover the bind-card and one-key pay flows, the SMS code steps and the timed spans.
 */
package com.baidu.android.pay.util;

/** Names of the wallet's statistics events. */
public interface StatServiceEvent {
    String BIND_CLICK_PAY = "bindClickPay";
    String BIND_PAY_ACCEPT_FAIL = "bindPayAcceptFail";
    String BIND_PAY_ACCEPT_SUCCESS = "bindPayAcceptSuccess";
    String BIND_PAY_FAIL = "bindPayFail";
    String BIND_PAY_SUCCESS = "bindPaySuccess";
    String CREATE_ORDER = "createOrder";
    String FIND_PWD = "findPwd";
    String GET_SMS_CODE = "getSmsCode";
    String LOGIN_START = "loginStart";
    String NEXT_FIRST = "nextFirst";
    String NEXT_SECOND = "nextSecond";
    String NEXT_SECOND_CREDIT1 = "nextSecondCredit1";
    String NEXT_SECOND_CREDIT2 = "nextSecondCredit2";
    String NEXT_THIRD = "nextThird";
    String ONE_KEY_CLICK_PAY = "oneKeyClickPay";
    String ONE_KEY_PAY_ACCEPT_FAIL = "oneKeyPayAcceptFail";
    String ONE_KEY_PAY_ACCEPT_SUCCESS = "oneKeyPayAcceptSuccess";
    String ONE_KEY_PAY_FAIL = "oneKeyPayFail";
    String ONE_KEY_PAY_SUCCESS = "oneKeyPaySuccess";
    String PAY_START = "payStart";
    String TIME_ALL_PAY = "timeAllPay";
    String TIME_PAY = "timePay";
    String TIME_SMS = "timeSms";
    /**
     * Referenced by the name as spelled, VERFY_SMS_FAIL.
     */
    String VERFY_SMS_FAIL = "verifySmsFail";
    String VERIFY_SMS_SUCCESS = "verifySmsSuccess";
}
