/*
 * Asks for one page of the user's consumption records and turns the reply into a ConsumeOrderPage.
 * The factory stores the token, order type, date and paging values on the request, and buildBody
 * sends them as five keys. handleResponse checks TotalPage and OrderList, then checks every entry
 * field by field. Validation is all-or-nothing: one bad entry rejects the whole page, and no
 * partial list is returned.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录页面请求.
 */
public class ConsumeOrderPageRequest extends ApiRequest<ConsumeOrderPage> {

    /**
     * Action code that the factory passes to setActionType.
     */
    private static final short ORDER_PAGE_CODE = 0x012f;
    private static final String SERVER_URL = ApiConstants.SERVER_URL;

    private String accessToken;

    private String orderType;

    private String orderTime;

    private int pageSize;

    private int pageIndex;

    /**
     * 创建一个获取消费记录列表的请求对象.
     *
     * @param context      Context
     * @param accessToken  用户AccessToken
     * @param orderType    订单类型
     * @param orderTime    查询消费记录的日期
     * @param pageSize     页面大小
     * @param pageIndex    当前页索引
     * @return ConsumeOrderPageRequest
     */
    public static ConsumeOrderPageRequest create(Context context, String accessToken, String orderType, String orderTime,
                                                 int pageSize, int pageIndex) {
        ConsumeOrderPageRequest request = new ConsumeOrderPageRequest(context, SERVER_URL, SdkCore.getInstance());

        request.setEncodingType(2);
        request.setActionType(ORDER_PAGE_CODE);

        request.accessToken = accessToken;
        request.orderType = orderType;
        request.orderTime = orderTime;
        request.pageSize = pageSize;
        request.pageIndex = pageIndex;

        return request;
    }

    protected ConsumeOrderPageRequest(Context context, String url, SdkCore sdkCore) {
        super(context, url, sdkCore);
    }

    /**
     * pageSize and pageIndex go out as JSON numbers and the three strings as given. A null string
     * makes JSONObject.put remove that key instead of storing it.
     */
    @Override
    protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
        JSONObject body = new JSONObject();

        body.put("AccessToken", accessToken);
        body.put("OrderType", orderType);
        body.put("OrderTime", orderTime);
        body.put("PageSize", pageSize);
        body.put("PageIndex", pageIndex);

        return body;
    }

    @Override
    protected boolean handleResponse(SdkCore sdkCore, int action,
	        Pair2<String, ConsumeOrderPage> failureOrSuccess,
	        JSONObject jsonResponse) {
        // Any nonzero action returns true at once with neither slot set.
        if (action != 0) {
            return true;
        }
        // TotalPage must be present as a number. It is later cut to an int with intValue, so a
        // value like 3.7 would become 3.
        Number totalPage = JsonUtils.optNumber(jsonResponse, "TotalPage");
        if (totalPage == null) {
            failureOrSuccess.first = absentError("TotalPage");
            return false;
        }

        // An empty OrderList is accepted and yields a page with an empty list, but a missing
        // OrderList is an error.
        JSONArray orderListArray = JsonUtils.optJsonArray(jsonResponse, "OrderList");
        if (orderListArray == null) {
            failureOrSuccess.first = absentError("OrderList");
            return false;
        }

        List<ConsumeOrder> orderList = new ArrayList<ConsumeOrder>();
        if (orderListArray.length() > 0) {
            int length = orderListArray.length();
            try {
                for (int i = 0; i < length; ++i) {
                    // getJSONObject throws if an element is not an object. The catch below turns
                    // that into a format error for OrderList, whereas ActivityListRequest skips
                    // such entries.
                    JSONObject item = orderListArray.getJSONObject(i);

                    // Each of the nine fields must be non-empty. The first missing one, in this
                    // order, names the error and stops the parse, so a single incomplete record
                    // loses the whole page.
                    String appName = JsonUtils.optString(item, "AppName");
                    if (TextUtils.isEmpty(appName)) {
                        failureOrSuccess.first = absentError("AppName");
                        return false;
                    }

                    String orderType = JsonUtils.optString(item, "OrderType");
                    if (TextUtils.isEmpty(orderType)) {
                        failureOrSuccess.first = absentError("OrderType");
                        return false;
                    }

                    String cashOrderSerial = JsonUtils.optString(item, "CashOrderSerial");
                    if (TextUtils.isEmpty(cashOrderSerial)) {
                        failureOrSuccess.first = absentError("CashOrderSerial");
                        return false;
                    }

                    String itemName = JsonUtils.optString(item, "ItemName");
                    if (TextUtils.isEmpty(itemName)) {
                        failureOrSuccess.first = absentError("ItemName");
                        return false;
                    }

                    String amount = JsonUtils.optString(item, "Amount");
                    if (TextUtils.isEmpty(amount)) {
                        failureOrSuccess.first = absentError("Amount");
                        return false;
                    }

                    String startDateTime = JsonUtils.optString(item, "StartDateTime");
                    if (TextUtils.isEmpty(startDateTime)) {
                        failureOrSuccess.first = absentError("StartDateTime");
                        return false;
                    }

                    String orderStatus = JsonUtils.optString(item, "OrderStatus");
                    if (TextUtils.isEmpty(orderStatus)) {
                        failureOrSuccess.first = absentError("OrderStatus");
                        return false;
                    }

                    String stateMsg = JsonUtils.optString(item, "StateMsg");
                    if (TextUtils.isEmpty(stateMsg)) {
                        failureOrSuccess.first = absentError("StateMsg");
                        return false;
                    }

                    String payName = JsonUtils.optString(item, "PayName");
                    if (TextUtils.isEmpty(payName)) {
                        failureOrSuccess.first = absentError("PayName");
                        return false;
                    }

                    orderList.add(new ConsumeOrder(appName, orderType, 
	    					cashOrderSerial, itemName, amount, 
	    					startDateTime, orderStatus, stateMsg, payName));
                }
            } catch (JSONException e) {
                failureOrSuccess.first = formatError("OrderList");
                return false;
            }
        }
        // Reached only when every entry passed, so the page always holds the full list.
        failureOrSuccess.second = new ConsumeOrderPage(orderList, totalPage.intValue());
        return true;
    }
}
