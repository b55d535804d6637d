/*
 * Adds the payment-result step to the base screen. queryPayResult reads the pay type from a
 * Message's Bundle: type 1 (balance) finishes at once through finishPaySuccess, any other type
 * starts a PayCountDownTimer with a 3000 ms tick and a limit of timeoutMillis, or 20000 ms when
 * that is unset, and the outcome comes back through onPayQuerySuccess or onPayQueryFailure. Both
 * outcomes open PayResultActivity with resultExtras, carrying status 0 or 6. mPayContent and
 * mEnabledBalancePay survive recreation through the saved Bundle, and the timer is cancelled in
 * onDestroy.
 */
package com.baidu.android.pay.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pay.model.BalancePayResponse;
import com.baidu.android.pay.model.BalancePayResult;
import com.baidu.android.pay.model.DirectPayPay;
import com.baidu.android.pay.model.DirectPayPostInfo;
import com.baidu.android.pay.model.FastPayResponse;
import com.baidu.android.pay.model.FastPayResult;
import com.baidu.android.pay.model.PayStateContent;
import com.baidu.android.pay.request.BindCardRequest;
import com.baidu.android.pay.request.PayApi;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;
import com.baidu.android.pay.view.MessageDialog;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Pay flow's base Activity, all the pay activity extends this class
 * 
 */
public abstract class BasePayActivity extends BaseActivity {

    static final public String PAY_RESULT_CONTENT = "pay_result_content";

    protected static final double DELTA_BIG_FEN2YUAN = 0.01;

    protected PayStateContent mPayContent;// 订单支付的返回信息

    protected boolean mEnabledBalancePay = false; // 是否启用了余额支付

    /**
     * Read from the result Bundle in queryPayResult; it decides between finishing at once and
     * starting the timer.
     */
    protected int mPayType; // 支付方式：1，余额支付；其他为快捷/信用卡支付

    /**
     * Created lazily on the first card-pay result and reused afterwards.
     */
    FastPayResultHandler fastPayHandler;
    CountDownTimer countDownTimer; // 快捷/信用卡支付轮询类

