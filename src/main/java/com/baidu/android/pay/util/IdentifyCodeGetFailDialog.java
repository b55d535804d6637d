/*
 * Shows an ExitConfirmDialog variant for a failed SMS code request, filling in the title, the tip
 * and a service phone line whose number part is blue and clickable.
 */
package com.baidu.android.pay.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.view.ExitConfirmDialog;

public class IdentifyCodeGetFailDialog extends ExitConfirmDialog{
	
	private TextView phoneNumView;
	
	public IdentifyCodeGetFailDialog(Context context){
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs after super.onCreate because it uses contentView and tipView from the parent
		// dialog.
		phoneNumView=(TextView) contentView.findViewById(ResourceUtil.getViewId(getContext(), "ebpay_dialog_spare1"));
		phoneNumView.setVisibility(View.VISIBLE);
		setTitleMessage(ResourceUtil.getString(getContext(), "ebpay_get_sms_error"));
		String tip=ResourceUtil.getString(getContext(), "ebpay_operation_tip");
		tipView.setText(tip);
		
		setBaiduPhoneNumText(ResourceUtil.getString(getContext(), "ebpay_operation_tip_baidu_service_phonenum"));
	}
	
	/**
	 * 设置电话号码文本
	 * @param text
	 */
	public void setBaiduPhoneNumText(String text){
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		
		// Both spans run from index 16 to the end, so the text must be at least 16 characters
		// long; with 24 characters, characters 16 to 23 are styled.
		ssb.setSpan(new ForegroundColorSpan(Color.BLUE), 16, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);//文字显示蓝色
		ssb.setSpan(new PhoneNumClickSpan(this, text), 16, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);//前16个字符之后为电话号码
		phoneNumView.setText(ssb);
		// LinkMovementMethod lets the TextView pass taps on to the click span.
		phoneNumView.setMovementMethod(LinkMovementMethod.getInstance());
		
	}

}
