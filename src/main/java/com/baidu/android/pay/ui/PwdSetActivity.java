package com.baidu.android.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.PasswordUtil;

/**
 * First entry of a new pay password (pwd_from 2 while binding, 3 when changing it): six digits
 * go as "password" to PwdConfirmActivity, which asks for them again.
 */
public class PwdSetActivity extends PwdBaseActivity {

    @Override
    protected void initView(String layoutName) {
        super.initView(layoutName);
        setTitleText("ebpay_set_phone_paycode");
        mTip.setText(ResourceUtil.getString(this, "ebpay_tobe_active_set_pwd_tips"));
        mDoneButton.setVisibility(View.GONE);
        mCheckBox.setVisibility(View.GONE);
        mCheckBoxLable.setVisibility(View.GONE);
    }

    @Override
    public void changed(int len) {
        if (len == 6) {
            Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            extras.putString("password", getPwd());
            startActivityForResultWithExtras(extras, PwdConfirmActivity.class, 0);
            resetPwd();
        }
    }

    /** The confirm step ends with 1 (done) or 2 (three mismatches or back): either ends this step. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        PasswordUtil.getPassWordInstance().setPwdFail();
        super.onBackPressed();
    }
}
