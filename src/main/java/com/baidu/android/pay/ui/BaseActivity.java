/*
 * Base for the SDK's screens. onCreate fixes the orientation from a stored preference, registers a
 * receiver for the exit broadcast, then runs initData; initView and initEvent are called only if
 * initData returns true, otherwise the screen marks itself invalid and reports a cancel to the
 * client. initData takes the order, user, merchant and bound-card objects from the saved Bundle
 * after recreation, or from the shared PayDataManager singleton on a fresh start, and
 * onSaveInstanceState writes the same four keys back. Dialogs are built by numeric id in
 * onCreateDialog and filled with text and listeners in onPrepareDialog. Results reach the client
 * through PayResultSender with code 0 for success, 2 for cancel, or a caller-given error code.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.PayResultSender;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.CashdeskResponse;
import com.baidu.android.pay.model.DirectPayPay;
import com.baidu.android.pay.model.PayInfo;
import com.baidu.android.pay.model.PayStateContent;
import com.baidu.android.pay.model.UserModel;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.IdentifyCodeGetFailDialog;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PreferencesManager;
import com.baidu.android.pay.view.ConfirmDialog;
import com.baidu.android.pay.view.ExitConfirmDialog;
import com.baidu.android.pay.view.LoadingDialog;
import com.baidu.android.pay.view.MessageDialog;
import com.baidu.android.pay.view.NetworkErrorDialog;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * All Activity's base class in this sdk
 * 
 */
@SuppressLint("HandlerLeak")
public abstract class BaseActivity extends Activity implements Constants {
    protected static final int RESULT_CODE_LOGIN = 101;

    protected String mAppName = "";
    /**
     * Stays -1 until setOrientation runs in onCreate, which always leaves it at 1 or 2.
     */
    protected int mOrition = -1;

    protected View mTitleBack;

    protected View mLoginOrReg;

    protected TextView mTitleText;

    protected PayInfo mPayinfo;

    public UserModel mUser; // 用户信息

    public CashdeskResponse.SP mSp; // 商户信息

    public DirectPayPay mPay; // 用户所绑卡的信息

    /**
     * Set to false in onCreate when initData returns false; the base initData always returns true,
     * so only an overriding subclass can clear it.
     */
    protected boolean mValid = true; // 校验是否可以跳转到当前activity

    protected boolean mBelongPaySdk = true;

    protected String mOrderNo; // 订单号

    protected String mGoodsName; // 商品名称

    protected String mPrice; // 商品价格

    protected String mParams; // 商品详情

    protected String mCompany; // 商户名称

    protected String mSpNo; // 商户号

    protected String mPhone; // 手机号

    protected String mPayFrom; // 支付来源

    /**
     * Static, so the double-click window in isFastDoubleClick is shared by every screen of this
     * class, not kept per instance.
     */
    private static long lastClickTime; // 页面快速点击

    /**
     * Message shown by dialogs 12, 7 and 8; it is saved with the instance state only when
     * non-empty, and restored in both initData and onRestoreInstanceState.
     */
    public String mDialogMsg; // 展示dialog信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化方向
        setOrientation();

        // 注册退出的广播
        IntentFilter exitFilter = new IntentFilter("com.baidu.android.pay.EXIT");
        // Registered before initData, so the receiver is live even when validation fails;
        // onDestroy unregisters it.
        registerReceiver(exitReceiver, exitFilter);

        // A false result skips the layout and listeners entirely and sends a cancel result, so a
        // subclass must not rely on its views after rejecting its data.
        boolean validResult = initData(savedInstanceState);

