/*
 * Holds the payment in progress in one process-wide instance. BaiduPay.doPay stores the parsed
 * order, and setters store the user, the merchant and the server's DirectPayPay. The getters
 * derive what to offer from these. Several setters and getters are aliases of one field (pay,
 * balancePay, nopassChecked, nopassStatus), so changing one changes what the others see.
 * initPayState copies the no-password status from the DirectPayPay, so it must run after setPay.
 * sendDone reports success through PayResultSender.
 */
package com.baidu.android.pay.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pay.PayResultSender;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.model.CashdeskResponse;
import com.baidu.android.pay.model.DirectPayPay;
import com.baidu.android.pay.model.PayInfo;
import com.baidu.android.pay.model.PayStateContent;
import com.baidu.android.pay.model.UserModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The state of the payment in progress, shared by the wallet screens: the order, the user, the
 * merchant and the ways to pay the server offered, plus the choices made on the way.
 */
public final class PayDataManager {
    private static final PayDataManager instance = new PayDataManager();

    private PayInfo payInfo;
    private UserModel user;
    private CashdeskResponse.SP sp;
    private CashdeskResponse.Content goods;
    /**
     * One DirectPayPay sits behind setPay, setBindCards and all four getters. Replacing it changes
     * the cards, balance and no-password data at once.
     */
    private DirectPayPay pay;
    /**
     * The user's choice to pay with the balance; initPayState resets it.
     */
    private boolean balancePay;
    private boolean nopassChecked;
    /**
     * A local copy of the server's nopass_status, where 1 means open. setNopassStatus or
     * setPwdFreeState can change it without touching pay.
     */
    private int nopassStatus;
    /**
     * Once clearCachedCard sets this, no card's name or id fills the forms until initPayState
     * runs.
     */
    private boolean cachedCardCleared;

    private PayDataManager() {
    }

