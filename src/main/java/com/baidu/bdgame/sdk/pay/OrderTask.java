/*
 * Submits a cash order through GameApi.submitCashOrder3 using the payParams, extraParams and
 * amountModel inherited from NamedChannelPayment, and shows the host's loading view while the
 * request runs. The callback hides loading and, on status 0, stores the returned result. It passes
 * status, message and the order serial on through postFailResult. Error codes that
 * CardInputValidator does not recognize only show a request-fail tip. convertResult maps status 0
 * to success and everything else to fail.
 */
package com.baidu.bdgame.sdk.pay;

/**
 * 向服务器提交订单的任务。
 */
public class OrderTask extends NamedChannelPayment {
    /**
     * 持有PayCenterPage对象，用于显示、隐藏加载界面和获取Context。
     */
    private PayCenterPage host;

    /**
     * 最近一次提交订单成功的结果。
     */
    private CashOrderResult lastResult;

    public OrderTask(PayCenterPage host) {
        super(null);
        this.host = host;
    }


    /**
     * 提交订单，结果通过回调派发。
     */
    @Override
    public void start() {
        // Loading is shown first, and each path below hides it, either in the callback or right
        // away when the request could not be issued.
        host.showLoading();
        TextStyler.logOrderInfo(getClass(), amountModel);
        boolean invokeSuccessful = GameApi.submitCashOrder3(host.getContext(), payParams, extraParams, amountModel,
                new Callback<CashOrderResult>() {
                    @Override
                    public void onResult(int statusCode, String message, CashOrderResult data) {
                        host.hideLoading();

                        // statusCode为0表示提交成功，记录结果后派发。
                        if (statusCode == 0) {
                            lastResult = data;

                            // The serial is an empty string when the call returned no result.
                            postFailResult(statusCode, message, lastResult == null ? "" : lastResult.getCashOrderSerial());
                        } else {
                            // 可识别的错误码直接派发，否则提示请求出错。
                            if (CardInputValidator.isValidCode(statusCode)) {
                                postFailResult(statusCode, message, lastResult == null ? "" : lastResult.getCashOrderSerial());
                            } else {
                                TextStyler.showRequestFailTip(host.getContext());
                            }
                        }
                    }
                });

        if (!invokeSuccessful) {
            host.hideLoading();
            TextStyler.showRequestFailTip(host.getContext());
        }
    }

    @Override
    public PayStatus convertResult(int statusCode) {
        // Only status 0 counts as success, and every other code is fail.
        return statusCode == 0 ? PayStatus.success : PayStatus.fail;
    }

    @Override
    protected boolean hasChannel() {
        return true;
    }
}
