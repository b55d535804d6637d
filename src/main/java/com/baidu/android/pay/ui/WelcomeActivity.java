/*
 * Entry screen of the cashier. It requests the pay content, stores the reply in PayDataManager,
 * and routes the user to balance pay, password pay or a card-binding screen, finishing itself once
 * it has handed off. onCreate starts the request, either the balance-charge or the direct-pay
 * variant, with a WelcomeHandler as the receiver. handlePayResult checks the reply bundle, saves
 * it and, unless coupon images are still loading, calls setUserInfoData. That method tries balance
 * pay first and otherwise calls selectPayType, which decides by whether the user exists, whether
 * the flow is a transfer or a balance charge, and which cards are usable.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.android.pay.BaiduPay;
import com.baidu.android.pay.PayCallBack;
import com.baidu.android.pay.model.DirectPayContentResponse;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.request.PayRequester;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.Account;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PassUtil;
import com.baidu.android.pay.util.PasswordUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;
import com.baidu.android.pay.view.MessageDialog;

import java.math.BigDecimal;

/**
 * 收银台界面，直接绑卡支付或者无卡快捷登录界面
 * 
 *
 */
@SuppressLint("HandlerLeak")
public class WelcomeActivity extends BasePayActivity {
    /**
     * True while the welcome page is shown; onBackPressed acts only while it is true.
     */
    private boolean mShowLoading = false;
    boolean mPayingFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayStatisticsUtil.onEventStart(this, StatServiceEvent.TIME_ALL_PAY, mSpNo);
        PayStatisticsUtil.onEvent(this, StatServiceEvent.PAY_START, PayStatisticsUtil.getNetName(this));
        PassUtil.onCreate();
        // Pay content is requested only when the inherited mValid flag is set.
        if (mValid) {
            finishPaySuccess();
        }
    }

    @Override
    protected void initView(String layoutName) {
        super.initView("ebpay_activity_welcome");
        PayCallBack mCallBack = BaiduPay.getInstance().getPayBack();
        try {
            // The condition reduces to: a callback exists and does not ask to hide the loading
            // dialog. With no callback, or one that hides loading, the welcome_page view is hidden
            // and back presses are ignored.
            if (mCallBack != null && (mCallBack == null || !mCallBack.isHideLoadingDialog())) {
                mShowLoading = true;
            } else {
                findViewById(ResourceUtil.getId(this, "welcome_page")).setVisibility(View.GONE);
                mShowLoading = false;
            }
        } catch (Exception e) {
            // Any exception while querying the callback or hiding the view cancels back to the
            // client.
            callBackClientCancel();
        }
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Fails when the base initData leaves mPayinfo null; the dialogs and requests in this
        // class dereference it.
        if (mPayinfo == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Dialog 3 shows the balance-charge tip for that pay source and the add-debit tip
        // otherwise. Its positive button leads to a password check, and its negative button and
        // cancel use this screen's own listeners.
        if (id == 3) {
            MessageDialog md = (MessageDialog) dialog;
            if ("pay_from_balance_charge".equals(mPayinfo.getPayFrom())) {
                md.setMessage(ResourceUtil.getString(this, "ebpay_tip_balance_charge"));
            } else
                md.setMessage(ResourceUtil.getString(this, "ebpay_add_debit_tip"));
            md.setPositiveBtn(ResourceUtil.getString(this, "ebpay_add_debit"), new PasswordCheckClickListener(this));
            md.setNegativeListener(new WelcomeCancelClickListener(this));
            md.setOnCancelListener(new WelcomeCancelDialogListener(this));
        } else if (id == 25) {
            MessageDialog md = (MessageDialog) dialog;
            // The balance and cash parts both default to "0". For example, a balance of 30 and a
            // price of 100 show 30 paid from balance and 70 in cash (100 minus 30). If either
            // value fails to convert, the cash stays "0", and a failed balance conversion also
            // keeps the balance text as read.
            String mCashPay = "0";
            String mBalancePayAmount = PayDataManager.getInstance().getBalanceAmount();
            if (TextUtils.isEmpty(mBalancePayAmount)) {
                mBalancePayAmount = "0";
            }
            BigDecimal totalPrice = priceToBigDecimal(mBalancePayAmount);
            if (totalPrice != null) {
                mBalancePayAmount = totalPrice.toString();
                BigDecimal cashPrice = priceToBigDecimal(mPayinfo.getPrice());
                if (cashPrice != null) {
                    BigDecimal mCashPayBigInt = cashPrice.subtract(totalPrice);
                    if (mCashPayBigInt != null) {
                        mCashPay = mCashPayBigInt.toString();
                    }
                }
            }

            md.setMessage(String.format(getString(ResourceUtil.getStringId(this, "ebpay_use_balance_pay")), mBalancePayAmount, mCashPay));
            md.setPositiveBtn(ResourceUtil.getString(this, "ebpay_wallet_continue_pay"), new BalancePayClickListener(this));
            md.setNegativeBtn(ResourceUtil.getString(this, "ebpay_cancel"), new WelcomeBackClickListener(this));
            md.setOnCancelListener(new WelcomeDialogCancelListener(this));
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling is never called, so back never closes this screen directly. It
        // runs confimExitClient only while the loading page is shown.
        if (mShowLoading) {
            confimExitClient();
        }
    }

    private void finishPaySuccess() {
        // A balance charge uses its own request, while other flows send the stored params and pay
        // source; with no pay info the client is cancelled.
        if (mPayinfo != null) {
            PayRequester payRequester = new PayRequester(this);
            if (isBalanceCharge()) {
                payRequester.requestBalanceCharge(new WelcomeHandler(this));
            } else {
                payRequester.requestDirectPay(mPayinfo.mParams, mPayinfo.getPayFrom(), new WelcomeHandler(this));
            }
        } else {
            callBackClientCancel();
        }
    }

    void handlePayResult(Bundle extras) {
        // A null bundle cancels back to the client before the response is read.
        if (extras == null) {
            callBackClientCancel();
            return;
        }

        // The reply needs content with pay, pay.easypay and user present; any missing part cancels
        // back to the client.
        DirectPayContentResponse object = (DirectPayContentResponse) extras.getSerializable("extra_pay_result");

        // 判断返回内容是否为空
        if (object.content == null || object.content.pay == null || object.content.pay.easypay == null
                || object.content.user == null) {
            callBackClientCancel();
            return;
        }

        // 保存所有与支付、用户信息相关的所有接口请求结果数据
        object.content.pay.initCoupons();
        // Coupons are initialised on the pay object before it is saved, and the data is saved
        // before PayDataManager.initPayState runs.
        saveResponseData(object);
        PayDataManager.getInstance().initPayState();

        // 判断是否有优惠或券
        if (object.content.pay.hasDiscountOrCoupon()) {
            if (object.content.pay.discount != null && object.content.pay.discount.hasDiscount()) {
                // A real discount sets the discount flag to "1" and makes the amount to pay the
                // discount's amount_user_pay.
                mPayinfo.mDiscountFlag = "1";
                mPayinfo.mPayAmount = object.content.pay.discount.discount_info.amount_user_pay;
            }
            boolean hasLoadingImg = PayDataManager.getInstance().loadCouponImages(getApplicationContext(),
                    new UserInfoCallback(this, object));
            // When loadCouponImages returns true, this method does not call setUserInfoData itself
            // and leaves the response with the UserInfoCallback built above.
            if (!hasLoadingImg) {
                if (!setUserInfoData(object)) {
                    callBackClientCancel();
                }
            }
        } else {
            if (!setUserInfoData(object)) {
                callBackClientCancel();
            }
        }
    }

    /**
     * 选择余额支付、确认支付页面或绑卡界面
     */
    public boolean setUserInfoData(DirectPayContentResponse object) {
        // Returns false without routing when user, pay or easypay is missing; every caller in this
        // class then cancels back to the client.
        if (object.content.user == null || object.content.pay == null || object.content.pay.easypay == null) {
            return false;
        }

        // tryBalancePay returns true both when the balance covers the price and when group pay
        // applies. The activity finishes here only if mEnabledBalancePay is set, which the dialog
        // 25 path does not do itself.
        if (tryBalancePay()) {// 用现金余额支付
            if (mEnabledBalancePay) {
                finish();
            }
        } else {
            selectPayType();
        }

        return true;
    }

    /**
     * save response data.
     */
    private void saveResponseData(DirectPayContentResponse object) {
        PayDataManager.getInstance().setUser(object.content.user);
        PayDataManager.getInstance().setPay(object.content.pay);
        if (object.content.sp != null) {
            PayDataManager.getInstance().setSp(object.content.sp);
        }

        // For a balance charge, the amount and deposit amount become mPrice and the count becomes
        // "1" before savePayData, so the saved data carries these values.
        if ("pay_from_balance_charge".equals(mPayFrom)) {
            PayDataManager.getInstance().getPay().easypay.post_info.amount = mPrice;
            PayDataManager.getInstance().getPay().easypay.post_info.deposit_amount = mPrice;
            PayDataManager.getInstance().getPay().easypay.post_info.count = "1";
        }
        PayDataManager.getInstance().savePayData();
    }

    public void selectPayType() {
        // 已有用户，选择支付方式
        if (PayDataManager.getInstance().isExistingUser()) {
            if (isZhuanZhang() || isBalanceCharge()) {
                if (PayDataManager.getInstance().hasDebitCards()) {
                    if (PayDataManager.getInstance().hasUsableDebitCard()) {
                        startPwdPay();
                    } else {
                        PasswordUtil.getPassWordInstance().checkPwd(this, new WelcomePwdSuccessListener(this));
                    }
                } else {
                    GlobalUtil.safeShowDialog(this, 3, "");
                }
            } else {
                if (PayDataManager.getInstance().hasBindCards()) {
                    if (PayDataManager.getInstance().hasUsableCard()) {
                        startPwdPay();
                    } else {
                        PasswordUtil.getPassWordInstance().checkPwd(this, new WelcomePwdRetryListener(this));
                    }
                } else {
                    PasswordUtil.getPassWordInstance().checkPwd(this, new WelcomePasswordListener(this));
                }
            }

        } else {// 新用户
            if (isZhuanZhang() || isBalanceCharge()) {
                if (PayDataManager.getInstance().hasDebitCards()) {
                    startBindCard("");
                } else {
                    GlobalUtil.safeShowDialog(this, 3, "");
                }
            } else {
                if (PayDataManager.getInstance().hasBindCards()) {
                    startBindCard("");
                } else {
                    startBindFirst("");
                }
            }
        }
    }

    /**
     * try user balance pay.
     */
    private boolean tryBalancePay() {
        // Balance pay is never tried for new users, balance charges, transfers or discounted
        // orders.
        if (!PayDataManager.getInstance().isExistingUser() || isBalanceCharge() || isZhuanZhang()
                || mPayinfo.hasDiscount()) {
            return false;
        }

        if (!PayDataManager.getInstance().hasBalance() || !PayDataManager.getInstance().isBalancePayAvailable()) {
            return false;
        }

        // When the balance alone covers the price, balance pay is flagged, stored in
        // PayDataManager, and password pay starts.
        if (PayDataManager.getInstance().isBalanceEnough(mPayinfo.getPrice())) {
            mEnabledBalancePay = true;
            PayDataManager.getInstance().setBalancePay(mEnabledBalancePay);
            startPwdPay();
            return true;
        } else {
            // Group pay sets the group flag and re-enters selectPayType, which reaches
            // PwdPayActivity when needPwdCheck is true. Otherwise dialog 25 asks first. Both cases
            // return true.
            if (PayDataManager.getInstance().canGroupPay()) {
                if (!needPwdCheck()) {
                    GlobalUtil.safeShowDialog(this, 25, "");
                } else {
                    mEnabledBalancePay = true;
                    mPayinfo.setGroupPay();
                    PayDataManager.getInstance().setBalancePay(mEnabledBalancePay);
                    selectPayType();
                }
                return true;
            }
        }

        return false;
    }

    /**
     * start pwd pay.
     */
    private void startPwdPay() {
        // Passes on the launch extras, or an empty bundle, then finishes so this screen leaves the
        // back stack.
        Bundle args = (getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        startActivityWithExtras(args, PwdPayActivity.class);
        finish();
    }

    void startBindFirst(String pwd) {
        Bundle args = (getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        // startBindCard uses 2 here instead of 0; the password is added only when non-empty, and
        // selectPayType passes "".
        args.putInt("bind_base_from", 0); // 设置bind base
        if (!TextUtils.isEmpty(pwd)) {
            args.putString("bind_pwd", pwd);
        }
        args.putBoolean("bind_is_first", true);
        startActivityWithExtras(args, BindFirstActivity.class);
        finish();
    }

    final void startBindCard(String pwd) {
        Bundle args = (getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        args.putBoolean("bind_is_first", true);
        args.putInt("bind_base_from", 2);
        if (!TextUtils.isEmpty(pwd)) {
            args.putString("bind_pwd", pwd);
        }
        startActivityWithExtras(args, SelectBindCardActivity.class);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 is handled. Result codes -1 and 0 are Activity.RESULT_OK and
        // RESULT_CANCELED, and any other result code does nothing.
        if (requestCode == 101) {
            // 登录结果：成功则重新请求支付内容，取消则退出登录
            if (resultCode == -1) {
                new PayRequester(WelcomeActivity.this).requestDirectPay(mPayinfo.mParams, mPayinfo.getPayFrom(),
                        new WelcomeHandler(this));
            } else if (resultCode == 0) {
                Account.getInstance(WelcomeActivity.this).logout();
                callBackClientError(4, null);
            }
        }
    }

    /**
     *
     * @return true: need pwd check
     */
    private boolean needPwdCheck() {
        // True exactly when selectPayType would call startPwdPay at once: an existing user with a
        // usable debit card in transfer or balance-charge flows, or with a usable bound card
        // otherwise.
        if (!PayDataManager.getInstance().isExistingUser()) {
            return false;
        }
        if (isZhuanZhang() || isBalanceCharge()) {
            if (PayDataManager.getInstance().hasDebitCards() && PayDataManager.getInstance().hasUsableDebitCard()) {
                return true;
            } else {
                return false;
            }
        } else {
            if (PayDataManager.getInstance().hasBindCards() && PayDataManager.getInstance().hasUsableCard()) {
                return true;
            } else {
                return false;
            }
        }
    }
}
