/*
 * Base for SDK pages that are plain objects rather than views: a subclass builds its views into
 * rootView, and the page is driven through lifecycle callbacks that do nothing unless overridden.
 * The constructor runs setup, then stores the context, then creates the cancel listener, then
 * calls initViewType, in that order.
 */
package com.bridetra.platform.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.bridetra.platform.constant.ViewEvent;
import com.bridetra.platform.constant.ViewType;
import com.bridetra.platform.util.ResourceUtils;

public abstract class BaseView implements OnClickListener {
	/**
	 * Set by the subclass; findView needs it to be non-null.
	 */
	public ViewGroup rootView;
	public ViewType viewType;

	protected OnCancelListener cancelListener;
	/**
	 * Becomes true when cancelListener sees a dialog cancelled; nothing here resets it to false.
	 */
	protected boolean canceled = false;
	public Context context;

	public BaseView(Context context) {
		setup();
		this.context = context;
		initListeners();
		initViewType();
	}

	/** Sets viewType; called once the context is set. */
	protected void initViewType() {
	}

	/** Builds the page's views for the data it is opened with, then shows it. */
	public void setData(Object data) {
		inflateView(data);
		onShow();
	}

	public void inflateView(Object data) {
	}

	public void initListeners() {
		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				BaseView.this.canceled = true;
			}
		};
	}

	public ViewType getViewType() {
		return this.viewType;
	}

	public View findView(int id) {
		return rootView.findViewById(id);
	}
	
	public int getViewHashCode() {
		return this.hashCode();
	}

	@Override
	public void onClick(View view) {
	}
	
	public void onShow(){
	}
	
	public void onHide(){
	}
	
	public void onResume(){
	}
	
	public void onPause(){
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	/** The page is closed for good. */
	public void onDestroy() {
		// Closing is routed through onClose, so a subclass that overrides onDestroy must call
		// super to keep that behaviour.
		onClose();
	}

	public void onClose() {
	}

	public void onRefresh() {

	}


	public View getContentView() {
		return this.rootView;
	}

	public String getString(String accessor) {
		// The string resource is found by its name at runtime.
		final int resId = ResourceUtils.getStringId(context, accessor);
		return context.getString(resId);
	}

	/**
	 * 在构造函数中调用，此时context尚未赋值
	 */
	public abstract void setup();

	public abstract void onEvent(ViewEvent event, Object extral);

	public abstract void refresh(Object data);

}
