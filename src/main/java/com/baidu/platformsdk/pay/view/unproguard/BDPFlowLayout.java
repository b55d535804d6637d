/*
 * Arranges amount-choice children in a fixed-column grid and tracks which one is selected.
 * initDimensions picks the column count and spacing once per construction. onMeasure then computes
 * each visible child's cell origin and width and stores them in that child's own LayoutParams.
 * onLayout only places children at those stored values, so a measure pass must come before layout.
 * The selection setters swap child backgrounds and record the index that getSelectedIndex and
 * hasNoSelection report.
 */
package com.baidu.platformsdk.pay.view.unproguard;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.bdgame.sdk.pay.DeviceInfo;
import com.baidu.bdgame.sdk.pay.ResourceUtil;

/**
 * 流式Layout，用于排布选择金额的控件
 * 支持获取选中控件的位置(index)
 */
public class BDPFlowLayout extends ViewGroup {

	public static final int GRAVITY_START = 0;
	public static final int GRAVITY_END = 1;

	// 未选中任何项
	public static final int NO_GRAVITY = -1;
	/**
	 * Kept for the DeviceInfo and ResourceUtil lookups in initDimensions and in both selection
	 * setters.
	 */
	private Context context = null;
	// 间距像素大小
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;

	// 保存列数
	private int columns = 4;

	// 选中元素位置
	private int selectedIndex = 0;


	/**
	 * Every constructor runs initDimensions, so columns and spacing are set before the first
	 * measure; selectedIndex starts at 0, so hasNoSelection is false until a setter clears it.
	 */
	public BDPFlowLayout(Context context) {
		super(context);
		this.context = context;
		initDimensions();
	}

	public BDPFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDimensions();
	}

	public BDPFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initDimensions();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();
		int height = 0;
		// One extra spacing is added before dividing so that the gaps fall only between cells:
		// width 1000, spacing 20 and 4 columns give colWidth 255 and item width 235, so cells
		// start at 0, 255, 510 and 765, and the last one ends at 1000.
		int temSize = horizontalSpacing + width;
		int colWidth = temSize / columns;
		int columnItemWidth = colWidth - horizontalSpacing;

		int count = getChildCount();
		for(int index = 0; index < count; index++) {
			View child = getChildAt(index);
			if(child.getVisibility() != GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				// This cast holds because checkLayoutParams accepts only this class's
				// LayoutParams.
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				height = child.getMeasuredHeight();
				// Row and column come from the child's index: with 4 columns, index 6 lands in
				// column 2 of row 1, so left is 2 * colWidth and top is one child height plus
				// verticalSpacing.
				lp.setPosition((index % columns) * colWidth, (index / columns) * (child.getMeasuredHeight() + verticalSpacing));
				lp.setWidth(columnItemWidth);
				child.setMinimumWidth(columnItemWidth);
			}
		}
		// The height is the last measured child's height times the row count, plus a gap between
		// rows. For example, 10 children in 4 columns give 3 rows and 2 gaps. With no children the
		// result is 0.
		if (0 == count) {
			height = 0;
		} else if (0 == count % columns) {
			height = height * (count / columns) + (count / columns - 1) * verticalSpacing;
		} else {
			height = height * (count / columns + 1) + count / columns * verticalSpacing;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for(int index = 0; index < count; index++) {
			View child = getChildAt(index);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Children are placed from the offsets onMeasure stored, relative to this layout; the
			// l, t, r and b arguments are not used.
			child.layout(lp.left, lp.top, lp.left + lp.itemWidth, lp.top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Returning false for other params makes the framework convert them through
		// generateLayoutParams, which keeps the casts in onMeasure and onLayout valid.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return createLayoutParams();
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParams(attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return createLayoutParams(p);
	}

	/**
	 * 比generateDefaultLayoutParams()多了强制类型转换
	 */
	protected LayoutParams createLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 比generateLayoutParams()多了强制类型转换
	 */
	public LayoutParams createLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * 比generateLayoutParams()多了强制类型转换
	 */
	protected LayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	private void initDimensions() {
		// When getScreenOrientation returns 1, a screen width above 800 gives five columns and
		// anything else four; every other orientation gives four.
		if(DeviceInfo.getScreenOrientation(this.context) == 1){
			columns = DeviceInfo.getScreenWidth(this.context) > 800 ? 5 : 4;
		} else {
			columns = 4;
		}

		// Both gaps are 8 dp converted to pixels, so the grid arithmetic in onMeasure is all in
		// pixels.
		horizontalSpacing = DeviceInfo.dip2px(this.context, 8.0f);
		verticalSpacing = DeviceInfo.dip2px(context,  8.0f);

		setFocusable(false);
		setFocusableInTouchMode(false);
	}

	/**
	 * 设置选中项
	 */
	public void setSelectedView(View view) {
		// Starting from NO_GRAVITY means that a view which is not a child leaves no selection,
		// while every child still gets the unselected background.
		selectedIndex = NO_GRAVITY;
		for(int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);
			if(view != child) {
				// 外界可区别选中状态(目前使用背景色区别)
				child.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_paycenter_amount_no_selected_bg"));
			} else {
				selectedIndex = index;

				// 外界可区别选中状态(目前使用背景色区别)
				child.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_paycenter_amount_selected_bg"));
			}
		}
	}

	// 设置选中索引项
	public void setSelectedIndex(int position) {
		// Same pass as setSelectedView but matched by position; a position below 0 or at or past
		// getChildCount selects nothing and leaves NO_GRAVITY.
		selectedIndex = NO_GRAVITY;
		for(int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);
			if(index != position) {
				// 外界可区别选中状态(目前使用背景色区别)
				child.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_paycenter_amount_no_selected_bg"));
			} else {
				this.selectedIndex = index;
				// 外界可区别选中状态(目前使用背景色区别)
				child.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_paycenter_amount_selected_bg"));
			}
		}
	}

	// 获取选中元素的位置
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public boolean hasNoSelection() {
		// True only after a setter matched no child.
		return selectedIndex == NO_GRAVITY;
	}


	/**
	 * 布局参数
	 *
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * Cell geometry written by onMeasure and read by onLayout; all three are 0 until the first
		 * measure.
		 */
		private int left;
		private int top;
		private int itemWidth;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public void setPosition(int left, int top) {
			this.left = left;
			this.top = top;
		}

		public void setWidth(int width) {
			this.itemWidth = width;
		}

	}


}
