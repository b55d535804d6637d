/*
 * Hosts the SDK's menu pages in one RelativeLayout container, showing one page at a time and
 * keeping every shown page on viewStack. onCreate fixes the orientation, links this activity to
 * the session manager, picks the first page from the "function_code" extra and registers two
 * broadcast receivers. Back events swap in the page below the top and pop the stack, while other
 * events go to the session manager. The lifecycle callbacks and both receivers act on currentView
 * alone, and onDestroy unregisters the receivers, clears the stack and unlinks the session
 * manager.
 */
package com.bridetra.platform.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.bridetra.game.DKGameSDK;
import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.constant.ViewEvent;
import com.bridetra.platform.constant.ViewType;
import com.bridetra.platform.util.Logger;
import com.bridetra.platform.util.PreferenceUtils;
import com.bridetra.platform.util.ResourceUtils;
import com.bridetra.platform.view.BaseView;
import com.bridetra.platform.view.menu.CSView;
import com.bridetra.platform.view.menu.DKPrefectureView;
import com.bridetra.platform.view.menu.GiftsView;
import com.bridetra.platform.view.menu.MessageView;
import com.bridetra.platform.view.user.AccountManagerView;

import java.util.Iterator;
import java.util.Stack;

public class DKContainerActivity extends FragmentActivity {