    public static PayDataManager getInstance() {
        return instance;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo info) {
        payInfo = info;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public CashdeskResponse.SP getSp() {
        return sp;
    }

    public void setSp(CashdeskResponse.SP sp) {
        this.sp = sp;
    }

    public CashdeskResponse.Content getGoodsInfo() {
        return goods;
    }

    public DirectPayPay getPay() {
        return pay;
    }

    public void setPay(DirectPayPay pay) {
        this.pay = pay;
    }

    public DirectPayPay getBindCards() {
        return pay;
    }

    public void setBindCards(DirectPayPay pay) {
        this.pay = pay;
    }

    public DirectPayPay getDirectPayPay() {
        return pay;
    }

    public DirectPayPay getDirectPayInfo() {
        return pay;
    }

    /** The order's state is new: nothing chosen yet. */
    public void initPayState() {
        balancePay = false;
        nopassChecked = false;
        cachedCardCleared = false;
        // A missing pay or nopass gives 0, meaning not open.
        nopassStatus = pay != null && pay.nopass != null ? pay.nopass.nopass_status : 0;
    }

    /** Keeps this order's goods name for the screens. */
    public void savePayData() {
        if (payInfo != null) {
            // Replaces the goods with one that holds only the order's name. A null payInfo leaves
            // the old goods in place.
            goods = new CashdeskResponse.Content();
            goods.goods_name = payInfo.mGoodName;
        }
    }

    /** Coupon images are not fetched; the caller goes on at once (false). */
    public boolean loadCouponImages(Context context, PayDataCallback callback) {
        // The callback is never called, so callers go on without waiting.
        return false;
    }

    public BondCard[] getBondCards() {
        BondCard[] cards = pay != null && pay.easypay != null ? pay.easypay.bind_card : null;
        // Never null: a missing pay, easypay or card list gives an empty array.
        return cards == null ? new BondCard[0] : cards;
    }

    /** Transfers and balance charges take only debit cards. */
    public BondCard[] getTransferBondCards() {
        List<BondCard> list = new ArrayList<BondCard>();
        for (BondCard card : getBondCards()) {
            // card_type 2 is debit. Credit (1) and any other value are left out.
            if (card.card_type == 2) {
                list.add(card);
            }
        }
        return list.toArray(new BondCard[0]);
    }

    /** A user the wallet knows: one with a pay password. */
    public boolean isExistingUser() {
        // With no user this is false; otherwise the UserModel decides.
        return hasPayPassword();
    }

    public boolean hasPayPassword() {
        return user != null && user.hasMobilePwd();
    }

    public boolean needCheckPwd() {
        return hasPayPassword();
    }

    public boolean hasBindCards() {
        return getBondCards().length > 0;
    }

    public boolean hasUsableCard() {
        for (BondCard card : getBondCards()) {
            // A card counts only when isCompled reports nothing missing.
            if (card.isCompled()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasDebitCards() {
        return getTransferBondCards().length > 0;
    }

    public boolean hasUsableDebitCard() {
        for (BondCard card : getTransferBondCards()) {
            if (card.isCompled()) {
                return true;
            }
        }
        return false;
    }

    public String getBalance() {
        return pay != null && pay.balance != null ? pay.balance.amount : null;
    }

    public String getBalanceAmount() {
        return getBalance();
    }

    public boolean hasBalance() {
        String balance = getBalance();
        // The balance is a decimal string in fen, so "0" or a negative value counts as no balance.
        // A non-numeric string makes BigDecimal throw NumberFormatException.
        return !TextUtils.isEmpty(balance) && new BigDecimal(balance).signum() > 0;
    }

    public boolean isBalancePayAvailable() {
        return pay != null && pay.balance != null && pay.balance.enabled == 1;
    }

    public boolean canGroupPay() {
        // The left side of && ensures pay.balance is non-null here.
        return isBalancePayAvailable() && pay.balance.group_pay == 1;
    }

    /** The balance covers the price (both in fen). */
    public boolean isBalanceEnough(String price) {
        if (!hasBalance()) {
            return false;
        }
        // An empty or null price counts as 0. A balance of "500" covers a price of "500" but not
        // "501".
        BigDecimal p = new BigDecimal(TextUtils.isEmpty(price) ? "0" : price);
        return new BigDecimal(getBalance()).compareTo(p) >= 0;
    }

    public void setBalancePay(boolean enabled) {
        balancePay = enabled;
    }

    public void setBalancePayEnabled(boolean enabled) {
        balancePay = enabled;
    }

    public boolean isEnabledBalancePay() {
        return balancePay;
    }

    public boolean isFastPayEnabled() {
        return pay != null && pay.easypay != null && pay.easypay.fast_pay == 1;
    }

    public boolean isCardFilterEnabled() {
        return pay != null && pay.easypay != null && pay.easypay.card_filter == 1;
    }

    public boolean isLoginOrRegShown() {
        return false;
    }

    /** The first bound card holding the user's name: its name and id fill the bind forms. */
    private BondCard getCachedCard() {
        if (cachedCardCleared) {
            return null;
        }
        for (BondCard card : getBondCards()) {
            // Only true_name is checked, so the returned card's certificate_code may still be
            // null.
            if (card.hasName()) {
                return card;
            }
        }
        return null;
    }

    public boolean hasCachedCard() {
        return getCachedCard() != null;
    }

    public String getCachedCardName() {
        BondCard card = getCachedCard();
        return card == null ? null : card.bank_name;
    }

    public String getCachedName() {
        BondCard card = getCachedCard();
        return card == null ? null : card.true_name;
    }

    public String getTrueName() {
        return getCachedName();
    }

    public String getCachedIdCard() {
        BondCard card = getCachedCard();
        return card == null ? null : card.certificate_code;
    }

    public String getCertificateCode() {
        return getCachedIdCard();
    }

    /**
     * The context goes unused. The flag resets only in initPayState.
     */
    public void clearCachedCard(Context context) {
        cachedCardCleared = true;
    }

    public DirectPayPay.Nopass getNopassInfo() {
        DirectPayPay.Nopass nopass = pay != null ? pay.nopass : null;
        // A fresh Nopass has zero fields and a null top amount, so it reads as closed and
        // isNopassOptionHidden returns true.
        return nopass == null ? new DirectPayPay.Nopass() : nopass;
    }

    public DirectPayPay.Nopass getPayData() {
        return getNopassInfo();
    }

    /** No-password pay is open for this user. */
    public boolean isNopassOpened() {
        // Reads the local copy rather than pay.nopass, so setNopassStatus takes effect at once.
        return nopassStatus == 1;
    }

    /** No-password pay that is confirmed with an SMS code instead of the password. */
    public boolean isNopassSmsPay() {
        return isNopassOpened() && getNopassInfo().sms_pay == 1;
    }

    public boolean isPwdFree() {
        return isNopassSmsPay();
    }

    public boolean isNopassOptionHidden() {
        // Hidden when no-password pay is already open, when the server sets hidden to 1, or when
        // there is no top amount.
        return isNopassOpened() || getNopassInfo().hidden == 1 || TextUtils.isEmpty(getNopassInfo().nopass_amt_max);
    }

    public void setNopassStatus(int status) {
        nopassStatus = status;
    }

    public void setPwdFreeState(int status) {
        nopassStatus = status;
    }

    /**
     * setNopassChecked, setNopassEnabled and setChecked all write this same flag.
     */
    public void setNopassChecked(boolean checked) {
        nopassChecked = checked;
    }

    public void setNopassEnabled(boolean checked) {
        nopassChecked = checked;
    }

    public void setChecked(boolean checked) {
        nopassChecked = checked;
    }

    public boolean isNopassChecked() {
        return nopassChecked;
    }

    /** A card bound without paying: the caller hears success and the wallet screens close. */
    public void onBindSuccess(Activity activity) {
        sendDone(activity);
    }

    public void onCompleteSuccess(Activity activity) {
        sendDone(activity);
    }

    private void sendDone(Activity activity) {
        PayStateContent content = new PayStateContent();
        // An order without a number reports an empty order_no. State 0 is success, so the result
        // reads "statecode={0};order_no=...;notify=".
        content.order_no = payInfo != null && payInfo.mOrderNo != null ? payInfo.mOrderNo : "";
        content.notify = "";
        PayResultSender.sendResult(activity, 0, PayResultSender.createResult(0, content));
    }
}
