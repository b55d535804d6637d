/*
 * Shows an order detail screen full screen over a transparent window background, built on a
 * ViewControllerManager that owns the screen stack. The first screen comes from createController,
 * which subclasses override to show another screen on the same shell. Container padding follows
 * the orientation at creation and on each configuration change, and back presses and activity
 * results go to the manager.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.bdgame.sdk.pay.DeviceInfo;
import com.baidu.bdgame.sdk.pay.OrderDetailController;
import com.baidu.bdgame.sdk.pay.ResourceUtil;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

@SuppressLint("NewApi")
public class OrderDetailActivity extends LoginWatchActivity {

    private ViewControllerManager controllerManager;
    private ViewGroup containerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// Applied before the content is set, so the window behind the padded container draws
    	// transparent.
    	getWindow().setBackgroundDrawableResource(ResourceUtil.getDrawableId(getBaseContext(),"bdp_transparent"));
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
        	setFinishOnTouchOutside(false);
        }
        setContentView(ResourceUtil.getLayoutId(this, "bdp_paycenter_blank"));
        containerView = (ViewGroup) findViewById(ResourceUtil.getViewId(this, "bdp_paycenter_main"));

        controllerManager = ViewControllerManager.newInstance(this, containerView);
        Bundle args = getIntent().getExtras();
        // The first screen gets all launch extras; it is created through the overridable hook
        // rather than directly.
        controllerManager.showNext(createController(controllerManager), args);
        applyPadding();
        getWindow().setLayout(-1,-1);
    }

    /** The screen this activity shows first; BaiduBeanDetailActivity shows the bean statement instead. */
    protected ViewController createController(ViewControllerManager manager) {
        // The default first screen, used unless a subclass overrides this method.
        return new OrderDetailController(manager);
    }

    private void applyPadding(){
    	int orientation = DeviceInfo.getOrientation(getBaseContext());
    	int padding = DeviceInfo.dipToPx(getBaseContext(), 0.0f);
        // Code 1 gets the landscape padding split used in onConfigurationChanged, full on the
        // sides and half at top and bottom; code 0 gets the reverse, and other codes leave the
        // padding unchanged.
        if (orientation == 1) {
        	containerView.setPadding(padding, padding/2, padding, padding/2);
        } else if (orientation == 0) {
        	containerView.setPadding(padding/2, padding, padding/2, padding);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int padding = DeviceInfo.dipToPx(getBaseContext(), 0.0f);
        // Uses the new configuration's orientation instead of DeviceInfo, since the stored
        // orientation may not yet reflect the rotation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	containerView.setPadding(padding, padding / 2, padding, padding / 2);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	containerView.setPadding(padding / 2, padding, padding / 2, padding);
        }
        controllerManager.onActivityScreenOrientationChanged();
    }

    @Override
    public void onBackPressed() {
        if (!controllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        controllerManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        return controllerManager;
    }
}
