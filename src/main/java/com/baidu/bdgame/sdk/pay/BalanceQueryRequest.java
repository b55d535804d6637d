/*
 * Builds and parses a balance query sent with action type 301, in three variants made by the
 * static factories. Each factory returns an anonymous subclass whose configureRequest stamps rate
 * 1.0 and a type number on the parsed record, and stores the access token and balance type that
 * buildBody sends. handleResponse reads AccountMoney and an optional VouchersList into a PayRecord
 * and reduces the amount to cents plus a count. It then wraps the record according to the stored
 * balance type. Any missing or malformed field puts an error message in pair2.first and returns
 * false.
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
 * 余额查询
 */
public class BalanceQueryRequest extends ApiRequest<Object> {

    /**
     * Action code that every factory passes to setActionType.
     */
    private static final short ACTION_TYPE = 301;

    /**
     * The three balance types are sent as decimal strings under BalanceType, and handleResponse
     * uses them to choose which wrapper object it returns.
     */
    private static final int BALANCE_TYPE_CN = 0;

    private static final int BALANCE_TYPE_PLAIN = 1;

    private static final int BALANCE_TYPE_CS = 2;


    /**
     * Sent unchanged under AccessToken by buildBody.
     */
    private String accessToken;

    /**
     * 余额类型，作为 BalanceType 发送
     */
    private int balanceType;

    private BalanceQueryRequest(Context context, String url, SdkCore sdkCore) {
        super(context, url, sdkCore);
    }

    /**
     * Does nothing here; every factory overrides it. handleResponse calls it after the vouchers
     * are parsed and before the amount is set, so the record carries the variant's rate and type.
     */
    protected void configureRequest(PayRecord record) {}

    /**
     * 创建余额查询请求，结果带支付密码状态
     *
     * @param context 上下文
     * @param accessToken 访问令牌
     *
     * @return 返回余额查询请求对象
     */
    public static BalanceQueryRequest createCnBalanceQuery(Context context,
        String accessToken) {

        // The record type set here (0) matches BALANCE_TYPE_CN; the other factories set 2 and 1,
        // matching their own balance types.
        BalanceQueryRequest request = new BalanceQueryRequest(context,
            ApiConstants.API_URL, SdkCore.getInstance()) {

            @Override
            protected void configureRequest(PayRecord record) {
                record.setRate(1.0F);
                record.setType(0);
            }
        };
        // All three factories use the same action type and encoding type 2; only balanceType and
        // the record type differ.
        request.setActionType(BalanceQueryRequest.ACTION_TYPE);
        request.setEncodingType(2);
        request.accessToken = accessToken;
        request.balanceType = BALANCE_TYPE_CN;
        return request;
    }

    /**
     * 创建余额查询请求，结果带支付结果
     *
     * @param context 上下文
     * @param accessToken 访问令牌
     *
     * @return 返回余额查询请求对象
     */
    public static BalanceQueryRequest createCsBalanceQuery(Context context,
        String accessToken) {

        BalanceQueryRequest request = new BalanceQueryRequest(context,
            ApiConstants.API_URL, SdkCore.getInstance()) {

            @Override
            protected void configureRequest(PayRecord record) {
                record.setRate(1.0F);
                record.setType(2);
            }
        };

        request.setActionType(BalanceQueryRequest.ACTION_TYPE);
        request.setEncodingType(2);
        request.accessToken = accessToken;
        request.balanceType = BALANCE_TYPE_CS;

        return request;
    }

    /**
     * 创建只返回余额记录的查询请求
     *
     * @param context 上下文
     * @param accessToken 访问令牌
     * @return 返回余额查询请求对象
     */
    public static BalanceQueryRequest createPlainBalanceQuery(Context context,
        String accessToken) {

        BalanceQueryRequest request = new BalanceQueryRequest(context,
            ApiConstants.API_URL, SdkCore.getInstance()) {

            @Override
            protected void configureRequest(PayRecord record) {
                record.setRate(1.0F);
                record.setType(1);
            }
        };

        request.setActionType(BalanceQueryRequest.ACTION_TYPE);
        request.setEncodingType(2);
        request.accessToken = accessToken;
        request.balanceType = BALANCE_TYPE_PLAIN;

        return request;
    }

