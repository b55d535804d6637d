/*
 * Requests one page of order records, using action code 302 and encoding type 2. The request sends
 * the access token, order type, time filter, page size and page index, all as strings. On status
 * 0, handleResponse requires "TotalPage" and "OrderList" and checks every entry, then places a
 * BeanOrderPage in result.second. Any missing required field stores an error message in
 * result.first and returns false, which leaves result.second unset. create sets the action and
 * encoding types, which the constructor alone does not set.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanOrderListRequest extends ApiRequest<BeanOrderPage> {

    private static final String ENDPOINT = ApiConstants.BASE_URL;
    private static final short ACTION_CODE = 302;

    private String accessToken;

    private String orderType;
    private String orderTime;
    private String pageSize;
    private String pageIndex;


    protected BeanOrderListRequest(Context context, String url, SdkCore sdkCore) {
        super(context, url, sdkCore);
    }

    public static BeanOrderListRequest create(Context context, String accessToken, String orderType, String orderTime,
                                              String pageSize, String pageIndex) {
        final BeanOrderListRequest request = new BeanOrderListRequest(context, ENDPOINT, SdkCore.getInstance());
        // Encoding and action type are set before the fields, on the same instance the caller
        // receives.
        request.setEncodingType(2);
        request.setActionType(ACTION_CODE);
        request.accessToken = accessToken;
        request.orderType = orderType;
        request.orderTime = orderTime;
        request.pageSize = pageSize;
        request.pageIndex = pageIndex;

        return request;
    }

    @Override
    protected JSONObject buildBody(SdkCore core) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AccessToken", accessToken);
        json.put("OrderType", orderType);
        json.put("OrderTime", orderTime);
        json.put("PageSize", pageSize);
        json.put("PageIndex", pageIndex);
        return json;
    }

    @Override
    protected boolean handleResponse(SdkCore request, int status, Pair2<String, BeanOrderPage> result, JSONObject json) {
        // A nonzero status returns true with no page and no message set here.
        if (status == 0) {
            Number num = JsonUtils.optNumber(json, "TotalPage");
            if (num == null) {
                result.first = absentError("TotalPage");
                return false;
            }
            // intValue truncates any fraction; for example, a TotalPage of 3.7 becomes 3.
            int totalPage = num.intValue();

            JSONArray array = JsonUtils.optJsonArray(json, "OrderList");
            if (array == null) {
                result.first = absentError("OrderList");
                return false;
            }

            List<BeanOrder> orderList = new ArrayList<BeanOrder>();
            // An empty "OrderList" still yields a page, holding an empty list together with the
            // reported total page count.
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject obj = array.getJSONObject(i);

                        // OrderType, OrderSerial, Amount, StartDateTime and Channel are required,
                        // while OrderMoney and ItemName may be empty. The first invalid entry
                        // aborts the entire page.
                        Number orderTypeNumber = JsonUtils.optNumber(obj, "OrderType");
                        if (orderTypeNumber == null) {
                            result.first = absentError("OrderType");
                            return false;
                        }
                        int orderType = orderTypeNumber.intValue();

                        String orderSerial = JsonUtils.optString(obj, "OrderSerial");
                        if (TextUtils.isEmpty(orderSerial)) {
                            result.first = absentError("OrderSerial");
                            return false;
                        }
                        String amount = JsonUtils.optString(obj, "Amount");
                        if (TextUtils.isEmpty(amount)) {
                            result.first = absentError("Amount");
                            return false;
                        }
                        String startDateTime = JsonUtils.optString(obj, "StartDateTime");
                        if (TextUtils.isEmpty(startDateTime)) {
                            result.first = absentError("StartDateTime");
                            return false;
                        }
                        String channel = JsonUtils.optString(obj, "Channel");
                        if (TextUtils.isEmpty(channel)) {
                            result.first = absentError("Channel");
                            return false;
                        }
                        String orderMoney = JsonUtils.optString(obj, "OrderMoney");
                        String itemName = JsonUtils.optString(obj, "ItemName");

                        orderList.add(new BeanOrder(orderType, orderSerial, amount, startDateTime, channel, orderMoney, itemName));
                    } catch (JSONException e) {
                        result.first = formatError("OrderList");
                        return false;
                    }
                }
            }
            result.second = new BeanOrderPage(orderList, totalPage);
        }
        return true;
    }
}
