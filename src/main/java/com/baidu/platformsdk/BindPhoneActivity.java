/*
 * Hosts the bind flow for a payment user inside a dialog-style activity whose single content view
 * is handed to a ViewControllerManager. The activity reads a PayChannelInfo from the launch
 * intent, chooses one of three bind screens from its flags, and forwards back presses, activity
 * results and orientation changes to the manager, which owns the screen stack.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.bdgame.sdk.pay.BindEmailCheckController;
import com.baidu.bdgame.sdk.pay.BindNextController;
import com.baidu.bdgame.sdk.pay.BindPhoneVerifyController;
import com.baidu.bdgame.sdk.pay.DisplayUtil;
import com.baidu.bdgame.sdk.pay.PayChannelInfo;
import com.baidu.bdgame.sdk.pay.ResourceUtil;
import com.baidu.platformsdk.controller.ViewControllerManager;

@SuppressLint("NewApi")
public class BindPhoneActivity extends LoginWatchActivity {

    private ViewControllerManager controllerManager;

    public static final String USER_BUNDLE_KEY = "bundle_key_user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setFinishOnTouchOutside exists only from API 11, so older devices skip the call; on
        // newer ones a touch outside the window no longer closes the flow.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }

        View rootView = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "bdp_blank"), null);
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // Inflating with a null parent leaves the root without layout params, so this branch
        // normally builds them, fixing the width to the content width and letting the height wrap.
        if (params == null) {
            params = new ViewGroup.LayoutParams(DisplayUtil.getContentWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = DisplayUtil.getContentWidth(this);
        }

        setContentView(rootView, params);
        controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) rootView);
        PayChannelInfo userInfo = getIntent().getParcelableExtra(USER_BUNDLE_KEY);
        // Without the user parcel no screen can be chosen, so the activity closes through the
        // manager before any controller is shown.
        if (userInfo == null) {
            controllerManager.finishActivity();
            return;
        }
        Bundle args = getIntent().getExtras();
        // The checks run in order, so a fixed-bean user always gets the phone verify screen, even
        // when the type-two and active flags are also set; every other user falls through to
        // BindNextController. The full extras, user parcel included, go to the chosen controller.
        if ( userInfo.isBeanFixed() ) {
            controllerManager.showNext(new BindPhoneVerifyController(controllerManager), args);
        } else if ( userInfo.isTypeTwo() && userInfo.isBeanActive() ) {
            controllerManager.showNext(new BindEmailCheckController(controllerManager), args);
        } else {
            controllerManager.showNext(new BindNextController(controllerManager), args);
        }
    }

    @Override
    public void onBackPressed() {
        // The manager handles back first, for example by popping a stacked screen; the default
        // finish runs only when it reports it did nothing.
        if (!controllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        controllerManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controllerManager.onActivityScreenOrientationChanged();
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        return controllerManager;
    }
}