    @Override
    protected boolean handleResponse(SdkCore sdkCore, int resultCode,
        Pair2<String, Object> pair2, JSONObject resp) {

        // A non-zero result code returns true and leaves pair2 untouched, so no balance is parsed.
        if (resultCode != 0) {
            return true;
        }

        String amount = JsonUtils.optString(resp, "AccountMoney");

        // Whether the amount is absent or empty, it is reported as an absent-field error.
        if (TextUtils.isEmpty(amount)) {
            pair2.first = absentError("AccountMoney");
            return false;
        }

        amount = amount.trim();

        PayRecord record = new PayRecord();

        JSONArray vouchers = JsonUtils.optJsonArray(resp, "VouchersList");

        // A missing or empty voucher list is accepted, and setItems is then never called on the
        // record.
        if (vouchers != null && vouchers.length() > 0) {

            List<Voucher> vl = new ArrayList<>();
            record.setItems(vl);

            for (int i = 0; i < vouchers.length(); i++) {

                JSONObject vo = vouchers.optJSONObject(i);
                // One entry that is not an object fails the whole response, even if earlier
                // vouchers were already added.
                if (vo == null) {
                    pair2.first = absentError("VouchersList");
                    return false;
                }

                Number money = JsonUtils.optNumber(vo, "VouchersMoney");
                if (money == null) {
                    pair2.first = absentError("VouchersMoney");
                    return false;
                }

                String expireTime = JsonUtils.optString(vo, "ExpireTime");
                if (TextUtils.isEmpty(expireTime)) {
                    pair2.first = absentError("ExpireTime");
                    return false;
                }

                String actionInfo = JsonUtils.optString(vo, "ActionInfo");
                if (TextUtils.isEmpty(actionInfo)) {
                    pair2.first = absentError("ActionInfo");
                    return false;
                }

                Voucher v = new Voucher();
                v.setAmount(money.doubleValue());
                v.setExpireTime(expireTime);

                v.setActionInfo(ActionList.ofWeb(actionInfo));

                vl.add(v);
            }
        }

        configureRequest(record);

        // Trace of the loop on the cent value: 1230 becomes 123 with count 10, and 1234 stays 1234
        // with count 100. 500 becomes 5 with count 1. 1000 becomes 10 with count 1, because the
        // loop stops once count reaches 1 even when zeros remain. 0 stays 0 with count 100.
        try {
            // 去掉金额末尾的零，同时把倍数按十缩小，最小为 1
            int count = 100;
            long cents = NumberUtils.toCents(Double.parseDouble(amount));
            while (true) {
                if (cents == 0) {
                    break;
                }

                if (cents % 10 != 0) {
                    break;
                }

                cents /= 10;
                count /= 10;

                if (count == 1) {
                    break;
                }
            }

            record.setAmount(cents);
            record.setCount(count);

        } catch (Exception e) {
            // A non-numeric AccountMoney makes parseDouble throw, and this is reported as a format
            // error rather than an absent one.
            pair2.first = formatError("AccountMoney");
            return false;
        }

        if (balanceType == BALANCE_TYPE_CN) {

            PayState accountBalance = new PayState();

            accountBalance.setPayMethod(record);

            // If the value is missing or non-numeric, parseInt throws and the catch reports a
            // format error. Only 0, 1 and 2 are copied into the status.
            String payPasswordSet = JsonUtils.optString(resp, "PayPasswordSet");
            try {
                int passwordSet = Integer.parseInt(payPasswordSet);
                if (passwordSet == 0) {
                    accountBalance.setStatus(0);
                } else if (passwordSet == 1) {
                    accountBalance.setStatus(1);
                } else if (passwordSet == 2) {
                    accountBalance.setStatus(2);
                } else {
                    pair2.first = formatError("PayPasswordSet");
                    return false;
                }
            } catch (Exception e) {
                pair2.first = formatError("PayPasswordSet");
                return false;
            }

            pair2.second = accountBalance;

        } else if (balanceType == BALANCE_TYPE_CS){

            PayResult csBalance = new PayResult();
            csBalance.setPayMethod(record);

            // The same PayPasswordSet key is read here, but with a different mapping: 0 means not
            // successful, 2 means successful, and 1 or any other value is a format error.
            String payStatus = JsonUtils.optString(resp, "PayPasswordSet");
            try {
                int status = Integer.parseInt(payStatus);
                if (status == 0) {
                    csBalance.setSuccessful(false);
                }else if (status == 2) {
                    csBalance.setSuccessful(true);
                } else {
                    pair2.first = formatError("PayPasswordSet");
                    return false;
                }
            } catch (Exception e) {
                pair2.first = formatError("PayPasswordSet");
                return false;
            }

            pair2.second = csBalance;

        } else {
            // The plain variant returns the bare PayRecord with no status wrapper.
            pair2.second = record;
        }

        return true;
    }

    @Override
    protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {

        JSONObject body = new JSONObject();
        body.put("AccessToken", accessToken);
        body.put("BalanceType", String.valueOf(balanceType));
        return body;
    }
}
