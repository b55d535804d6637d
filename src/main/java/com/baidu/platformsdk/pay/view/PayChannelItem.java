/*
 * Shows one payment-channel card inflated from a named layout, holding an icon, a label and an
 * optional mark. Channels marked inactive get a grayscale copy of their icon, and the mark stays
 * hidden until a nonzero resource is given.
 */
package com.baidu.platformsdk.pay.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bdgame.sdk.pay.ResourceUtil;

public class PayChannelItem extends FrameLayout {

	private Context context;
	private ImageView iconView;
	private TextView textView;
	private ImageView markView;

	public PayChannelItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PayChannelItem(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		View root = LayoutInflater.from(this.context).inflate(
				ResourceUtil.getLayoutId(this.context, "bdp_paycenter_paymode_item_card"),
				null);
		addView(root, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		markView = (ImageView) root.findViewById(ResourceUtil.getId(this.context,
				"bdp_paycenter_iv_payment_ic_mark"));
		// INVISIBLE keeps the mark's space, so cards with and without a mark have the same size.
		markView.setVisibility(View.INVISIBLE);
		
		iconView = (ImageView) root.findViewById(ResourceUtil.getId(this.context,
				"bdp_paycenter_iv_payment_icon"));

		textView = (TextView) root
				.findViewById(ResourceUtil.getId(this.context, "bdp_paycenter_tv_payment_text"));
	}

	public void setContent(Drawable icon, String text) {
		iconView.setImageDrawable(icon);
		textView.setText(text);
	}

	public void setContentResource(int iconResource, String text, boolean active) {
		iconView.setImageDrawable(loadIcon(iconResource, active));
		textView.setText(text);
	}
	
	private Drawable loadIcon(int resource, boolean active) {
		Drawable icon = context.getResources().getDrawable(resource);
		// Convert to grayscale
		if (!active) {
			// mutate gives this drawable its own state, so the gray filter does not tint other
			// drawables loaded from the same resource.
			icon.mutate();
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
			icon.setColorFilter(filter);
		}
		return icon;
	}

	public void setMarkResource(int resource) {
		// Id 0 means no mark. A mark that is already shown is never hidden again here.
		if (resource != 0) {
			markView.setImageResource(resource);
			markView.setVisibility(View.VISIBLE);
		}
	}
}
