/*
 * Base for the per-orientation children that an OrientationDispatcherViewController creates. The
 * children are never pushed on the manager's stack, so calls that depend on the stack are routed
 * through the dispatcher.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 方向控制 
 *
 */
public class OrientationViewController extends ViewController {
	
    private OrientationDispatcherViewController dispatcher;
	
	public OrientationViewController(ViewControllerManager manager, OrientationDispatcherViewController dispatcher) {
		super(manager);
		this.dispatcher = dispatcher;
	}

    @Override
    public void startActivityForResultFromController(Intent intent) {
        // The request code is counted and stored on the dispatcher, which is the controller the
        // manager searches when a result arrives.
        dispatcher.startActivityForResultFromController(intent);
    }
	
	@Override
	protected View onCreateView(Activity activity) {
		return super.onCreateView(activity);
	}
	
	@Override
	protected void onInitView(Activity activity, View controllerView) {
		
	}

	@Override
	protected final void onActivityResult(int resultCode, Intent data) {
		
	}

	@Override
	public boolean canGoBack() {
		// The manager never sets this child's own flag, so the dispatcher's flag, which depends on
		// stack depth, is used instead.
		return dispatcher.canGoBack();
	}
	
	protected final void onScreenChange(View container, int oldScreenOrientation, int newScreenOrientation) {
		
	}
	
	/**
	 * 退出旧的方向时的回调 
	 */
	protected void onExitOldScreenOrientation() {
		
	}
	
	/**
	 * 进入新的方向时的回调 
	 */
	protected void onEnterNewScreenOrientation() {
		
	}
	
	@Override
	protected void onResume(boolean isOnCreateFollowing, Bundle arguments) {
		super.onResume(isOnCreateFollowing, arguments);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestory() {
		super.onDestory();
	}
	
	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}
	
	/**
	 * 当OrientationDispatcherViewController的startRefresh被调用时当前方向的controller被调用 
	 */
	protected <T> void onLoadData(T param) {
		
	}
	
	/**
	 * 当OrientationDispatcherViewController的onPartOperation被调用时当前方向的controller被调用
	 */
	protected void onPartOperation(int operationId) {
		
	}
	
	/**
	 * 当OrientationDispatcherViewController的onPartOperation被调用时非当前方向的controller被调用
	 */
	protected void onPartOperationUnCurrShowViewCtrl(int operationId) {
		
	}

}