        if (validResult) {
            initView("");
            initEvent();
        } else {
            mValid = false;
            callBackClientCancel();
        }
    }

    // 当参数校验失败时，不会调用initView和initEvent
    protected boolean initData(Bundle savedInstanceState) {
        // Recreation path: each object is read back under the key onSaveInstanceState used, and
        // the instanceof checks skip absent or null entries.
        if (savedInstanceState != null) {
            mDialogMsg = savedInstanceState.getString("dialogMsg");

            Serializable obj = savedInstanceState.getSerializable("deliver_pay_info");
            if (obj != null && obj instanceof PayInfo) {
                mPayinfo = (PayInfo) obj;
                // The singleton is filled only when it is empty, so a value already held there is
                // not replaced by the saved copy; the same rule applies to the user, merchant and
                // card objects below.
                if (PayDataManager.getInstance().getPayInfo() == null)
                    PayDataManager.getInstance().setPayInfo(mPayinfo);
            }

            obj = savedInstanceState.getSerializable("deliver_user_info");
            if (obj != null && obj instanceof UserModel) {
                mUser = (UserModel) obj;
                if (PayDataManager.getInstance().getUser() == null)
                    PayDataManager.getInstance().setUser(mUser);
            }

            obj = savedInstanceState.getSerializable("deliver_sp_info");
            if (obj != null && obj instanceof CashdeskResponse.SP) {
                mSp = (CashdeskResponse.SP) obj;
                if (PayDataManager.getInstance().getSp() == null)
                    PayDataManager.getInstance().setSp(mSp);
            }

            obj = savedInstanceState.getSerializable("deliver_bind_cards_info");
            if (obj != null && obj instanceof DirectPayPay) {
                mPay = (DirectPayPay) obj;
                if (PayDataManager.getInstance().getBindCards() == null)
                    PayDataManager.getInstance().setBindCards(mPay);
            }
        } else {
            // Fresh start: every field comes straight from the singleton and may be null.
            mPayinfo = PayDataManager.getInstance().getPayInfo();

            mUser = PayDataManager.getInstance().getUser();
            mSp = PayDataManager.getInstance().getSp();
            mPay = PayDataManager.getInstance().getBindCards();
        }
        // Without a PayInfo only mPayFrom is set, to "", so the pay-source checks never see null;
        // price, order number and the other order fields stay null.
        if (mPayinfo == null) {
            mPayFrom = "";
        } else {
            // The discounted amount replaces the list price when a discount applies, so later
            // price arithmetic uses what the user actually pays.
            mPrice = mPayinfo.hasDiscount() ? mPayinfo.mPayAmount : mPayinfo.mPrice;
            mParams = mPayinfo.mParams;
            mOrderNo = mPayinfo.mOrderNo;
            mGoodsName = mPayinfo.mGoodName;
            mSpNo = mPayinfo.mSpNO;
            mPhone = mPayinfo.mPhone;

            mPayFrom = mPayinfo.payFrom;
            if (mPayFrom == null) {
                mPayFrom = "";
            }

            if (mSp != null) {
                mCompany = mSp.sp_company;
            }
        }
        // The base version never rejects; subclasses override and return false to abort the
        // screen.
        return true;
    }

    protected void initView(String tag) {
        // onCreate passes an empty tag, so the base does nothing here; subclasses supply their
        // layout name and call this with it.
        if (TextUtils.isEmpty(tag))
            return;
        setContentView(ResourceUtil.getLayoutId(this, tag));
        mTitleBack = findViewById(ResourceUtil.getViewId(this, "title_back"));

        // 标题栏支持登录注册按钮
        mLoginOrReg = findViewById(ResourceUtil.getViewId(this, "btn_Login_or_reg"));
        // The login/register button is shown only when the singleton asks for it and the layout
        // actually contains that view.
        if (PayDataManager.getInstance().isLoginOrRegShown() && null != mLoginOrReg)
            mLoginOrReg.setVisibility(View.VISIBLE);
    }

    protected void initEvent() {
        if (mTitleBack != null) {
            mTitleBack.setOnClickListener(mTitleBackClickListener);
        }
        if (null != mLoginOrReg) {
            mLoginOrReg.setOnClickListener(new LoginOrRegClickListener(this));
        }
    }

    /**
     * Created as a field initializer, so it already exists when initEvent runs from onCreate.
     */
    protected View.OnClickListener mTitleBackClickListener = new TitleBackClickListener(this);

    /**
     * 设置页面方向
     */
    public void setOrientation() {
        // The stored value is read on every onCreate; for example 0 or a missing value is treated
        // as 1 and forces portrait.
        mOrition = PreferencesManager.getPreferencesManager(this).getInt("orientation");
        LogUtil.logd("mOrition=" + mOrition);
        // 保存的方向值：2为横屏，1为竖屏，其他值按竖屏处理
        if (mOrition != 2 && mOrition != 1)
            mOrition = 1;

        if (mOrition == 2)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if (mOrition == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        // Balances the registration made in onCreate.
        if (exitReceiver != null)
            unregisterReceiver(exitReceiver);
        super.onDestroy();
    }

    /**
     * Handler tied to this activity instance.
     */
    public ActivityHandler mHandler = new ActivityHandler(BaseActivity.this);

    private BroadcastReceiver exitReceiver = new ExitBroadcastReceiver(this);

    /**
     * 默认已经生成了5种dialog，若需要其他的dialog，请在此处添加。
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids 2, 1, 13, 16 and 23 get their own dialog classes; every other id gets a
        // MessageDialog, which is why onPrepareDialog can cast for ids 12, 7, 4, 8, 9 and 11.
        switch (id) {
        case 2:
            return new ConfirmDialog(this);
        case 1:
            return new LoadingDialog(this);
        case 13:
            return new NetworkErrorDialog(this);
        case 16:
            return new ExitConfirmDialog(this);
        case 23:
            return new IdentifyCodeGetFailDialog(this);
        default:
            return new MessageDialog(this);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before each showing, so message text and listeners are refreshed every time a
        // dialog is shown, not only when it is first created.
        MessageDialog messageDialog;
        switch (id) {
        // 错误提示接口
        case 12:
            messageDialog = (MessageDialog) dialog;
            messageDialog.setMessage(mDialogMsg);
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setPositiveButton(ResourceUtil.getStringId(this, "ebpay_confirm"), new ConfirmResultListener(this));
            messageDialog.hideNegativeButton();
            break;
        case 7:
            messageDialog = (MessageDialog) dialog;
            messageDialog.setMessage(mDialogMsg);
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setNegativeButton(ResourceUtil.getStringId(this, "ebpay_not_exit"), new NotExitListener(this));
            messageDialog.setPositiveButton(ResourceUtil.getStringId(this, "ebpay_exit"), new ExitListener(this));
            break;
        // 确认放弃支付
        case 4:
            messageDialog = (MessageDialog) dialog;
            messageDialog.setCanceledOnTouchOutside(false);
            // A balance-charge order gets its own wording on both the message and the positive
            // button; any other source, or a null PayInfo, uses the general abandon-pay text.
            if (null != mPayinfo && "pay_from_balance_charge".equals(mPayinfo.getPayFrom())) { // 余额充值取消
                messageDialog.setMessage(ResourceUtil.getString(this, "ebpay_confirm_abandon_balance_charge"));
            } else { // 普通支付取消
                messageDialog.setMessage(ResourceUtil.getString(this, "ebpay_confirm_abandon_pay"));
            }
            messageDialog.setNegativeButton(ResourceUtil.getStringId(this, "ebpay_cancel"), new CancelAbandonListener(this));

            int resource_message = ResourceUtil.getStringId(this, "ebpay_abandon_pay");
            if (null != mPayinfo && "pay_from_balance_charge".equals(mPayinfo.getPayFrom())) {
                resource_message = ResourceUtil.getStringId(this, "ebpay_abandon_balance_charge");
            }
            messageDialog.setPositiveButton(resource_message, new AbandonPayListener(this));
            break;
        case 8:
            messageDialog = (MessageDialog) dialog;
            messageDialog.setMessage(mDialogMsg);
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setNegativeButton(ResourceUtil.getStringId(this, "ebpay_cancel"), new CancelDialogListener(this));
            messageDialog.setPositiveButton(ResourceUtil.getStringId(this, "ebpay_confirm"), new ConfirmDialogListener(this));
            break;
        case 9:
            messageDialog = (MessageDialog) dialog;
            // Unlike the other cases, the message here is passed as a string resource id rather
            // than text.
            messageDialog.setMessage(ResourceUtil.getStringId(this, "ebpay_confirm_logout"));
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setNegativeButton(ResourceUtil.getStringId(this, "ebpay_cancel"), new LogoutCancelListener(this));
            messageDialog.setPositiveButton(ResourceUtil.getStringId(this, "ebpay_confirm"), new LogoutConfirmListener(this));
            break;
        case 11:
            messageDialog = (MessageDialog) dialog;
            messageDialog.setMessage(getString(ResourceUtil.getStringId(this, "ebpay_no_network")));
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setNegativeButton(ResourceUtil.getStringId(this, "ebpay_cancel"), new NoNetworkCancelListener(this));
            messageDialog.setPositiveButton(ResourceUtil.getStringId(this, "ebpay_setting"), new NetworkSettingListener(this));
            break;
        // Ids handled by onCreateDialog's special classes, and unknown ids, fall through to the
        // framework.
        default:
            super.onPrepareDialog(id, dialog);
            break;
        }
    }

    /**
     * 用户主动取消支付，通知客户端
     */
    protected void callBackClientCancel() {
        // Cancel result code 2; a null order number is sent as "" and notify is always empty.
        GlobalUtil.hideKeyboard(this);
        PayStateContent content = new PayStateContent();
        if (mOrderNo == null) {
            mOrderNo = "";
        }
        content.order_no = mOrderNo;
        content.notify = "";
        PayResultSender.sendResult(this, 2, PayResultSender.createResult(2, content));
    }

    /**
     * 支付完成
     * 
     * @param content
     */
    protected void callBackClientSuccess(PayStateContent content) {
        GlobalUtil.hideKeyboard(this);
        // Success result code 0 carries the caller's content unchanged.
        PayResultSender.sendResult(this, 0, PayResultSender.createResult(0, content));
    }

    protected void callBackClientError(int result_code, PayStateContent content) {
        GlobalUtil.hideKeyboard(this);
        // The given code is both the result code and the code embedded in the created result.
        PayResultSender.sendResult(this, result_code, PayResultSender.createResult(result_code, content));
    }

    protected void confimExitClient() {
        // exit
        GlobalUtil.safeShowDialog(this, 4, "");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (!TextUtils.isEmpty(mDialogMsg))
            outState.putString("dialogMsg", mDialogMsg); // 记录dialog的提示信息

        // Null objects are written too; initData's instanceof checks then skip them on restore.
        outState.putSerializable("deliver_pay_info", mPayinfo);

        outState.putSerializable("deliver_user_info", mUser);
        outState.putSerializable("deliver_sp_info", mSp);
        outState.putSerializable("deliver_bind_cards_info", mPay);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Set before super so that managed dialogs restored by the framework, which are prepared
        // again, already have their message.
        mDialogMsg = savedInstanceState.getString("dialogMsg");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    protected void showToast(int msgId) {
        showToast(getString(msgId));
    }

    protected void showToast(String msg) {
        GlobalUtil.toast(this, msg);
    }

    public void startActivityWithExtras(Bundle extras, Class<?> targetClass) {
        Bundle bundle = null;

        // With null extras the current screen's extras are forwarded, or an empty Bundle if it has
        // none, so values passed to one screen carry on down the flow.
        if (null == extras) {
            bundle = this.getIntent().getExtras();
            if (null == bundle)
                bundle = new Bundle();
        } else
            bundle = extras;

        Intent intent = new Intent(this, targetClass);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    public void startActivityForResultWithExtras(Bundle extras, Class<?> targetClass, int requestCode) {
        Bundle bundle = null;

        // Same extras rule as startActivityWithExtras; the result comes back to onActivityResult
        // under requestCode.
        if (null == extras) {
            bundle = this.getIntent().getExtras();
            if (null == bundle)
                bundle = new Bundle();
        } else
            bundle = extras;

        Intent intent = new Intent(this, targetClass);
        intent.putExtras(bundle);
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * 隐藏返回按钮
     */
    public void hideBackView() {
        if (mTitleBack != null) {
            mTitleBack.setVisibility(View.GONE);
        }
    }

    /**
     * Toast提示
     * 
     * @param message
     */
    public void toast(String message) {
        this.showToast(message);
    }

    /**
     * 显示toast
     * 
     * @param resId
     */
    public void toast(int resId) {
        this.showToast(resId);
    }

    /**
     * 转换价格
     * 
     * @param price
     * @return
     */
    public BigDecimal priceToBigDecimal(String price) {
        // Converts fen to yuan: "1234" gives 12.34 and null or "" gives 0.00. A non-numeric string
        // throws NumberFormatException, and an input needing more than two decimals after
        // division, such as "1.5" giving 0.015, makes setScale(2) throw ArithmeticException
        // because no rounding mode is given.
        price = TextUtils.isEmpty(price) ? "0" : price;

        BigDecimal pricedecimal = new BigDecimal(price);

        pricedecimal = pricedecimal.divide(new BigDecimal(100));
        pricedecimal = pricedecimal.setScale(2);

        return pricedecimal;
    }

    /**
     * Both handlers only dismiss dialog 8; subclasses override to act on the choice.
     */
    protected void onDialogConfim() {
        GlobalUtil.safeDismissDialog(this, 8);
    }

    protected void onDialogCancel() {
        GlobalUtil.safeDismissDialog(this, 8);
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before the framework finishes or pops the screen.
        GlobalUtil.hideKeyboard(this);
        super.onBackPressed();
    }

    protected void setTitleText(String resid) {

        // The title view is looked up once and cached; a layout without it leaves the title
        // unchanged.
        if (mTitleText == null) {
            mTitleText = (TextView) findViewById(ResourceUtil.getViewId(this, "ebpay_title_text"));
        }

        if (mTitleText != null) {
            // resid is a string resource name resolved at runtime; an empty result keeps the
            // existing title.
            String title = ResourceUtil.getString(this, resid);
            if (!TextUtils.isEmpty(title))
                mTitleText.setText(title);
        }
    }

    protected void showKeyboard(final View v) {
        LogUtil.logd("showKeyboard");
        if (v != null) {
            // The 100 ms delay lets the view be laid out and focusable before the keyboard is
            // requested.
            v.postDelayed(new ShowKeyboardRunnable(this, v), 100);
        }
    }

    /**
     * Clicks within 500 ms of the last accepted click are rejected and do not move the window:
     * accepted at 1000, a click at 1300 returns true, one at 1600 returns false and becomes the
     * new reference; a zero or negative gap counts as not fast.
     */
    protected boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
