/*
 * Shared base for the six-digit payment password screens. initData takes a mode code and an
 * earlier password from saved state or the intent, and onSaveInstanceState writes both back under
 * the same keys. initView adds the password layout, binds its views and hides the pay button, the
 * error tip and the forgot-password link. initEvent registers the activity on the input box, so
 * subclasses react through changed(len), read digits with getPwd and clear them with resetPwd.
 */
package com.baidu.android.pay.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.view.PwdChangeCallback;
import com.baidu.android.pay.view.SixNumberPwdView;

/**
 * 账户设置密码，修改密码，支付重新校验密码
 * 
 */

public abstract class PwdBaseActivity extends AbstractPayActivity implements PwdChangeCallback {
    /**
     * Mode code: subclasses in this package act on 1, 2 and 3, and 1 is used when neither source
     * supplies one.
     */
    protected int from = 1; // 从哪里来
    /**
     * Set from the saved state or the intent; it is null when the intent carries no "password"
     * extra.
     */
    protected String password = ""; // 第一次输入密码
    protected String mConfirmPass = ""; // 第二次输入密码

    protected SixNumberPwdView mSixNumberPwdView;
    protected Button mDoneButton; // 完成按钮
    protected TextView mTip; // 文案提示
    protected TextView mErrorTip; // 支付密码错误文案提示
    protected CheckBox mCheckBox; // 小额免密支付checkbox
    protected TextView mCheckBoxLable; // 小额免密支付文案
    protected View mForgetPasswd; // 忘记密码

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.android.pay.ui.AbstractPayActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.android.pay.ui.AbstractPayActivity#initData(android.os.Bundle)
     */
    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (null != savedInstanceState) {
            from = savedInstanceState.getInt("pwd_from");
            password = savedInstanceState.getString("password");
        } else {
            from = getIntent().getIntExtra("pwd_from", 1);
            password = getIntent().getStringExtra("password");
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.android.pay.ui.AbstractPayActivity#initView(java.lang.String)
     */
    @Override
    protected void initView(String layoutName) {
        // An empty layout name is passed to the parent, and this class adds its own layout after
        // it.
        super.initView("");
        mPayBtn.setVisibility(View.GONE);
        addContentView(ResourceUtil.getLayout(this, "ebpay_layout_set_pwd"));
        mTip = (TextView) findViewById(ResourceUtil.getId(this, "pwd_tip"));
        mSixNumberPwdView = (SixNumberPwdView) findViewById(ResourceUtil.getId(this, "pwdInputBox"));
        mDoneButton = (Button) findViewById(ResourceUtil.getId(this, "pwd_done"));
        mErrorTip = (TextView) findViewById(ResourceUtil.getId(this, "error_tip"));
        mForgetPasswd = findViewById(ResourceUtil.getId(this, "forget_pwd"));
        mCheckBox = (CheckBox) findViewById(ResourceUtil.getId(this, "nopass_ckbox"));
        mCheckBoxLable = (TextView) findViewById(ResourceUtil.getId(this, "nopass_ckbox_lable"));
        // Starts hidden; showErrorMsg reveals it together with the error tip.
        mForgetPasswd.setVisibility(View.GONE);
        hideErrorMsg();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // After this call the input box reports each length change to changed(len).
        mSixNumberPwdView.addSixNumberPwdChangedListenter(this);
    }

    /**
     * 获取用户编辑的密码
     */
    public String getPwd() {
        return mSixNumberPwdView.getPwd();
    }

    /**
     * 重置用户编辑的密码
     */
    public void resetPwd() {
        mSixNumberPwdView.resetPwd();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.baidu.android.pay.ui.AbstractPayActivity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in initData.
        outState.putInt("pwd_from", from);
        outState.putString("password", password);
    }

    /**
     * 显示密码错误等提示
     * 
     * @param ResId
     */
    protected void showErrorMsg(int ResId) {
        // Both showErrorMsg overloads reveal the forgot-password link with the message, and
        // hideErrorMsg hides both, so the two views stay in step.
        mErrorTip.setVisibility(View.VISIBLE);
        mForgetPasswd.setVisibility(View.VISIBLE);
        mErrorTip.setText(ResId);
    }

    /**
     * 显示密码错误等提示
     * 
     * @param msg
     */
    protected void showErrorMsg(String msg) {
        mErrorTip.setVisibility(View.VISIBLE);
        mForgetPasswd.setVisibility(View.VISIBLE);
        mErrorTip.setText(msg);
    }

    /** 隐藏密码错误提示 */
    protected void hideErrorMsg() {
        mErrorTip.setVisibility(View.GONE);
        mForgetPasswd.setVisibility(View.GONE);
    }

}
