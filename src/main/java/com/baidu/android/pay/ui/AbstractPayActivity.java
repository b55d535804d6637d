/*
 * Base screen for the card payment and card-binding flows. It loads the buyer's bind info from
 * saved state or from the launching intent, decides whether this is a real payment, builds the
 * shared layout and keyboard, and runs the SMS countdown. Subclasses fill a content area through
 * addContentView or addWithListContentView. They then call bindCardPay, completeCardPay, bindCard
 * or completeCard, which send requests built from mBindInfo. Results come back through
 * DopayHandler, PayHandler or the SMS handler, each created with this activity. The countdown in
 * smsCountdown is written to the saved bundle, so it survives recreation.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.pay.BaiduPay;
import com.baidu.android.pay.request.BindCardRequest;
import com.baidu.android.pay.request.BindSubmitRequest;
import com.baidu.android.pay.request.DopayRequest;
import com.baidu.android.pay.data.BindFastInfo;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.model.CashdeskResponse;
import com.baidu.android.pay.model.GetCardInfo;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.Account;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.view.CustomKeyboard;
import com.baidu.android.pay.view.MessageDialog;
import com.baidu.android.pay.view.RemoteImageView;
import com.baidu.android.pay.view.UiHost;

import java.io.Serializable;

/**
 * Implements UiHost by returning itself and its handler, so request helpers can post results back
 * to this screen.
 */
@SuppressLint("HandlerLeak")
public abstract class AbstractPayActivity extends BasePayActivity implements UiHost {

    /**
     * Read from the is_set_password intent extra or from saved state, and written back on save.
     */
    protected boolean tobeActiveSetPwd;
    protected ViewGroup mAccountLayout;
    protected CashdeskResponse.Content mCashDesk;
    protected ViewGroup mContentLayout;
    protected CustomKeyboard mCustomKeyboard;
    protected DopayRequest mDopayReq;
    protected LayoutInflater mInflater;
    protected Button mPayBtn;
    protected ViewGroup mWithListContentLayout;

