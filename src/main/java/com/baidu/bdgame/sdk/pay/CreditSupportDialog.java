/*
 * Shows a close icon and one image, chosen by style between two drawables. The style given to the
 * constructor picks the image when the content is built. Each show then replaces style with the
 * orientation value returned by BaseDialog.applyWindowLayout and reloads the image, so the picture
 * follows the current orientation.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

/**
 * 支持的银行列表
 */
public class CreditSupportDialog extends BaseDialog {

	public static final int STYLE_PORTRAIT = 0;
	public static final int STYLE_LANDSCAPE = 1;

	private ImageView paycenter_dialog_iv_close;
	private ImageView support_bank_iv;
	private int style;

	public CreditSupportDialog(Context context, int style) {
		super(context);
		this.style = style;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		View contentView = inflater.inflate(ResourceUtil.getLayoutId(context,
				"bdp_paycenter_layout_dialog_credit_support"), null);
		bindViews(contentView);
		return contentView;
	}

	private void bindViews(View contentView) {
		paycenter_dialog_iv_close = (ImageView) contentView
				.findViewById(ResourceUtil.getViewId(context,
						"bdp_paycenter_dialog_iv_close"));
		support_bank_iv = (ImageView) contentView
				.findViewById(ResourceUtil
						.getViewId(context, "support_bank_iv"));
		initContent();

		// The close icon gets its own listener because the inherited onClick does nothing.
		paycenter_dialog_iv_close
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}

				});

	}

	private void initContent() {
		// Style values other than 0 and 1 leave the image as it is.
		switch (style) {
		case STYLE_PORTRAIT:
			support_bank_iv
					.setImageResource(ResourceUtil
							.getDrawableId(context,
									"bdp_paycenter_ic_credit_card_bank_p"));
			break;

		case STYLE_LANDSCAPE:
			support_bank_iv
					.setImageResource(ResourceUtil
							.getDrawableId(context,
									"bdp_paycenter_ic_credit_card_bank_l"));
			break;

		default:
			break;
		}
	}
	
	@Override
	public int applyWindowLayout() {
		// For example, a returned 1 equals STYLE_LANDSCAPE, so initContent loads the drawable
		// ending in _l.
		style = super.applyWindowLayout();
		initContent();
		return style;
	}
}
