/*
 * Queries an order's status using either the platform order number (action 304) or the cooperator
 * order number (action 305). The factory decides which JSON key carries the id, and buildBody
 * sends that key together with the access token. handleResponse requires every field in the reply:
 * it converts the yuan amount to cents, accepts only status 0 to 2, and requires a status message.
 * It then puts a filled OrderInfo in pair2.second, or on any failure puts an error message in
 * pair2.first and returns false.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * 查询订单状态
 */
public class OrderStatusRequest extends ApiRequest<OrderInfo> {

    /**
     * Request key chosen by the factory, either CashOrderSerial or CooperatorOrderSerial.
     * buildBody sends it paired with value.
     */
    private String key;

    private String value;

    private String accessToken;

    private OrderStatusRequest(Context context, String url, SdkCore sdkCore) {
        super(context, url, sdkCore);
    }

    /**
     * 创建平台订单查询请求
     *
     * @param context 上下文
     * @param accessToken 访问令牌
     * @param orderId 订单号
     * @return 返回平台订单查询请求对象
     */
    public static OrderStatusRequest createCashOrderQuery(Context context,
        String accessToken, String orderId) {

        OrderStatusRequest request = new OrderStatusRequest(context,
            ApiConstants.API_URL, SdkCore.getInstance());

        request.setEncodingType(2);
        // Action 304 selects a lookup by platform order number; createCooperatorOrderQuery uses
        // 305 instead.
        request.setActionType((short) 304);

        request.key = "CashOrderSerial";
        request.value = orderId;
        request.accessToken = accessToken;

        return request;
    }

    /**
     * 创建应用平台订单号查询请求
     *
     * @param context 上下文
     * @param accessToken 访问令牌
     * @param cpOrderId 订单号
     *
     * @return 返回应用平台订单号查询请求对象
     */
    public static OrderStatusRequest createCooperatorOrderQuery(Context context,
        String accessToken, String cpOrderId) {

        OrderStatusRequest request = new OrderStatusRequest(context,
            ApiConstants.API_URL, SdkCore.getInstance());

        request.setEncodingType(2);
        request.setActionType((short) 305);

        request.key = "CooperatorOrderSerial";
        request.value = cpOrderId;
        request.accessToken = accessToken;

        return request;
    }

    @Override
    protected boolean handleResponse(SdkCore sdkCore, int resultCode,
        Pair2<String, OrderInfo> pair2, JSONObject resp) {
        // A non-zero result code returns true with no OrderInfo set.
        if (resultCode != 0) {
            return true;
        }

        OrderInfo orderInfo = new OrderInfo();

        String cashOrderSerial = JsonUtils.optString(resp, "CashOrderSerial");
        if (TextUtils.isEmpty(cashOrderSerial)) {
            pair2.first = absentError("CashOrderSerial");
            return false;
        }

        orderInfo.setPlatformOrderId(cashOrderSerial);

        String cpOrderSerial = JsonUtils.optString(resp, "CooperatorOrderSerial");
        if (TextUtils.isEmpty(cpOrderSerial)) {
            pair2.first = absentError("CooperatorOrderSerial");
            return false;
        }

        orderInfo.setCpOrderSerial(cpOrderSerial);

        String orderMoney = JsonUtils.optString(resp, "OrderMoney");
        if (TextUtils.isEmpty(orderMoney)) {
            pair2.first = absentError("OrderMoney");
            return false;
        }

        // The trim is needed because new BigDecimal throws on surrounding whitespace, which would
        // otherwise turn a padded amount into a format error.
        orderMoney = orderMoney.trim();

        // For example, "0.5" becomes 50 and "12.345" becomes 1234. Text that is not a number makes
        // the BigDecimal constructor throw, which is reported as a format error.
        try {
            // 元转成分
            BigDecimal yuan = new BigDecimal(orderMoney);
            // Exact decimal parse then truncation: only digits below one cent are dropped.
            orderInfo.setPriceCent(yuan.movePointRight(2).longValue());
        } catch (Exception e) {
            pair2.first = formatError("OrderMoney");
            return false;
        }

        String orderStatus = JsonUtils.optString(resp, "OrderStatus");
        if (TextUtils.isEmpty(orderStatus)) {
            pair2.first = absentError("OrderStatus");
            return false;
        }

        try {
            // The trimmed value must parse as an int; 3, -1 or a non-numeric value all give a
            // format error.
            int status = Integer.parseInt(orderStatus.trim());
            switch (status) {
                case 0:
                case 1:
                case 2:
                    orderInfo.setStatus(status);
                    break;
                default:
                    pair2.first = formatError("OrderStatus");
                    return false;
            }
        } catch (Exception e) {
            pair2.first = formatError("OrderStatus");
            return false;
        }

        // The status message is also mandatory, so a reply without it is rejected even when every
        // other field is valid.
        String orderStatusDescription = JsonUtils.optString(resp, "StatusMsg");

        if (TextUtils.isEmpty(orderStatusDescription)) {
            pair2.first = absentError("StatusMsg");
            return false;
        }

        orderInfo.setStatusDesc(orderStatusDescription);

        pair2.second = orderInfo;

        return true;
    }

    @Override
    protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
        JSONObject body = new JSONObject();
        // The key and value come from whichever factory built this instance; the constructor is
        // private, so both are always set before the request is sent.
        body.put(key, value);
        body.put("AccessToken", accessToken);
        return body;
    }
}
