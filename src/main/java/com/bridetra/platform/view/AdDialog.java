/*
 * A dialog that tapping outside cannot dismiss, and that keeps the view passed to setContentView
 * so getContentView can return it later.
 */
package com.bridetra.platform.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bridetra.platform.util.ResourceUtils;

public class AdDialog extends Dialog {

	private View contentView;

	public AdDialog(Context context) {
		// The default theme is found by its resource name at runtime.
		super(context, ResourceUtils.getStyleId(context, "ad_dialog_style"));
		setCanceledOnTouchOutside(false);
	}

	public AdDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void setContentView(View view) {
		contentView = view;
		super.setContentView(view);
	}
	
	public View getContentView(){
		return contentView;
	}
}
