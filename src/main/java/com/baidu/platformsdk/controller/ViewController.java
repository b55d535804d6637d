/*
 * Base for every screen that ViewControllerManager shows: the manager calls onCreateView,
 * onInitView and then onShown, and later onPause and onDestory, while subclasses override these
 * hooks. onShown keeps the orientation between showings so it can call onScreenOrientationChanged
 * before onResume. Activity results are matched through a request code held per controller.
 * Callbacks and receivers registered through the controller are released in onDestory, and
 * navigation helpers delegate to the manager, which owns the stack.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.baidu.bdgame.sdk.pay.DeviceInfo;
import com.baidu.bdgame.sdk.pay.LoadingDialog;
import com.baidu.bdgame.sdk.pay.SafeCallback;

import java.util.ArrayList;
import java.util.List;

public class ViewController {
	
	/**
	 * Shared by all controllers and incremented before use, so the first code is 1 and each
	 * request gets a new code; 0 is left to mean no pending request.
	 */
	private static int requestCounter = 0;
	
	private ViewControllerManager manager;
	private int requestCode = 0;
	/**
	 * Stays -1 until the first onShown records the orientation.
	 */
	private int screenOrientation = -1;
	/**
	 * Set by the manager on push: true only if another entry lies below this one.
	 */
	private boolean goBackAllowed = false;
	private Bundle bundle;
    private List<SafeCallback<?>> discardCallbacks;
    private List<BroadcastReceiver> receivers;
    private LoadingDialog loadingStatus;

    public ViewController(ViewControllerManager manager) {
        this.manager = manager;
        // Needs the manager assigned on the line above, since getActivity reads from it.
        this.loadingStatus = new LoadingDialog(getActivity());
        this.discardCallbacks = new ArrayList<SafeCallback<?>>();
        this.receivers = new ArrayList<BroadcastReceiver>();
    }
    
    public boolean canGoBack() {
		return goBackAllowed;
	}
    
    void setGoBackAllowed(boolean goBackAllowed) {
        this.goBackAllowed = goBackAllowed;
	}
    
    /**
     * 得到显示该controller时传入的bundle 
     */
    public final Bundle getBundle() {
		return bundle;
	}
    
    protected final void setBundle(Bundle arguments) {
        this.bundle = arguments;
	}

    protected View onCreateView(Activity activity) {
        return null;
    }

    protected void onInitView(Activity activity, View controllerView) {
    	
    }

    protected void onActivityResult(int resultCode, Intent data) {
    	
    }
    
    final void onShown(ViewControllerManager.StackEntry entry, boolean isOnCreateFollowing, Bundle arguments) {
    	// The first showing only records the orientation. A later showing compares: with 0 stored
    	// and 1 now, it calls onScreenOrientationChanged, stores 1, then calls onResume(false).
    	if(isOnCreateFollowing) {
    		this.screenOrientation = DeviceInfo.getScreenOrientation(getActivity());
    		onResume(true, arguments);
    	} else {
			int newOrientation = DeviceInfo.getScreenOrientation(getActivity());
			if (newOrientation != this.screenOrientation) {
				onScreenOrientationChanged();
				this.screenOrientation = newOrientation;
			}
			onResume(false, arguments);
		}
	}
    
    /**
     * controller的onResume方法, 当controller被ViewControllerManager添加到activity并执行onInitView(初始化)之后, 或重新显示时调用
     */
    protected void onResume(boolean isOnCreateFollowing, Bundle arguments) {
    	
    }
    
    protected void onScreenOrientationChanged() {
    	
    }
    
    protected void onPause() {
    	
    }
    
    protected void onDestory() {
        // Releases everything collected by addDiscardCallback and registerReceiver2, skipping
        // nulls; clearing the lists makes a second call do nothing, so subclasses that override
        // this should call super.
        for (int i = 0; i < discardCallbacks.size(); i++) {
            SafeCallback<?> callback = discardCallbacks.get(i);
            if (callback != null) {
                callback.suppress();
            }
        }
        discardCallbacks.clear();
        for (int i = 0; i < receivers.size(); i++) {
            BroadcastReceiver receiver = receivers.get(i);
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
            }
        }
        receivers.clear();
    }

    public final ViewControllerManager getViewControllerManager() {
        return manager;
    }

    public void startActivityForResultFromController(Intent intent) {
        // One pending code per controller: a second call overwrites the first, so a result for the
        // earlier request no longer matches.
        requestCounter++;
        requestCode = requestCounter;
        manager.getActivity().startActivityForResult(intent, requestCode);
    }

    final boolean dispatchActivityResult(int requestCode, int responseCode,
            Intent data) {
        // Resetting to 0 keeps the same result from being delivered twice; returning true stops
        // the manager's search.
        if (this.requestCode == requestCode) {
            this.requestCode = 0;
            onActivityResult(responseCode, data);
            return true;
        }
        return false;
    }

    final void addDiscardCallback(SafeCallback<?> callback) {
        discardCallbacks.add(callback);
    }

    final Intent registerReceiver2(BroadcastReceiver receiver,
            IntentFilter filter) {
        // Tracked before registering so onDestory can unregister it; unregisterReceiver2 removes
        // it from the list first, so it is not unregistered a second time there.
        receivers.add(receiver);
        return getActivity().registerReceiver(receiver, filter);
    }

    final void unregisterReceiver2(BroadcastReceiver receiver) {
        receivers.remove(receiver);
        getActivity().unregisterReceiver(receiver);
    }

    public final void finishActivityFromController() {
        manager.finishActivity();
    }

    public final void showNextFromController(ViewController nextController,
            Bundle nextArguments) {
        manager.showNext(nextController, nextArguments);
    }
    
    public final void showNextWithoutStackFromController(ViewController nextController, 
    		Bundle nextArguments) {
		manager.showNextWithoutStack(nextController, nextArguments);
	}

	public final boolean showPrevious(Bundle arguments) {
		return manager.popAndShowPrevious(arguments);
	}
    
    public final boolean showPrevious(int steps, Bundle arguments) {
        return manager.popStepsAndShow(steps, arguments);
    }
    
	public final <T extends Parcelable> void setActivityCallbackResult(int result, String desc, T extradata) {
		// The activity result is always RESULT_OK; the caller's code, text and Parcelable travel
		// as extras under three fixed keys.
		final Intent result_intent = new Intent();
		result_intent.putExtra("intent_key_callback_result_code", result);
		result_intent.putExtra("intent_key_callback_result_desc", desc);
		result_intent.putExtra("intent_key_callback_extradata", extradata);
		getActivity().setResult(Activity.RESULT_OK, result_intent);
	}
	
	public final <T extends Parcelable> void setFinishActivityCallbackResult(int result, String desc, T extradata) {
		// The result is set before finishing so the finishing activity carries it.
		setActivityCallbackResult(result, desc, extradata);
		finishActivityFromController();
	}

    public final Context getContext() {
        // Returns the application context, not the activity.
        return manager.getActivity().getApplicationContext();
    }

    public final Activity getActivity() {
        return manager.getActivity();
    }
    
    public boolean onBackPressed() {
    	// Returning false lets the manager pop this controller and show the previous one.
    	return false;
    }

    public final void loadStatusShow(String msg){
        loadingStatus.showLoading(msg);
    }

    public final void loadStatusShow(int resId){
        loadingStatus.showLoading(resId);
    }

    public final void loadStatusHide(){
        loadingStatus.hideLoading();
    }
}