    /**
     * 购买人信息
     */
    protected BindFastInfo mBindInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restarts the SMS countdown ticks if smsCountdown is above zero at this point; at zero it
        // does nothing.
        checkSmsSend();
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Saved state wins over the intent, so a recreated screen keeps its bind info, countdown
        // and password flag instead of reloading the launch extras.
        if (null != savedInstanceState) {
            this.mBindInfo = (BindFastInfo) savedInstanceState.getSerializable("deliver_bind_info");
            smsCountdown = savedInstanceState.getInt("SAVE_DEALY");
            tobeActiveSetPwd = savedInstanceState.getBoolean("is_set_password");
        } else {
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                Serializable s = extras.getSerializable("deliver_bind_info");
                // The type check stops a different Serializable stored under the same key from
                // causing a ClassCastException; mBindInfo stays null instead.
                if (s != null && s instanceof BindFastInfo) {
                    this.mBindInfo = (BindFastInfo) extras.getSerializable("deliver_bind_info");
                }
            }
            tobeActiveSetPwd = getIntent().getBooleanExtra("is_set_password", false);
        }

        if (null != this.mBindInfo) {
            int fromwhere = this.mBindInfo.getmBindFrom();
            // Bind sources 1 and 3 require a user but skip the payment checks below. For example,
            // source 3 with mUser set leaves mRealPay false and reaches return true.
            if (fromwhere == 1 ||
                fromwhere == 3) {
                if (null == mUser) {
                    return false;
                }
                mRealPay = false;
            }
        }

        if (mRealPay) {

            if (null == mPayinfo) {
                return false;
            }

            // A logged-in account must already have a user and a non-empty price; a logged-out
            // account skips this check.
            if (Account.getInstance(this).isLogin() && (null == mUser || TextUtils.isEmpty(mPrice))) {
                return false;
            }

            if (null == BaiduPay.getInstance().getPayBack()) {
            }

        }

        mNoPassword = false;
        mInflater = LayoutInflater.from(this);
        // Built once here and reused by bindCardPay and completeCardPay.
        mDopayReq = new DopayRequest(this);

        return true;
    }

    @Override
    protected void initView(String title) {
        // The title argument is ignored; the shared abstract pay layout is always passed up
        // instead.
        super.initView("ebpay_layout_abstract_pay");

        mTitleBarRightImg = (RemoteImageView) findViewById(ResourceUtil.getId(this, "title_bar_right_img"));
        mTitleBarRightImg.setVisibility(View.GONE);

        mAccountLayout = (ViewGroup) findViewById(ResourceUtil.getId(this, "account_layout"));
        mContentLayout = (ViewGroup) findViewById(ResourceUtil.getId(this, "content_layout"));
        mWithListContentLayout = (ViewGroup) findViewById(ResourceUtil.getId(this, "content_with_list_layout"));
        mPayBtn = (Button) findViewById(ResourceUtil.getId(this, "submit_btn"));
        mAssistText = (TextView) findViewById(ResourceUtil.getId(this, "assist_tv"));

        // 设置账户信息
        if (null != mPayinfo && null != mUser && !TextUtils.isEmpty(mUser.display_name)) {
            // The account name is filled in only when pay info and a user with a non-empty display
            // name are both present; otherwise the layout's own text stays.
            final TextView name = (TextView) mAccountLayout.findViewById(ResourceUtil.getId(this, "account_name"));
            name.setText(mUser.display_name);
        }

        mCustomKeyboard = new CustomKeyboard(this, ResourceUtil.getId(this, "keyboardview"));
        mTitleText = (TextView) findViewById(ResourceUtil.getId(this, "ebpay_title_text"));

    }

    @Override
    protected void initEvent() {
        mPayBtn.setOnClickListener(new PayFormClickListener(this));
        super.initEvent();
    }

    public void hidePayButton() {
        if (null != mPayBtn) {
            // INVISIBLE rather than GONE, so the button keeps its space in the layout.
            mPayBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void addContentView(int resId) {
        // mInflater may still be null here if initData has not set it yet, so it is created
        // lazily.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(this);
        }
        addContentView(mInflater.inflate(resId, null));
    }

    protected void addContentView(View view) {
        // Only one of the two content areas is shown at a time; this one hides the list layout.
        mWithListContentLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
        // Index 1 is the content slot. With more than three children the old view at index 1 is
        // removed, and the new view always goes in at index 1, ahead of the layout's other
        // children; four children become three, then four again.
        if (mContentLayout.getChildCount() > 3) {
            mContentLayout.removeViewAt(1);
        }
        mContentLayout.addView(view, 1);
    }

    protected void addWithListContentView(int resId) {
        // Unlike the overload above, this uses mInflater without a null check, so it must run
        // after initData.
        addWithListContentView(mInflater.inflate(resId, null));
    }

    protected void addWithListContentView(View view) {
        mContentLayout.setVisibility(View.GONE);
        mWithListContentLayout.setVisibility(View.VISIBLE);
        // With more than two children the view at index 1 is dropped, and the new view is appended
        // at the end; three children become two, then three again.
        if (mWithListContentLayout.getChildCount() > 2) {
            mWithListContentLayout.removeViewAt(1);
        }
        mWithListContentLayout.addView(view);
    }

    @Override
    public void onBackPressed() {
        // An open custom keyboard takes the back press, so the first press only hides it.
        if (this.mCustomKeyboard.isShowing()) {
            this.mCustomKeyboard.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in initData, or a recreated screen loses its
        // countdown, bind info or password flag.
        outState.putInt("SAVE_DEALY", smsCountdown);
        outState.putSerializable("deliver_bind_info", mBindInfo);
        outState.putBoolean("is_set_password", tobeActiveSetPwd);
        super.onSaveInstanceState(outState);
    }

    protected boolean isFormValid() {
        // Accepts every form by default; subclasses override this with their own checks.
        return true;
    }

    protected void doPay() {
        // Only shows the progress dialog with id 1; subclasses send the actual request.
        GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getString(this, "ebpay_paying"));
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        // Dialog 3 is rebuilt on every show, so it picks up the current mDialogMsg and a confirm
        // button bound to this activity.
        case 3:
            final MessageDialog msgDialog = (MessageDialog) dialog;
            msgDialog.setMessage(mDialogMsg);
            msgDialog.setCanceledOnTouchOutside(false);
            msgDialog.init();

            msgDialog.setPositiveButton(ResourceUtil.getStringId(this, "ebpay_confirm"), new ConfirmDialogListener(this));
            break;
        }
        super.onPrepareDialog(id, dialog);
    }

    protected void setPayBtnEnabled(boolean enable) {
        // mPayBtn is set in initView, so this must not run before it.
        this.mPayBtn.setEnabled(enable);
    }

    protected TextView mAssistText;

    protected void setAssistText(String text) {
        // Setting any text also makes the assist line visible; nothing here hides it again.
        this.mAssistText.setVisibility(View.VISIBLE);
        this.mAssistText.setText(text);
    }

    @Override
    public Activity getUiActivity() {
        return this;
    }

    @Override
    public Handler getUiHandler() {
        return mHandler;
    }

    protected void passError(String msg) {
        // A null or empty message falls back to the localized wrong-password string.
        showToast(TextUtils.isEmpty(msg) ? getString(ResourceUtil.getStringId(this, "ebpya_password_wrong")) : msg);
    }

    protected void verifySmsError(String msg) {
        // A null or empty message falls back to the localized certificate error string.
        showToast(TextUtils.isEmpty(msg) ? getString(ResourceUtil.getStringId(this, "ebpay_error_cer_")) : msg);
    }

    /** 以下涉及到短信相关的代码 */
    protected RemoteImageView mTitleBarRightImg;
    /**
     * Remaining countdown value. Zero means a new code can be requested. It is saved and restored
     * under SAVE_DEALY.
     */
    int smsCountdown = 0;
    SmsCountdownHandler smsHandler = new SmsCountdownHandler(this);

    public void getMessageCode(String cardType, String cardNumber, String realName, String cerNumber, String mobile, String valideDate, String cvv2, String payType, String chargeSrc,
            String needDiscount, String usableCouponNum, String pcid, String pcode, String mechantName) {
        // The countdown starts before the request is sent, so sending is locked while the request
        // is pending; smsHandler is handed to the request.
        startMessageCode();
        new BindSubmitRequest(this).send(cardType, cardNumber, realName, cerNumber, mobile, valideDate, cvv2, payType, chargeSrc, needDiscount, usableCouponNum, mSpNo, pcode, mechantName, smsHandler);

    }

    // 开始倒计时
    public void startMessageCode() {
        // 60 is the starting count; checkSmsSend then schedules the first tick.
        smsCountdown = 60;
        checkSmsSend();
    }

    /**
     * 校验是否可以再次发送短信
     */
    public boolean canSend() {
        return smsCountdown == 0;
    }

    /**
     * These three hooks are empty here so that subclasses can update their SMS button.
     */
    public void sendSmsStart() {
    }

    public void changeSmsText(String text) {
    }

    public void sendSmsEnd(boolean isDeviceSms, boolean successed) {
    }

    public void checkSmsSend() {
        // Any pending tick (what 1024) is removed first, so repeated calls never run two
        // countdowns at once; the next tick fires after 200 ms.
        if (smsCountdown > 0) {
            smsHandler.removeMessages(1024);
            smsHandler.sendEmptyMessageDelayed(1024, 200L);
            sendSmsStart();
        }
    }

    public void endSmsSend() {
        // Acts only while a countdown is running. It clears the count, restores the get-code
        // label, drops pending ticks and reports a failed, non-device send.
        if (smsCountdown > 0) {
            smsCountdown = 0;
            changeSmsText(ResourceUtil.getString(this, "ebpay_get_sms_code"));
            smsHandler.removeMessages(1024, null);
            sendSmsEnd(false, false);
        }
    }

    protected DopayHandler mDopayHandler = new DopayHandler(this);

    // 是否真正支付
    protected boolean mRealPay = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void bindCardPay(String checkKey, String sign) {
        // Requires mBindInfo to be non-null. The bank id stays empty when no bank info was chosen.
        // Bank type 1 also sends the valid date and CVV2; other types send identity fields only.
        // Both branches pass bind flag "1".
        GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getString(this, "ebpay_paying"));

        String cardType = mBindInfo.getmBankCard();
        String mobile = mBindInfo.getmPhone();
        String realName = mBindInfo.getmName();
        String cerNumber = mBindInfo.getmIdCard();
        String bankId = "";
        GetCardInfo bankInfo = mBindInfo.getmBankInfo();
        if (null != bankInfo) {
            bankId = bankInfo.channel_info.channel_no;
        }
        int type = mBindInfo.getBankType();

        if (type == 1) {
            String valideDate = mBindInfo.getmValidDate();
            String cvv2 = mBindInfo.getmCvv();
            mDopayReq.dopay(mPrice, cardType, valideDate, cvv2, mobile, "1", realName, cerNumber, mBindInfo.mSmsVCode, checkKey, sign, bankId, mPay.easypay.post_info, mDopayHandler);
        } else {
            mDopayReq.dopay(mPrice, cardType, cerNumber, realName, mobile, mBindInfo.mSmsVCode, "1", checkKey, sign, bankId, mPay.easypay.post_info, mDopayHandler);
        }

    }

    // 完成关键的支付操作，把相关的安全的支付信息组合在一起，加入到支付请求中
    protected void completeCardPay(String checkKey, String sign) {
        // Unlike bindCardPay, the bind flag follows the fast-pay setting ("1" when enabled, else
        // "0"). It also sends the need_* requirements of an already bound card, or empty strings
        // when there is none.
        GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getString(this, "ebpay_paying"));
        String cardType = mBindInfo.getmBankCard();
        String mobile = mBindInfo.getmPhone();
        String realName = mBindInfo.getmName();
        String cerNumber = mBindInfo.getmIdCard();
        String bankId = "";
        GetCardInfo bankInfo = mBindInfo.getmBankInfo();
        if (null != bankInfo) {
            bankId = bankInfo.channel_info.channel_no;
        }

        String need_true_name = "";
        String need_identity_code = "";
        String need_phone_num = "";
        String need_cvv2 = "";
        String need_valid_date = "";
        String need_identity_type = "";
        BondCard hasbind = mBindInfo.getmHasBindedCard();
        if (null != hasbind) {
            need_true_name = hasbind.need_true_name;
            need_identity_code = hasbind.need_identity_code;
            need_phone_num = hasbind.need_phone_num;
            need_cvv2 = hasbind.need_cvv2;
            need_valid_date = hasbind.need_valid_date;
            need_identity_type = hasbind.need_identity_type;
        }

        String bindFlag = "0";
        if (PayDataManager.getInstance().isFastPayEnabled()) {
            bindFlag = "1";
        }
        int type = mBindInfo.getBankType();
        if (type == 1) {
            String valideDate = mBindInfo.getmValidDate();
            String cvv2 = mBindInfo.getmCvv();
            mDopayReq.dopay(mPrice, cardType, valideDate, cvv2, mobile, bindFlag, realName, cerNumber, mBindInfo.mSmsVCode, checkKey, sign, bankId, need_true_name, need_identity_type,
                    need_identity_code, need_phone_num, need_cvv2, need_valid_date, mPay.easypay.post_info, mDopayHandler);
        } else {
            mDopayReq.dopay(mPrice, cardType, cerNumber, realName, mobile, mBindInfo.mSmsVCode, bindFlag, checkKey, sign, bankId, need_true_name, need_identity_type, need_identity_code,
                    need_phone_num, mPay.easypay.post_info, mDopayHandler);
        }
    }

    public void bindCard(String checkKey, String sign) {
        // Sends every card field whatever the bank type; the result goes to a new PayHandler.
        GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getString(this, "ebpay_safe_handle"));
        BindCardRequest request = new BindCardRequest(this);

        String bankId = "";
        GetCardInfo bankInfo = mBindInfo.getmBankInfo();
        if (null != bankInfo) {
            bankId = bankInfo.channel_info.channel_no;
        }

        request.send(mBindInfo.getmBankCard(), mBindInfo.getmName(), mBindInfo.getmIdCard(), mBindInfo.getmPhone(), mBindInfo.mSmsVCode, checkKey, sign,
            mBindInfo.getmValidDate(), mBindInfo.getmCvv(), bankId, new PayHandler(this));
    }

    /**
     * Empty hook that subclasses override to react to a successful bind.
     */
    protected void bindSuccess() {

    };

    protected boolean mNoPassword = false;

    protected void completeCard(String checkKey, String sign, Handler handler) {
        // Checks the data before calling the longer overload. Missing bind info or a missing bank
        // channel delivers message -61439 at once through handleMessage, without queueing it, and
        // then returns.
        if (null == mBindInfo) {
            if (handler != null) handler.handleMessage(handler.obtainMessage(-61439));
            return;
        }
        GetCardInfo bankinfo = mBindInfo.getmBankInfo();
        if (null == bankinfo || null == bankinfo.channel_info) {
            if (handler != null) handler.handleMessage(handler.obtainMessage(-61439));
            return;
        }
        String bankId = bankinfo.channel_info.channel_no;
        completeCard(mBindInfo.getmBankCard(), mBindInfo.getmName(), mBindInfo.getmIdCard(), mBindInfo.getmPhone(), mBindInfo.mSmsVCode, checkKey, sign, mBindInfo.getmValidDate(),
            mBindInfo.getmCvv(), bankId, handler);
    }
}
