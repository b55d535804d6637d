/*
 * Opens the cashier desk for one order: it builds a CashierDeskController on a
 * ViewControllerManager, feeds it the order and a callback parameter taken from the intent, then
 * starts it. A cancel result is stored up front, so leaving before the controller stores another
 * result reports a cancelled payment. Container padding is derived from the screen orientation at
 * creation and again on each configuration change.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.bdgame.sdk.pay.ActionList;
import com.baidu.bdgame.sdk.pay.CashierDeskController;
import com.baidu.bdgame.sdk.pay.DeviceInfo;
import com.baidu.bdgame.sdk.pay.GameSdkHelper;
import com.baidu.bdgame.sdk.pay.PayOrder;
import com.baidu.bdgame.sdk.pay.PayParam;
import com.baidu.bdgame.sdk.pay.ResourceUtil;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class CashierDeskActivity extends LoginWatchActivity {

    public static final String ORDER_KEY = "order";
    static final String USER_KEY = "user";
    static final String CALLBACK_EXTRA_KEY = "callback_extra";

    private ViewControllerManager controllerManager;
    private CashierDeskController payPresenter;
    private ViewGroup contentContainer;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done first so that any exit before the payment flow sets its own result returns code
        // -3001 with the cancel text to the caller.
        setCancelResult();
        
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
        	setFinishOnTouchOutside(false);
        }
        setContentView(ResourceUtil.getLayoutId(this, "bdp_paycenter_blank"));
        contentContainer = (ViewGroup) findViewById(ResourceUtil.getViewId(this, "bdp_paycenter_main"));

        controllerManager = ViewControllerManager.newInstance(this, contentContainer);
        payPresenter = new CashierDeskController(controllerManager);

        // The order parcel under ORDER_KEY is read without a null check, and the callback extra is
        // paired with the order's own ext info in one PayParam.
        PayOrderInfo orderInfo = getIntent().getParcelableExtra(ORDER_KEY);
        PayParam extra = new PayParam();
        extra.setName(getIntent().getStringExtra(CALLBACK_EXTRA_KEY));
        extra.setValue(orderInfo.getExtInfo());

        payPresenter.setPayOrder(PayOrder.fromPayOrderInfo(orderInfo));
        payPresenter.setPayParam(extra);
        // Order, parameter and action list must all be set before start, which begins the flow
        // with the values held at that moment.
        payPresenter.setActionList((ActionList)null);
        payPresenter.start();
        applyPadding();
        // The two -1 values are MATCH_PARENT, so the window fills the screen in both directions
        // after padding is applied.
        getWindow().setLayout(-1, -1);
        GameSdkHelper.onCreateEvent(this);

    }

    private void applyPadding() {
        int orientation = DeviceInfo.getOrientation(getBaseContext());
        int padding = DeviceInfo.dipToPx(getBaseContext(), 0.0f);
        // Orientation code 1 gets the same layout as the landscape branch of
        // onConfigurationChanged: full padding on left and right, half on top and bottom; code 0
        // swaps the two, and any other code leaves the padding untouched.
        if (orientation == 1) {
            contentContainer.setPadding(padding, padding / 2, padding,
                    padding / 2);
        } else if (orientation == 0) {
            contentContainer.setPadding(padding / 2, padding, padding / 2,
                    padding);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int padding = DeviceInfo.dipToPx(getBaseContext(), 0.0f);
        // Repeats applyPadding's split, but chooses by the new configuration's orientation, since
        // the value read at creation may be stale after a rotation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentContainer.setPadding(padding, padding / 2, padding, padding / 2);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            contentContainer.setPadding(padding / 2, padding, padding / 2, padding);
        }
        controllerManager.onActivityScreenOrientationChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        controllerManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!controllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Result codes travel as intent extras while the activity result itself is always RESULT_OK,
     * so callers must read intent_key_callback_result_code to tell a cancel from a success.
     */
    private void setCancelResult() {
        Intent intent = new Intent();
        intent.putExtra("intent_key_callback_result_code", -3001);
        intent.putExtra("intent_key_callback_result_desc",
                getString(ResourceUtil.getStringId(this, "bdp_passport_pay_cancel")));
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        return controllerManager;
    }
}
