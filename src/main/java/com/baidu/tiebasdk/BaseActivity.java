/*
 * Provides shared behaviour for the SDK's screens. On create it records the running screen,
 * optionally sets up StatService analytics, and starts the error-upload and temp clean-up services
 * once a day has passed. It owns one waiting ProgressDialog and one list-menu AlertDialog, which
 * subclasses show and hide through helpers, and it closes the waiting dialog on destroy. onResume
 * and onPause pair up to raise and lower a resume count on the SdkManager singleton and report to
 * analytics. Subclasses hook in through onChangeSkinType, onResourceRecycle and getGpuSwitch, and
 * can overlay a one-time guide page tracked by bits in SdkManager.
 */
package com.baidu.tiebasdk;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout.LayoutParams;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdLog;
import com.baidu.mobstat.StatService;
import com.baidu.tieba.compatible.CompatibleUtile;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.service.ClearTempService;
import com.baidu.tiebasdk.service.FatalErrorService;
import com.baidu.tiebasdk.service.TiebaSyncService;
import com.baidu.tiebasdk.util.TiebaLog;
import com.baidu.tiebasdk.util.ImageUtil;
import com.baidu.tiebasdk.util.UrlSigner;
import com.baidu.tiebasdk.view.GuidPageView;

public class BaseActivity extends BdBaseActivity {

