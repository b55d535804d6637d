/*
 * Builds the pay posts for an order and reports each outcome to the caller's handler. The four
 * dopay overloads and payWithBondCard all reach the card path through card as type 41218.
 * payWithBalance posts to the balance path as 41219, and sendSms asks for a code as 41223. send
 * appends order_info, set_nopass and, when post info is given, its totals, so every pay post
 * carries them. onCacheSuccess picks the answer model and extra_pay_type from the request type
 * alone.
 */
package com.baidu.android.pay.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.api.ApiRequests;
import com.baidu.android.pay.cache.CacheRequest;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.BalancePayResponse;
import com.baidu.android.pay.model.CheckCardInfoResponse;
import com.baidu.android.pay.model.DirectPayPostInfo;
import com.baidu.android.pay.model.FastPayResponse;
import com.baidu.android.pay.model.PayInfo;
import com.baidu.android.pay.util.PasswordUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pays the order: with a card (41218, answer FastPayResponse, extra_pay_type 2), with the balance
 * (41219, BalancePayResponse, extra_pay_type 1), or asks for a card pay's SMS code (41223).
 */
public class DopayRequest extends BaseRequester {

    public DopayRequest(Context context) {
        super(context);
    }

    /** A new credit card: expiry and CVV2 too. */
    public void dopay(String price, String cardNo, String validDate, String cvv2, String mobile, String bindFlag,
            String realName, String idCard, String smsCode, String checkKey, String sign, String bankId,
            DirectPayPostInfo postInfo, Handler handler) {
        // Fields go as alternating name and value pairs. The credit variants add valid_date and
        // cvv2, which the debit ones leave out.
        card(postInfo, handler, "amount", price, "card_no", cardNo, "valid_date", validDate, "cvv2", cvv2,
                "mobile", mobile, "bind_flag", bindFlag, "true_name", realName, "identity_code", idCard,
                "sms_code", smsCode, "check_key", checkKey, "sign", sign, "channel_no", bankId);
    }

    /** A new debit card. */
    public void dopay(String price, String cardNo, String idCard, String realName, String mobile, String smsCode,
            String bindFlag, String checkKey, String sign, String bankId, DirectPayPostInfo postInfo,
            Handler handler) {
        // All parameters but the last two are Strings, so the overloads differ only in count, here
        // 12 against 14. Argument order must match exactly.
        card(postInfo, handler, "amount", price, "card_no", cardNo, "identity_code", idCard, "true_name", realName,
                "mobile", mobile, "sms_code", smsCode, "bind_flag", bindFlag, "check_key", checkKey, "sign", sign,
                "channel_no", bankId);
    }

    /** A bound credit card being completed: which items it lacked go along. */
    public void dopay(String price, String cardNo, String validDate, String cvv2, String mobile, String bindFlag,
            String realName, String idCard, String smsCode, String checkKey, String sign, String bankId,
            String needName, String needIdType, String needIdCode, String needPhone, String needCvv2,
            String needValidDate, DirectPayPostInfo postInfo, Handler handler) {
        // The need_ pairs follow channel_no: six of them for a credit card being completed, four
        // for a debit card in the next overload.
        card(postInfo, handler, "amount", price, "card_no", cardNo, "valid_date", validDate, "cvv2", cvv2,
                "mobile", mobile, "bind_flag", bindFlag, "true_name", realName, "identity_code", idCard,
                "sms_code", smsCode, "check_key", checkKey, "sign", sign, "channel_no", bankId,
                "need_true_name", needName, "need_identity_type", needIdType, "need_identity_code", needIdCode,
                "need_phone_num", needPhone, "need_cvv2", needCvv2, "need_valid_date", needValidDate);
    }

    /** A bound debit card being completed. */
    public void dopay(String price, String cardNo, String idCard, String realName, String mobile, String smsCode,
            String bindFlag, String checkKey, String sign, String bankId, String needName, String needIdType,
            String needIdCode, String needPhone, DirectPayPostInfo postInfo, Handler handler) {
        card(postInfo, handler, "amount", price, "card_no", cardNo, "identity_code", idCard, "true_name", realName,
                "mobile", mobile, "sms_code", smsCode, "bind_flag", bindFlag, "check_key", checkKey, "sign", sign,
                "channel_no", bankId, "need_true_name", needName, "need_identity_type", needIdType,
                "need_identity_code", needIdCode, "need_phone_num", needPhone);
    }

