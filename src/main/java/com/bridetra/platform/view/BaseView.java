package com.bridetra.platform.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.bridetra.platform.controller.ViewEvent;
import com.bridetra.platform.controller.ViewType;
import com.bridetra.platform.util.ResourceUtils;

public abstract class BaseView implements OnClickListener {
	public ViewGroup rootView;
	public ViewType presenter;

	protected OnCancelListener cancelListener;
	protected boolean canceled = false;
	public Context context;

	public BaseView(Context context) {
		setup();
		this.context = context;
		initListeners();
	}

	public void initListeners() {
		cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				BaseView.this.canceled = true;
			}
		};
	}

	public ViewType getPresenter() {
		return this.presenter;
	}

	public View findView(int id) {
		return rootView.findViewById(id);
	}
	
	public int identityHash() {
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

	public void onDestroy() {
	}

	public void onRefresh() {

	}


	public View getRootView() {
		return this.rootView;
	}

	public String getStringRes(String accessor) {
		final int resId = ResourceUtils.getStringId(context, accessor);
		return context.getString(resId);
	}

	/**
	 * 在构造函数中调用，此时context尚未赋值
	 */
	public abstract void setup();

	public abstract void bindData(ViewEvent event, Object extral);

	public abstract void refresh(Object data);

}