	/**
	 * Set by either showLoadingDialog overload and nulled by closeLoadingDialog,
	 * DeinitWaitingDialog or the default cancel listener; it is protected so that listener in this
	 * package can clear it.
	 */
	protected ProgressDialog mWaitingDialog = null;
	private OnCancelListener mDialogListener = null;
	private AlertDialog mListMenu = null;
	/**
	 * -1 means no skin has been applied yet, so the first onResume always calls
	 * onChangeSkinType(0).
	 */
	protected int mSkinType = -1;
	/**
	 * Created only by checkShowGuidePage; its bitmap is recycled in onDestroy.
	 */
	private GuidPageView mGuidPage = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getGpuSwitch returns false here, so the GPU is opened only in subclasses that override
		// it.
		if (getGpuSwitch()) {
			CompatibleUtile.getInstance().openGpu(this);
		}
		SdkManager.setRunning(true);
		SdkManager.getInstance().setCurrentUrl(this.getClass().getName());
		// Analytics setup errors are logged and swallowed so they never stop the screen from being
		// created.
		if (SdkManager.getInstance().isMotuOn()) {
			try {
				StatService.setAppChannel(Config.getFrom());
				StatService.setAppKey("b8930f9fc4");
			} catch (Exception e) {
				TiebaLog.e(this.getClass().getName(), "onCreate", e.getMessage());
			}
		}
		manageService();
		// This runs at the end of this onCreate, so subclasses that call super.onCreate before
		// setContentView keep Android's rule that window features are requested before content is
		// added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	// runs the upload and clean-up services at most once a day
	private void manageService() {
		// 86400000 ms is 24 hours; a last run 23 hours ago gives a span of 82,800,000 and nothing
		// starts, while 25 hours gives 90,000,000 and both services start.
		long span = System.currentTimeMillis() - SdkManager.getInstance().lastAccessTime;
		if(span >= 86400000L){
			startErrorUploadService();
			startClearTempService();
			// The timestamp is refreshed after both start attempts, and start failures are logged
			// inside the helpers, so a failed attempt still counts as the day's run.
			SdkManager.getInstance().lastAccessTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Any Throwable from startService is logged, not rethrown, so a service that cannot start does
	 * not crash the screen.
	 */
	private void startClearTempService() {
		try {
			Intent intent = new Intent(this, ClearTempService.class);
			startService(intent);
		} catch (Throwable e) {
			BdLog.error("failed to start ClearTempService:" + e.getMessage());
		}
	}
	
	
	private void startSyncService() {
		try {
			Intent intent = new Intent(this, TiebaSyncService.class);
			startService(intent);
		} catch (Throwable e) {
			BdLog.error("failed to start SyncService:" + e.getMessage());
		}
	}
	

	private void startErrorUploadService() {
		try {
			Intent intent = new Intent(this, FatalErrorService.class);
			startService(intent);
		} catch (Throwable e) {
			BdLog.error("failed to start FatalErrorService:" + e.getMessage());
		}
	}
	
	public boolean getGpuSwitch() {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the default key handling throws IllegalStateException, Back finishes the screen
		// directly, and any other key is still reported as handled.
		try {
			return super.onKeyDown(keyCode, event);
		} catch (IllegalStateException e) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				finish();
				return true;
			}
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Same recovery as onKeyDown, applied to the key-up event.
		try {
			return super.onKeyUp(keyCode, event);
		} catch (IllegalStateException e) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				finish();
				return true;
			}
		}
		return true;
	}

	public void closeActivity() {
		finish();
	}
	
	protected void InitTitle() {
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, TiebaSDK.getLayoutIdByName(this, "tieba_title"));
	}

	@Override
	protected void onDestroy() {
		// The waiting dialog is dismissed before the window goes away so Android does not report a
		// leaked window.
		closeLoadingDialog();
		if (mGuidPage != null)
		{
			mGuidPage.recycleBitmap();
		}
		super.onDestroy();
	}
	
	@Override
	public void releaseResouce() {
		
	}

	// show waiting
	public void showLoadingDialog(String strWaiting) {
		// The listener is created once and reused; its only effect is to null mWaitingDialog.
		if (mDialogListener == null) {
			mDialogListener = new WaitingDialogCancelListener(this);
		}
		if (strWaiting != null) {
			// cancelable is false, so Back cannot dismiss this dialog and it stays until
			// closeLoadingDialog; a null message falls back to the string resource named Waiting.
			mWaitingDialog = ProgressDialog.show(this, "", strWaiting, true, false, mDialogListener);
		} else {
			mWaitingDialog = ProgressDialog.show(this, "", this.getResources().getString(TiebaSDK.getStringIdByName(BaseActivity.this, "Waiting")), true, false, mDialogListener);
		}
	}
	
	/**
	 * Only drops the reference; nothing is dismissed.
	 */
	public void DeinitWaitingDialog() {
		mWaitingDialog = null;
	}
	

	// show waiting
	public void showLoadingDialog(String strWaiting, OnCancelListener listener) {

		if (strWaiting != null) {
			// This overload is cancelable and uses the caller's listener, so mWaitingDialog is not
			// cleared on cancel unless that listener does it.
			mWaitingDialog = ProgressDialog.show(this, "", strWaiting, true, true, listener);
		} else {
			mWaitingDialog = ProgressDialog.show(this, "", this.getResources().getString(TiebaSDK.getStringIdByName(BaseActivity.this, "Waiting")), true, true, listener);
		}
	}

	// close loading
	public void closeLoadingDialog() {
		if (mWaitingDialog != null) {
			try {
				// dismiss can throw if the window is already gone; the error is logged and the
				// reference is still cleared below.
				if (mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}
			} catch (Exception ex) {
				TiebaLog.e(this.getClass().getName(), "closeLoadingDialog", ex.getMessage());
			}

			mWaitingDialog = null;
		}
	}

	public ProgressDialog getLoadingDialog() {
		return mWaitingDialog;
	}

	@Override
	public void showToast(String strMessage) {
		UrlSigner.showToast(this, strMessage);
	}
	
	public void HidenSoftKeyPad(InputMethodManager im, View v) {
		try {
			// A null im or v throws here and is caught and logged, whereas ShowSoftKeyPad checks
			// for null first.
			im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			TiebaLog.e(this.getClass().getName(), "HidenSoftKeyPad", "error = " + e.getMessage());
		}
	}
	
	public void ShowSoftKeyPad(InputMethodManager im, View v) {
		if (v == null) {
			return ;
		}
		if (im == null) {
			return ;
		}
		try {
			// SHOW_IMPLICIT asks for the keyboard without forcing it; failures are silently
			// ignored.
			im.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {
			
		}
	}
	
	public void ShowSoftKeyPadDelay(View v, int delay) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, normally the UI thread; delay is in milliseconds.
		Handler handler = new Handler();
		handler.postDelayed(new ShowSoftKeyPadTask(this, v), delay);
	}

	// create list menu
	protected AlertDialog newListMenu(String[] listItem, OnClickListener listMenuClickListener) {
		Builder ddd = new AlertDialog.Builder(this);
		ddd.setTitle(TiebaSDK.getStringIdByName(BaseActivity.this, "operation"));
		ddd.setItems(listItem, listMenuClickListener);
		mListMenu = ddd.create();
		// Touching outside the menu dismisses it.
		mListMenu.setCanceledOnTouchOutside(true);
		return mListMenu;
	}

	// reuse the list menu if it was already created
	protected AlertDialog createListMenu(String[] listItem, OnClickListener listMenuClickListener) {
		// While a menu exists, the new items and listener are ignored; newListMenu must be called
		// to replace it.
		if (mListMenu != null) {
			return mListMenu;
		}
		return newListMenu(listItem, listMenuClickListener);
	}

	protected AlertDialog getListMenu() {
		return mListMenu;
	}

	// show list menu
	protected void showListMenu() {
		if (mListMenu != null) {
			if (mListMenu != null && mListMenu.isShowing() == false) {
				mListMenu.show();
			}
		}
	}

	protected void hideListMenu() {
		if (mListMenu != null) {
			if (mListMenu.isShowing()) {
				mListMenu.dismiss();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with incrementResumeCount in onResume, so the count rises and falls once per
		// resume and pause cycle.
		SdkManager.getInstance().decrementResumeCount();
		 if (SdkManager.getInstance().isMotuOn()) {
		try {
			StatService.onPause(this);
		}catch (Exception e) {
			TiebaLog.e(this.getClass().getName(), "onPause", e.getMessage());
		}
		}
	}
	
	protected void setSkinType(int type)
	{
		mSkinType = type;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Any value other than 0, including the initial -1 or one set by setSkinType, triggers
		// onChangeSkinType(0) once and resets the field to 0.
		if (mSkinType != 0)
		{
			mSkinType = 0;
			onChangeSkinType(mSkinType);
		}
		if (SdkManager.getInstance().isMotuOn()) {
		try {
			StatService.onResume(this);
		}catch (Exception e) {
			TiebaLog.e(this.getClass().getName(), "onResume", e.getMessage());
		}
		}
		SdkManager.getInstance().incrementResumeCount();
		// Set again on resume so the recorded name follows the screen that comes back to the
		// front, not only the one created last.
		SdkManager.getInstance().setCurrentUrl(this.getClass().getName());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Subclasses free resources in onResourceRecycle every time the screen stops, not only on
		// destroy.
		onResourceRecycle();
	}
	
	protected void onResourceRecycle() {
		
	}
	
	protected void onChangeSkinType(int type){
		
	}
	
	protected void quitDialog() {
		UrlSigner.showQuitDialog(this);
	}
	
	protected void checkShowGuidePage(int layoutId, int guideBitIndex)
	{
		 // The guide bit is set only after the bitmap loads and the page is added, so a failed
		 // load shows the guide again next time.
		 if (!SdkManager.getInstance().isGuideBitSet(guideBitIndex)) {
		    	mGuidPage = (GuidPageView) getLayoutInflater().inflate(TiebaSDK.getLayoutIdByName(this, "tieba_guid_page"), null);
		    	if (mGuidPage != null)
		    	{
		    		// layoutId is used as a bitmap resource id here, not inflated as a layout.
		    		Bitmap bitmap = ImageUtil.getResBitmap(this, layoutId);
		    		if (bitmap != null) {
		    			BitmapDrawable bd = new BitmapDrawable(bitmap);
		    			mGuidPage.setBackgroundDrawable(bd);
				    	addContentView(mGuidPage, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				    	SdkManager.getInstance().setGuideBit(guideBitIndex);
		    		}
		    	}
		    } else {
		    	if (mGuidPage != null)
		    	{
		    		// Hides a page left over from an earlier call in this activity.
		    		mGuidPage.setVisibility(View.GONE);
		    	}
		    }
	}

}
