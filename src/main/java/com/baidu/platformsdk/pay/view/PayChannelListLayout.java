/*
 * Lays out the adapter's pay channels as a grid: a vertical stack of horizontal rows, each holding
 * equal-weight PayChannelItem cells. setAdapter and refresh both drop all children and rebuild
 * from the adapter, so refresh is how a caller picks up changed adapter data. Each filled cell
 * carries its PayChannel as its tag, which findItemByTag matches by reference, and enabled cells
 * forward clicks to the adapter through ItemClickListener. Cells past the last channel become
 * invisible spacers so that cells in the last row keep the same width.
 */
package com.baidu.platformsdk.pay.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.bdgame.sdk.pay.DeviceInfo;
import com.baidu.bdgame.sdk.pay.PayChannel;
import com.baidu.bdgame.sdk.pay.PayChannelAdapter;

public class PayChannelListLayout extends LinearLayout {

	private Context context;
	private Handler handler;
	/**
	 * Replaced by adapter.getColumnCount() on each rebuild.
	 */
	private int columns = 2;
	private PayChannelAdapter adapter;

	public PayChannelListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext(context);
	}

	public PayChannelListLayout(Context context) {
		super(context);
		initContext(context);
	}

	private void initContext(Context context) {
		this.context = context;
		handler = new Handler(this.context.getMainLooper());
	}

	public void setAdapter(PayChannelAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		rebuild();
	}

	public void refresh() {
		removeAllViews();
		rebuild();
	}

	private void rebuild() {
		if (adapter != null) {
			setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			columns = adapter.getColumnCount();
			int payments = adapter.getCount();
			// Ceiling division: 5 channels in 2 columns give 3 rows, and index 5 in the last row
			// becomes the -1 spacer. A column count of 0 makes the modulo throw
			// ArithmeticException.
			int rows = payments % columns == 0 ? (payments / columns)
					: (payments / columns + 1);
			for (int r = 0; r < rows; r++) {
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setGravity(Gravity.CENTER);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				
				for (int c = 0; c < columns; c++) {
					int index = r * columns + c;
					if (index >= payments) {
						index = -1;
					}
					// The first and last cells drop their outer margin so the grid lines up with
					// the layout edges; with one column only the left-edge branch runs.
					if (c == 0) {
						createEdgeItem(linearLayout, index, true);
					} else if (c == columns - 1) {
						createEdgeItem(linearLayout, index, false);
					} else {
						createItem(linearLayout, index);
					}
				}
				addView(linearLayout, rootLp);
			}
		}
	}

	public PayChannelItem findItemByTag(PayChannel payChannel) {
		PayChannelItem item;
		View alyItem;
		LinearLayout childLayout;
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is cast to LinearLayout, which holds because rebuild adds only row
			// layouts.
			childLayout = (LinearLayout) getChildAt(i);
			if (childLayout.getChildCount() != 0) {
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					alyItem = childLayout.getChildAt(j);
					if (alyItem instanceof PayChannelItem) {
						item = (PayChannelItem) alyItem;
						// Tags are compared by reference, so only the same PayChannel instance the
						// adapter returned matches; passing null returns the first spacer cell.
						if (item.getTag() == payChannel) {
							return item;
						}
					}
				}
			}
		}
		return null;
	}

	private PayChannelItem createEdgeItem(LinearLayout layout, int item, boolean left) {
		PayChannelItem ret = new PayChannelItem(context);
		LinearLayout.LayoutParams paramsForLeft = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		// 2dp on each inner side gives 4dp between neighbouring cells.
		int normalMargin = DeviceInfo.dpToPx(context, 2);
		if (left) {
			paramsForLeft.setMargins(0, normalMargin, normalMargin,
					normalMargin);
		} else {
			paramsForLeft.setMargins(normalMargin, normalMargin, 0,
					normalMargin);
		}

		if (item != -1) {
			boolean active = adapter.isEnabled(item);
			ret.setContentResource(adapter.getIconResource(item), adapter.getName(item), active);
			ret.setMarkResource(adapter.getMarkResource(item));
			// Disabled channels get no click listener, so taps on them do nothing.
			if(active){
				ret.setOnClickListener(new ItemClickListener(item)); 
			}
			ret.setTag(adapter.getPayChannel(item));
		} else {
			// INVISIBLE, not GONE, so the spacer still takes its weight share of the row.
			ret.setVisibility(View.INVISIBLE);
			ret.setTag(null);
		}
		layout.addView(ret, paramsForLeft);
		return ret;
	}

	private PayChannelItem createItem(LinearLayout layout, int item) {
		PayChannelItem ret = new PayChannelItem(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		int normalMargin = DeviceInfo.dpToPx(context, 2);
		params.setMargins(normalMargin, normalMargin, normalMargin,
				normalMargin);
		if (item != -1) {
			boolean active = adapter.isEnabled(item);
			ret.setContentResource(adapter.getIconResource(item), adapter.getName(item), active);
			ret.setMarkResource(adapter.getMarkResource(item));
			if(active){
				ret.setOnClickListener(new ItemClickListener(item)); 
			}
			ret.setTag(adapter.getPayChannel(item));
		} else {
			ret.setVisibility(View.INVISIBLE);
			ret.setTag(null);
		}
		layout.addView(ret, params);
		return ret;
	}
	
	class ItemClickListener implements View.OnClickListener {
		private int position;

		public ItemClickListener(int i) {
			position = i;
		}

		@Override
		public void onClick(final View v) {
			// 防止频繁执行
			v.setClickable(false);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					v.setClickable(true);
				}
			}, 1000);
			if (adapter != null) {
				adapter.onItemClick(position);
			}
		}
	}
}