    /** A bound card and the pay password (hashed here with a fresh seed). */
    public void payWithBondCard(String price, String accountNo, String cardType, String mobile, String trueName,
            String pwd, String smsCode, String cvv2, String bankCode, DirectPayPostInfo postInfo, Handler handler) {
        // A growable ArrayList is needed because password appends to it; the fixed-size list from
        // Arrays.asList would throw on addAll.
        List<String> nv = new ArrayList<String>(Arrays.asList("amount", price, "account_no", accountNo, "card_type",
                cardType, "mobile", mobile, "true_name", trueName, "sms_code", smsCode, "cvv2", cvv2, "bank_code",
                bankCode));
        // The password triple lands after the card pairs and before the order_info and set_nopass
        // that send appends.
        password(nv, pwd);
        card(postInfo, handler, nv.toArray(new String[0]));
    }

    public void payWithBalance(String pwd, DirectPayPostInfo postInfo, Handler handler) {
        // Balance pay posts no card fields, only the password triple plus what send adds.
        List<String> nv = new ArrayList<String>();
        password(nv, pwd);
        send(41219, "/wallet/pay/balance", postInfo, handler, nv.toArray(new String[0]));
    }

    /** Asks the server to send the SMS code for paying with this bound card. */
    public void sendSms(String accountNo, String mobile, Handler handler) {
        // This calls download directly and skips send, so this post has order_info but no
        // set_nopass and no totals. Its answer parses as CheckCardInfoResponse.
        this.handler = handler;
        requestManager.download(41223, ApiRequests.post("/wallet/pay/sms", "account_no", accountNo, "mobile", mobile,
                "order_info", orderInfo()), this);
    }

    private void password(List<String> nv, String pwd) {
        // A seed is fetched on each call. It is used both to transform the password and, encrypted
        // by SafePay, as the seed value, so the two must come from the same seed.
        String seed = PasswordUtil.getSeed();
        nv.addAll(Arrays.asList("mobile_pwd", PasswordUtil.handlePwd(pwd, seed), "seed",
                SafePay.getInstance().encrypt(seed), "key", SafePay.getInstance().getpw()));
    }

    private void card(DirectPayPostInfo postInfo, Handler handler, String... nameValues) {
        // Every card variant shares this request type, so onCacheSuccess cannot tell them apart
        // and treats each as card pay.
        send(41218, "/wallet/pay/card", postInfo, handler, nameValues);
    }

    private void send(int type, String path, DirectPayPostInfo postInfo, Handler handler, String... nameValues) {
        // Stored before the download; with overlapping calls, the last handler set receives every
        // answer.
        this.handler = handler;
        // Copied into an ArrayList because the varargs array cannot grow.
        List<String> nv = new ArrayList<String>(Arrays.asList(nameValues));
        // set_nopass is "1" only when PayDataManager reports the no-password option checked, else
        // "0".
        nv.addAll(Arrays.asList("order_info", orderInfo(), "set_nopass",
                PayDataManager.getInstance().isNopassChecked() ? "1" : "0"));
        // Without post info the total_amount, deposit_amount and count pairs are left out
        // altogether, not sent empty.
        if (postInfo != null) {
            nv.addAll(Arrays.asList("total_amount", postInfo.amount, "deposit_amount", postInfo.deposit_amount,
                    "count", postInfo.count));
        }
        // The list goes back to a flat name and value array. Every caller here adds whole pairs,
        // so its length stays even.
        requestManager.download(type, ApiRequests.post(path, nv.toArray(new String[0])), this);
    }

    private static String orderInfo() {
        PayInfo info = PayDataManager.getInstance().getPayInfo();
        // With no PayInfo set, order_info is posted as an empty string; otherwise it is the
        // PayInfo's mParams as given.
        return info == null ? "" : info.mParams;
    }

    @Override
    public void onCacheSuccess(int reqType, CacheRequest task, Object response) {
        Bundle args = new Bundle();
        // The choice rests on the request type: 41219 is balance (pay type 1), 41223 is the SMS
        // code with no pay type, and anything else, here 41218, is card (pay type 2).
        if (reqType == 41219) {
            args.putInt("extra_pay_type", 1);
            sendModel(reqType, response, BalancePayResponse.class, args);
        } else if (reqType == 41223) {
            // The SMS answer leaves extra_pay_type unset, so code that reads the bundle must not
            // assume it is there.
            sendModel(reqType, response, CheckCardInfoResponse.class, args);
        } else {
            args.putInt("extra_pay_type", 2);
            sendModel(reqType, response, FastPayResponse.class, args);
        }
    }
}
