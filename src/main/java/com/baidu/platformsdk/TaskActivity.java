/*
 * Hosts a full-window screen with a transparent background whose content is driven by a
 * ViewControllerManager built over the bdp_paycenter_main container. onCreate creates the manager,
 * then pads the container by orientation and sizes the window. Orientation changes repeat the
 * padding and sizing and then notify the manager. Back presses go to the manager first.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.baidu.bdgame.sdk.pay.DeviceInfo;
import com.baidu.bdgame.sdk.pay.ResourceUtil;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class TaskActivity extends LoginWatchActivity{
	private ViewControllerManager viewControllerManager;
	
	private ViewGroup rootLayout;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// setFinishOnTouchOutside exists only from API 11, so older devices skip it; with false, a
		// touch outside the window does not close the activity.
		if(Build.VERSION.SDK_INT >= 11){
			setFinishOnTouchOutside(false);
		}
		setContentView(ResourceUtil.getLayoutId(this, "bdp_paycenter_blank"));
		rootLayout =(ViewGroup) findViewById(ResourceUtil.getId(this, "bdp_paycenter_main"));
		viewControllerManager  = ViewControllerManager.newInstance(this, rootLayout);
		// release sizes the window to the measured width and height, but the MATCH_PARENT call
		// right after replaces that size.
		release();
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawableResource(
				ResourceUtil.getDrawableId(getBaseContext(), "bdp_transparent"));

	}
	
	private void release(){
		int orientation = DeviceInfo.getScreenOrientation(TaskActivity.this.getBaseContext());
		int paddingFive = DeviceInfo.dipToPx(TaskActivity.this.getBaseContext(), 0.0F);
		int width = DeviceInfo.getWindowWidth(this);
		int h = DeviceInfo.getWindowHeight(this);
		// Only the exact PORTRAIT and LANDSCAPE values change padding; any other orientation value
		// leaves it as it was. Each side uses either the full dipToPx result or half of it.
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			rootLayout.setPadding(paddingFive, paddingFive / 2 , paddingFive, paddingFive / 2);
    	} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
    		rootLayout.setPadding(paddingFive/2, paddingFive, paddingFive/2, paddingFive );
    	}
		getWindow().setLayout(width,
				h);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		int paddingFive = DeviceInfo.dipToPx(this.getBaseContext(), 0.0F);
		// This method checks Configuration orientation constants, while release compares against
		// ActivityInfo screen-orientation constants.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			rootLayout.setPadding(paddingFive, paddingFive / 2, paddingFive, paddingFive / 2);
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			rootLayout.setPadding(paddingFive / 2, paddingFive, paddingFive / 2, paddingFive);
		}
		int width = DeviceInfo.getWindowWidth(this);
		int h = DeviceInfo.getWindowHeight(this);
		getWindow().setLayout(width,
				h);
		// The manager is told only after the padding and window size are updated.
		viewControllerManager.onActivityScreenOrientationChanged();
	}

	@Override
	public void onBackPressed(){
		// The default back handling, which finishes the activity, runs only when the manager
		// returns false.
		if(!viewControllerManager.onBackPressed()){
			super.onBackPressed();
		}
	}
	
	@Override
	public ViewControllerManager getViewControllerManager() {
		return viewControllerManager;
	}
}
