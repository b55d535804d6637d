/*
 * Shows a confirm dialog asking whether to give up the payment, with a tip line, a question line
 * and ensure/cancel buttons. Setters store texts and listeners and push them to the views when
 * these exist. bindViews applies whatever was stored when createContentView inflates the layout,
 * so the Builder can configure the dialog before it is shown. No click handling is attached here
 * other than the listeners given, so what a tap does depends on them.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 提示是否放弃支付的弹出框
 */
public class GiveUpPayDialog extends BaseDialog{

	private String tipText;
	private String giveUpText;
	private TextView tipView;
	private TextView giveUpView;
	private Button ensureButton;
	private Button cancelButton;
	private View.OnClickListener ensureListener;
	private View.OnClickListener cancelListener;
	
	public GiveUpPayDialog(Context context) {
		super(context);
	}
	
	private void bindViews(View rootView) {
		tipView = (TextView)rootView.findViewById(ResourceUtil.getId(context,
				"bdp_paycenter_tv_dialog_tip_tip"));
		giveUpView = (TextView)rootView.findViewById(ResourceUtil.getId(context,
				"bdp_paycenter_tv_dialog_is_give_up_pay"));
		ensureButton = (Button)rootView.findViewById(ResourceUtil.getId(context,
				"bdp_paycenter_btn_dialog_ensure"));
		cancelButton = (Button)rootView.findViewById(ResourceUtil.getId(context,
				"bdp_paycenter_btn_dialog_cancel"));
		// A null text leaves the layout's default text in place.
		if(tipText != null){
			tipView.setText(tipText);
		}
		if(giveUpText != null){
			giveUpView.setText(giveUpText);
		}
		// Listeners given after binding are attached by the setters instead.
		if (ensureListener != null) {
			ensureButton.setOnClickListener(ensureListener);
		}
		if (cancelListener != null) {
			cancelButton.setOnClickListener(cancelListener);
		}
	}
	
	public void setTipText(String tip){
		tipText = tip;
		if(tipView != null){
			tipView.setText(tipText);
		}
	}
	
	public void setGiveUpText(String give){
		giveUpText = give;
		if(giveUpView != null){
			giveUpView.setText(giveUpText);
		}
	}
	
	public void setEnsureListener(View.OnClickListener listener){
		ensureListener = listener;
		if(ensureButton != null){
			ensureButton.setOnClickListener(ensureListener);
		}
	}
	
	public void setCancelListener(View.OnClickListener listener){
		cancelListener = listener;
		if(cancelButton != null){
			cancelButton.setOnClickListener(cancelListener);
		}
	}
	
	@Override
	protected View createContentView(LayoutInflater inflater) {
		View root = inflater.inflate(ResourceUtil.getLayoutId(context,
				"bdp_paycenter_layout_dialog_close"), null);
		bindViews(root);
		return root;
	}
	
	/**
	 * All calls act on the single dialog created in the constructor; build hands that same
	 * instance back.
	 */
	public static class Builder {
		
		private GiveUpPayDialog dialog;
		
		public Builder(Context context) {
			dialog = new GiveUpPayDialog(context);
		}
		
		public Builder setTipText(String text){
			dialog.setTipText(text);
			return this;
		}
		
		public Builder setGiveUpText(String text){
			dialog.setGiveUpText(text);
			return this;
		}
		
		public Builder setEnsureListener(View.OnClickListener listener){
			dialog.setEnsureListener(listener);
			return this;
		}
		
		public Builder setCancelListener(View.OnClickListener listener){
			dialog.setCancelListener(listener);
			return this;
		}
		
		public GiveUpPayDialog build(){
			return dialog;
		}
	}
}