    /**
     * Zero means the 20000 ms default is used for the timer.
     */
    long timeoutMillis = 0;

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // The base result is ignored; this override always accepts.
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            Serializable obj = savedInstanceState.getSerializable(PAY_RESULT_CONTENT);
            // The cast yields null when the key is missing, for example when mPayContent was null
            // at save time.
            mPayContent = (PayStateContent) obj;
            mEnabledBalancePay = savedInstanceState.getBoolean("deliver_enable_balance_pay");
        } else {
            mPayContent = (PayStateContent) (getIntent().getSerializableExtra(PAY_RESULT_CONTENT));
            mEnabledBalancePay = PayDataManager.getInstance().isEnabledBalancePay();
        }

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Skipped when null, which initData reads back as null.
        if (mPayContent != null) {
            outState.putSerializable(PAY_RESULT_CONTENT, mPayContent);
        }
        outState.putBoolean("deliver_enable_balance_pay", mEnabledBalancePay);
        super.onSaveInstanceState(outState);
    }

    protected void queryPayResult(Message msg) {
        // isOneKeyPay selects which pair of accept and success/fail statistics events is recorded.
        if (isOneKeyPay)
            PayStatisticsUtil.onEvent(this, StatServiceEvent.ONE_KEY_PAY_ACCEPT_SUCCESS, mSpNo);
        else
            PayStatisticsUtil.onEvent(this, StatServiceEvent.BIND_PAY_ACCEPT_SUCCESS, mSpNo);
        if (msg != null) {
            Bundle bundle = msg.getData();
            // The incoming Bundle is kept and becomes the extras handed to PayResultActivity, with
            // the status keys added to it.
            this.resultExtras = bundle;
            if (bundle != null) {
                mPayType = bundle.getInt("extra_pay_type");
                mPayContent = new PayStateContent();
                mPayContent.order_no = mOrderNo;
                if (mPayType == 1) { // 余额支付成功
                    BalancePayResponse response = (BalancePayResponse) bundle
                            .getSerializable("extra_pay_result");
                    if (null != response) {
                        BalancePayResult result = response.content;
                        if (null != result) {
                            mPayContent.notify = result.notify;
                            // Balance payment needs no further check, so the success screen opens
                            // right away.
                            mPayContent.set_nopass_ret = response.content.set_nopass_ret;
                            finishPaySuccess();
                        }
                    }
                } else { // 快捷支付或信用卡支付
                    FastPayResponse response = (FastPayResponse) bundle.getSerializable("extra_pay_result");
                    if (null != response) {
                        if (fastPayHandler == null)
                            fastPayHandler = new FastPayResultHandler(this);
                        FastPayResult result = response.content;
                        if (null != result) {
                            String order_no = result.order_no;
                            String bank_no = result.bank_no;
                            // With timeoutMillis left at 0 the timer runs for 20000 ms ticking
                            // every 3000 ms, and is given the order and bank numbers from the
                            // response.
                            countDownTimer = new PayCountDownTimer(this, timeoutMillis > 0 ? timeoutMillis : 20000,
                                    3000L, order_no, bank_no);
                            countDownTimer.start();
                            return;// 此时不需要取消dialog
                        }
                    }
                }
            }
        }
        // Reached on every path except the one that started the timer: a missing message, Bundle,
        // response or content, and after a balance success.
        GlobalUtil.safeDismissDialog(this, 1);
    }

    private void finishPaySuccess() {

        // Ends the TIME_PAY timing for this merchant; finishPayFailure ends it too.
        PayStatisticsUtil.onEventEnd(this, StatServiceEvent.TIME_PAY, mSpNo); // 成功交易的耗时
        LogUtil.mark();
        GlobalUtil.safeDismissDialog(this, 1);

        if (isOneKeyPay)
            PayStatisticsUtil.onEvent(this, StatServiceEvent.ONE_KEY_PAY_SUCCESS, mSpNo);
        else
            PayStatisticsUtil.onEvent(this, StatServiceEvent.BIND_PAY_SUCCESS, mSpNo);

        // 跳转至支付成功页面
        if (null == resultExtras) {
            resultExtras = new Bundle();
        }
        resultExtras.putSerializable(PAY_RESULT_CONTENT, mPayContent);
        // Status 0 marks success; finishPayFailure uses 6 and also stores the error text.
        resultExtras.putInt("pay_result_status", 0);
        startActivityForResultWithExtras(resultExtras, PayResultActivity.class, 0);

        // Stops the timer so no further ticks run once success is reached.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Called with the query's error text and code; the code, not the text, is what goes to
     * statistics.
     */
    private void finishPayFailure(String errorStr, String errorCode) {
        PayStatisticsUtil.onEventEnd(this, StatServiceEvent.TIME_PAY, mSpNo); // 失败交易的耗时
        GlobalUtil.safeDismissDialog(this, 1);

        if (isOneKeyPay) {
            PayStatisticsUtil.onEvent(this, StatServiceEvent.ONE_KEY_PAY_FAIL, errorCode);
        } else {
            PayStatisticsUtil.onEvent(this, StatServiceEvent.BIND_PAY_FAIL, errorCode);
        }
        LogUtil.logd("errorStr");
        if (null == resultExtras) {
            resultExtras = new Bundle();
        }
        resultExtras.putSerializable(PAY_RESULT_CONTENT, mPayContent);
        resultExtras.putInt("pay_result_status", 6);
        resultExtras.putString("pay_result_error", errorStr);
        startActivityForResultWithExtras(resultExtras, PayResultActivity.class, 0);
    }

    /** The pay query's answers (FastPayResultHandler): paid, or failed with the text and code. */
    void onPayQuerySuccess() {
        finishPaySuccess();
    }

    void onPayQueryFailure(String errorStr, String errorCode) {
        finishPayFailure(errorStr, errorCode);
    }

    protected boolean isOneKeyPay = false;

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        MessageDialog messageDialog;
        // Only id 22 is filled here; super runs afterwards for every id, so the base cases still
        // apply and 22 falls to the framework default there.
        switch (id) {
        case 22:
            messageDialog = (MessageDialog) dialog;
            messageDialog.setMessage(ResourceUtil.getString(this, "ebpay_accept"));
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setPositiveButton(ResourceUtil.getStringId(this, "ebpay_confirm"), new AcceptClickListener(this));
            messageDialog.hideNegativeButton();
            break;
        default:
            break;
        }

        super.onPrepareDialog(id, dialog);
    }

    /** A bound card's post info: with the balance paying part, the card deposits only the rest. */
    DirectPayPostInfo cardPostInfo(DirectPayPay pay) {
        // With balance pay enabled and a combined option present its post info is used; otherwise
        // the plain card option's, or null if there is none. pay must not be null.
        if (mEnabledBalancePay && pay.easypay_with_balance != null) {
            return pay.easypay_with_balance.post_info;
        }
        return pay.easypay != null ? pay.easypay.post_info : null;
    }

    // 获取差额
    protected String getGroupPrice() {
        // Only when balance pay is on and the balance does not cover the price is a remainder
        // computed: mPrice "5000" with balance "1200" gives "3800"; otherwise the result is "0".
        boolean isSupportBeanPay = mEnabledBalancePay
                && !PayDataManager.getInstance().isBalanceEnough(mPrice);

        if (isSupportBeanPay) {
            if (TextUtils.isEmpty(mPrice))
                mPrice = "0";

            BigDecimal priceBig = new BigDecimal(mPrice);
            if (null == priceBig)
                return "0";

            String balance = PayDataManager.getInstance().getBalance();
            balance = TextUtils.isEmpty(balance) ? "0" : balance;

            BigDecimal balanceBig = new BigDecimal(balance);
            if (null == balanceBig)
                return "0";

            BigDecimal groupBig = priceBig.subtract(balanceBig);

            return (null != groupBig) ? groupBig.toString() : "0";
        }

        return "0";
    }

    /**
     * 是否转账支付
     * 
     * @return
     */
    protected boolean isZhuanZhang() {
        // mPayFrom is never null after the base initData, so these checks are plain string
        // comparisons against the pay source.
        return !TextUtils.isEmpty(mPayFrom) && "pay_from_zhuanzhang".equals(mPayFrom);
    }

    /**
     * 是否余额充值
     * 
     * @return
     */
    protected boolean isBalanceCharge() {
        return !TextUtils.isEmpty(mPayFrom) && "pay_from_balance_charge".equals(mPayFrom);
    }

    /**
     * 是否话费充值
     * 
     * @return
     */
    protected boolean isHuaFeiCharge() {
        return !TextUtils.isEmpty(mPayFrom) && "pay_from_huafei".equals(mPayFrom);
    }

    /**
     * 请求绑银行卡
     */
    protected void completeCard(String bank_card_no, String bank_name, String cardholder_name, String card_id_type,
            String card_id_number, String valid_date, String cvv2, String phone_number, String phone_code,
            String sign_token, Handler handler) {
        // Delegates to BindCardRequest; the outcome is delivered to the given handler.
        new BindCardRequest(this).bindCard(bank_card_no, bank_name, cardholder_name, card_id_type, card_id_number,
                valid_date, cvv2, phone_number, phone_code, sign_token, handler);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer before the screen is torn down so it does not keep running after
        // destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        super.onDestroy();
    }

    PayApi payApi;
    /**
     * Null until a pay result arrives; the finish methods create it if still null.
     */
    private Bundle resultExtras; // 支付结果页面的参数
    protected BroadcastReceiver mBackReceiver = new BackBroadcastReceiver(this);
    boolean paying = false;

}
