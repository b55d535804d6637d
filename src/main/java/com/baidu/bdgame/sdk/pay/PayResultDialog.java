/*
 * Shows a payment result notice that the user cannot cancel, choosing the icon, headline and tip
 * from the PayStatus given to the constructor. createView inflates the layout, binds the result
 * and attaches the caller's back listener. Because the back key is ignored and the dialog is not
 * cancelable, closing it is left to that listener. setDialogWidth sizes the window by orientation.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class PayResultDialog extends BaseDialog2{

	private PayStatus resultType;
	private Spannable tipText;
	private View.OnClickListener backListener;
	private ImageView iconView;
	private TextView typeView;
	private TextView tipView;
	private Button backButton;
	
	public PayResultDialog(Context context, PayStatus resultType, Spannable tip,
			View.OnClickListener listener) {
		super(context, ResourceUtil.getStyleId(context, "bdp_pay_result_dialog_style"));
        this.resultType=resultType;
        this.tipText=tip;
        this.backListener=listener;
        this.setCancelable(false);
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		View root = inflater.inflate(ResourceUtil.getLayoutId(context,
                "bdp_dialog_pay_result_notify"), null);
		iconView = (ImageView)root.findViewById(ResourceUtil.getId(context, "img_icon"));
		typeView = (TextView)root.findViewById(ResourceUtil.getId(context, "txt_type"));
		tipView = (TextView)root.findViewById(ResourceUtil.getId(context, "txt_tip"));
		backButton = (Button)root.findViewById(ResourceUtil.getId(context, "btn_back"));
		bindResult();
		backButton.setOnClickListener(backListener);
		return root;
	}
	
	@Override
	public void setDialogWidth() {
        int dialogWidth = 0;
        int dialogHeight=ViewGroup.LayoutParams.WRAP_CONTENT;
        int orientation = DeviceInfo.getOrientation(context);
        int margin = DeviceInfo.dip2px(context, 11.0f);
        if (orientation == 1) {
            // With screen height 1280 and a margin of 22 px this gives (1280 - 44) * 1.15 =
            // 1421.4, truncated to 1421. Any orientation other than 0 or 1 leaves the width at 0.
            dialogWidth = (int) ((DeviceInfo.getScreenHeight(context) - 2 * margin) * 1.15f);
        } else if(orientation == 0) {
            dialogWidth = DeviceInfo.getScreenWidth(context) - 2 * margin;
        }
        getWindow().setLayout(dialogWidth, dialogHeight);
	}
	
	@Override
	public void onBackPressed() {
		// Swallowing the back key keeps the dialog up until the back listener acts.
		return;
	}
	
	private void bindResult() {
		switch (resultType) {
			// success and fail show the caller's Spannable tip, while submit uses the success icon
			// with a fixed tip string and ignores tipText.
			case success:
				iconView.setImageResource(
						ResourceUtil.getDrawableId(context, "bdp_icon_pay_result_success"));
				typeView.setText(
						ResourceUtil.getStringId(context, "bdp_paycenter_pay_result_notify_success"));
				tipView.setText(tipText);
				break;
			case fail:
				iconView.setImageResource(
						ResourceUtil.getDrawableId(context, "bdp_icon_pay_result_fail"));
				typeView.setText(
						ResourceUtil.getStringId(context, "bdp_paycenter_pay_result_notify_fail"));
				tipView.setText(tipText);
				break;
			case submit:
				iconView.setImageResource(
						ResourceUtil.getDrawableId(context, "bdp_icon_pay_result_success"));
				typeView.setText(
						ResourceUtil.getStringId(context, "bdp_paycenter_pay_result_notify_submit"));
				tipView.setText(
						ResourceUtil.getStringId(context, "bdp_paycenter_pay_result_notify_submit_tip"));
				break;
			// Any other status leaves the views as inflated.
			default:
				break;
		}
	}
}