    private static Logger log = Logger.getLogger(DKContainerActivity.class.getName());
	/**
	 * Action that closeReceiver listens for; it reaches the page only when the account page is on
	 * screen.
	 */
	private static String closeAction = "com.bridetra.close";
	/**
	 * Pages in the order they were shown; the top entry is the last one passed to displayView.
	 */
	private Stack<BaseView> viewStack;
	private RelativeLayout container;
	/**
	 * Page now attached to the container; null until showView builds one, so each use checks for
	 * null or uses instanceof.
	 */
	private BaseView currentView = null;
	/**
	 * Hash code of the view that last routed a non-back event through routeEvent.
	 */
	private int pendingRequestCode;
	/**
	 * Keeps the install receiver from being registered or unregistered twice.
	 */
	private boolean installReceiverRegistered = false;
	/**
	 * On the close action it calls clickClose when the account page is current; with any other
	 * page it does nothing.
	 */
	public class ColseBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != currentView) {
				if (currentView instanceof AccountManagerView)
				{
					((AccountManagerView)currentView).clickClose();
				}
			}
		}
	}

	private HelperInstallReceiver installReceiver;

	/**
	 * Tells the current page that the package "com.bridetra.game.helper" was installed, with a
	 * different call for each of three page types.
	 */
	class HelperInstallReceiver extends BroadcastReceiver {
		private HelperInstallReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter also admits ACTION_MEDIA_MOUNTED, but only ACTION_PACKAGE_ADDED is acted
			// on here.
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)){
				// The data URI has the form package:<name>, so the scheme-specific part is the
				// installed package name.
				String packageName = intent.getData().getSchemeSpecificPart();
				if ("com.bridetra.game.helper".equals(packageName))
				{
				if (currentView instanceof GiftsView)
				{
					((GiftsView)currentView).onHelperInstalled();
				}
				else if (currentView instanceof AccountManagerView)
				{
					((AccountManagerView)currentView).ensureService();
				}
				else if (currentView instanceof MessageView)
				{
					((MessageView)currentView).ensureServiceBoundIfNeeded();
				}
			    }
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.getLogger("DKContainerActivity").debug("onCreate");
		// The orientation is set from the SDK setting before the layout is inflated.
		if (DkSdkManager.getInstance().isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Layout and view ids are looked up by resource name at runtime.
		setContentView(ResourceUtils.getLayoutId(this, "dk_container"));
		this.container = ((RelativeLayout) findViewById(ResourceUtils.getViewId(this, "dk_viewcontainer")));
		this.viewStack = new Stack<BaseView>();
		// The session manager holds this activity until onDestroy sets it back to null.
		DkSdkManager.getInstance().getSessionManager().setContainerActivity(this);
		// Defaults to 0; a code that matches no branch below shows no page, and currentView stays
		// null.
		int viewId = getIntent().getIntExtra("function_code", 0);
		
		
		getIntent().getIntExtra("auto_login_state", 0);
		if (viewId == ViewType.VT_DeskToolsZQView.getValue()) {
			// Only this page receives data, the "url" extra, which displayView passes to setData.
			showView(ViewType.VT_DeskToolsZQView, getIntent().getStringExtra("url"));
		} else if (viewId == ViewType.VT_DeskToolsCSView.getValue()) {
			showView(ViewType.VT_DeskToolsCSView, null);
		} else if (viewId == ViewType.VT_DeskToolsAccountView.getValue()) {
			showView(ViewType.VT_DeskToolsAccountView, null);
		} else if (ViewType.VT_DeskToolsGiftsView.getValue() == viewId) {
			showView(ViewType.VT_DeskToolsGiftsView, null);
		} else if (ViewType.VT_DeskToolsMessageView.getValue() == viewId) {
			showView(ViewType.VT_DeskToolsMessageView, null);
		} else if (ViewType.VT_DeskToolsPointView.getValue() == viewId) {
			showView(ViewType.VT_DeskToolsPointView, null);
		} else if (ViewType.VT_BDTYEPLAYERVIEW.getValue() == viewId) {
			showView(ViewType.VT_BDTYEPLAYERVIEW, null);
		}
		registerInstallReceiver();
		registerCloseReceiver();
	}

	/**
	 * 业务入口
	 */
	public void routeEvent(ViewType fromViewId, ViewEvent viewEvent,
			Object obj, int viewHashCode) {
		// Shows the entry below the top, then pops the top. Example: stack [A,B,C] gives previous
		// B, the container shows B, C is popped, the stack is [A,B] and currentView is B. With
		// fewer than two entries nothing changes.
		if (ViewEvent.ET_BackToLastView == viewEvent) {
            log.info(viewStack.toString());
            BaseView previousView = peekPreviousView();
			if (previousView != null) {
				container.removeAllViews();
				container.addView(previousView.getContentView());
				popView();
				currentView = previousView;
			}
            log.info(viewStack.toString());
		} else {
			// route to others
			pendingRequestCode = viewHashCode;
			DkSdkManager.getInstance().getSessionManager()
					.dispatchEvent(fromViewId, viewEvent, obj, viewHashCode);
		}
	}

	/**
	 * Builds a new page for the type. Types with no case leave currentView as it was, and a
	 * non-null currentView is then passed to displayView.
	 */
	public void showView(ViewType viewType, Object obj) {
		switch (viewType)
		{
		case VT_DeskToolsZQView:
			currentView = new DKPrefectureView(this);
			break;
		case VT_DeskToolsCSView:
			currentView = new CSView(this);
			break;
		case VT_DeskToolsAccountView:
			currentView = new AccountManagerView(this);
			break;
		case  VT_DeskToolsGiftsView:
			currentView = new GiftsView(this);
			break;
			case VT_DeskToolsMessageView:
				currentView = new MessageView(this);
				break;
			default:
				break;
		}
		if (null != currentView) {
			displayView(obj, currentView);
		}
	}

	/**
	 * Gives the page its data before attaching it, replaces the container content and pushes the
	 * page. It does not set currentView itself.
	 */
	public void displayView(Object obj, BaseView nextView) {
		nextView.setData(obj);
		container.removeAllViews();
		container.addView(nextView.getContentView());
		pushView(nextView);
	}

	/**
	 * 各View间通过event通信
	 */
	public void updateView(ViewEvent viewEvent, Object obj, int viewHashCode) {
		// Hash codes of zero or below are ignored.
		if (viewHashCode > 0){
			BaseView viewTarget = findViewByHash(viewHashCode);
			if (null != viewTarget)
				viewTarget.onEvent(viewEvent, obj);
			else{
	            log.info("update view failed because couldn't find view by viewid");
			}
		}
	}

	/**
	 * Shows the page of the given type again, rebuilt from what it has saved, once the event in
	 * hand is done.
	 */
	public void updateView(final ViewType viewType, final Object obj) {
		// The post defers the swap until the running event handler returns. popView then drops the
		// top and showView pushes a fresh page, so the depth stays the same: [A,B] becomes [A,B'].
		// The stack must not be empty, because Stack.pop throws EmptyStackException.
		container.post(new Runnable() {
			@Override
			public void run() {
				popView();
				showView(viewType, obj);
			}
		});
	}

	public void refresh() {
		container.invalidate();
	}

	/**
	 * Walks from the bottom of the stack (index 0) upward and returns the first page whose
	 * hashCode matches.
	 */
	private BaseView findViewByHash(int hash){
		Iterator<BaseView> iterator = viewStack.iterator();
		while (iterator.hasNext()) {
			BaseView view = iterator.next();
			if (view.hashCode() == hash)
				return view;
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Receivers go first so that no broadcast reaches a page after it is destroyed; only
		// currentView gets onDestroy, not the other stacked pages.
		unregisterInstallReceiver();
		unregisterCloseReceiver();
        if (currentView != null)
            currentView.onDestroy();
        log.info("onDestroy");
		clearViews();
		DkSdkManager.getInstance().getSessionManager().setContainerActivity(null);
	}

	private void popView() {
		viewStack.pop();
	}

	private void pushView(BaseView view) {
		viewStack.push(view);
	}

	/**
	 * Empties the stack one entry at a time.
	 */
	public void clearViews() {
		while (!viewStack.isEmpty()){
			viewStack.pop();
		}
	}

	/**
	 * Second entry from the top, or null when fewer than two pages are stacked.
	 */
	private BaseView peekPreviousView() {
		return this.viewStack.size() > 1 ? this.viewStack
				.get(this.viewStack.size() - 2) : null;
	}

	private BaseView peekTopView() {
		return this.viewStack.size() > 0 ? this.viewStack
				.get(this.viewStack.size() - 1) : null;
	}



	public void hideKeyboard() {
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
		if (imm != null) {
			View vCurrent = getCurrentFocus();
			if (vCurrent != null)
				imm.hideSoftInputFromWindow(vCurrent.getApplicationWindowToken(), 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
        if (currentView != null)
            currentView.onPause();
		// onPause is reported twice, once with this literal key and once with the key stored under
		// "mAppkey" in preferences; onResume does the same.
		DKGameSDK.onPause(this, "YOUR_APP_KEY");
		DKGameSDK.onPause(this, PreferenceUtils.getInstance(DkSdkManager.getInstance().getSessionManager().getContext()).getString(("mAppkey")));
		log.info("onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
        if (null != currentView)
            currentView.onRestart();
		log.info("onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
        if (null != currentView)
            currentView.onResume();
		DKGameSDK.onResume(this, "YOUR_APP_KEY");
		DKGameSDK.onResume(this, PreferenceUtils.getInstance(DkSdkManager.getInstance().getSessionManager().getContext()).getString(("mAppkey")));
		log.info("onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
        if (currentView != null)
            currentView.onStart();
		log.info("onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
        if (currentView != null)
            currentView.onStop();
		hideKeyboard();
		log.info("onStop");
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pages with their own back history take the key first. The prefecture page takes it only
		// while its WebView can go back; otherwise it falls through to the stack check, and with
		// one page or none the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK){
				if (currentView instanceof AccountManagerView)
				{
					((AccountManagerView)currentView).goBack();
					return true;
				}
				else if (currentView instanceof DKPrefectureView
						&& ((DKPrefectureView)currentView).getWebView().canGoBack())
				{
					((DKPrefectureView)currentView).getWebView().goBack();
					return true;
				}
				else if (currentView instanceof CSView)
				{
					((CSView)currentView).goBack();
					return true;
				}
            else if (currentView instanceof MessageView)
            {
                ((MessageView)currentView).onBackPressed();
                return true;
            }
				else if (viewStack.size() > 1)
				{
					BaseView topView = peekTopView();
					// routeEvent changes the container and the stack and makes the shown view
					// currentView. The key check above then tests that view.
					routeEvent(topView.getViewType(), ViewEvent.ET_BackToLastView, null, topView.getViewHashCode());
					return true;
				}
		}
		return super.onKeyDown(keyCode, event);
    }
    /**
     * Creates and registers the receiver with no guard; onCreate is its only caller.
     */
    private void registerCloseReceiver() {
		closeReceiver = new ColseBroadcastReceiver();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction(closeAction);
		registerReceiver(closeReceiver, localIntentFilter);
	}
	private void unregisterCloseReceiver() {
		// Only a null check guards this, unlike the install receiver, which also uses a flag.
		if (null != closeReceiver) {
			unregisterReceiver(closeReceiver);
		}
	}

	private void registerInstallReceiver() {
		// Both the null field and the flag must allow it, so a second call does nothing.
		if (null == installReceiver && !installReceiverRegistered){
			installReceiver = new HelperInstallReceiver();
			IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			registerReceiver(installReceiver, filter);
			installReceiverRegistered = true;
		}
	}

	/**
	 * Only the default state is saved; viewStack and currentView are not kept across recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	ColseBroadcastReceiver closeReceiver;

	private void unregisterInstallReceiver() {
		// Clears the flag but keeps the instance, so registerInstallReceiver would still see a
		// non-null receiver and skip registering.
		if (null != installReceiver && installReceiverRegistered){
			unregisterReceiver(installReceiver);
			installReceiverRegistered = false;
		}
	}
}
