/*
 * Hosts the visitor account binding flow. It inflates a blank container sized to the content
 * width, builds a ViewControllerManager over it, and shows a VisitorBindController given the
 * launching intent's extras. A cancel result is set before anything else, so unless a later
 * setResult replaces it, the caller receives code -2001 with the bind-cancel text. Back presses,
 * activity results and orientation changes are forwarded to the manager.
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
import android.view.ViewGroup.LayoutParams;

import com.baidu.bdgame.sdk.pay.ResourceUtil;
import com.baidu.bdgame.sdk.pay.DisplayUtil;
import com.baidu.bdgame.sdk.pay.VisitorBindController;
import com.baidu.platformsdk.controller.ViewControllerManager;

@SuppressLint("NewApi")
public class VisitorBindActivity extends LoginWatchActivity{

	private ViewControllerManager viewControllerManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The cancel result is set first, so it is the default outcome if the user leaves the
		// screen.
		release();
		if(Build.VERSION.SDK_INT >= 11){
			setFinishOnTouchOutside(false);
		}
		View rootContent = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "bdp_blank") ,null);
        // Inflating with a null parent normally leaves layout params null. The width then comes
        // from DisplayUtil.getContentWidth, with height wrapping the content.
        LayoutParams lp = rootContent.getLayoutParams();
        if (lp == null) {
            lp =
                    new LayoutParams(DisplayUtil.getContentWidth(this), LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = DisplayUtil.getContentWidth(this);
        }
		setContentView(rootContent, lp);
		viewControllerManager  = ViewControllerManager.newInstance(this, (ViewGroup) rootContent);
		// getExtras is null when the intent carries no extras, and that null is passed to the
		// controller as is.
		Bundle data = getIntent().getExtras();
		viewControllerManager.showNext(new VisitorBindController(viewControllerManager), data);
	}
	
	private void release(){
		Intent intent = new Intent();
		intent.putExtra("intent_key_callback_result_code", -2001);
		intent.putExtra("intent_key_callback_result_desc",
				getString(ResourceUtil.getStringId(this, "bdp_passport_guest_bind_cancel")));
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onBackPressed(){
		if(!viewControllerManager.onBackPressed()){
			super.onBackPressed();
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the manager without calling the superclass method.
        viewControllerManager.onActivityResult(requestCode, resultCode, data);
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// The manager is notified here; this activity changes no padding or window size itself.
		viewControllerManager.onActivityScreenOrientationChanged();
	}

	@Override
	public ViewControllerManager getViewControllerManager() {
		return viewControllerManager;
	}
	
}
