/*
 * Lays children out in a fixed grid of three columns with zero spacing. Each child's cell and
 * width are computed in onMeasure, saved in the custom LayoutParams, and applied in onLayout, so
 * layout depends on a prior measure. The view and its container never take focus.
 */
package com.baidu.platformsdk.pay.view.unproguard;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按列排布子控件的Layout
 */
public class BDPLineFeedLayout extends ViewGroup {

	public static final int GRAVITY_START = 0;
	public static final int GRAVITY_END = 1;

	/**
	 * Nothing in this class assigns these spacings, so they stay 0 and the cells touch.
	 */
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;

	// 保存列数
	private int columns = 3;

	/**
	 * Each constructor only disables focus; the column count and spacing keep their field
	 * defaults.
	 */
	public BDPLineFeedLayout(Context context) {
		super(context);
		disableFocus();
	}

	public BDPLineFeedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		disableFocus();
	}

	public BDPLineFeedLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		disableFocus();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();
		int height = 0;
		// With zero spacing the width splits evenly. Example: width 900 gives colWidth 300 and
		// item width 300. Integer division drops any remainder, so width 901 leaves a 1px strip at
		// the right.
		int temSize = horizontalSpacing + width;
		int colWidth = temSize / columns;
		int columnItemWidth = colWidth - horizontalSpacing;

		int count = getChildCount();
		for(int index = 0; index < count; index++) {
			View child = getChildAt(index);
			if(child.getVisibility() != GONE) {
				// Children are measured with the parent's specs; their widths are then fixed to
				// the column width.
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				height = child.getMeasuredHeight();
				// Row is index / columns and column is index % columns. Child 4 of three columns
				// sits at left colWidth, top 1 * (h + verticalSpacing), using this child's own
				// height for every row above it.
				lp.setPosition((index % columns) * colWidth, (index / columns) * (child.getMeasuredHeight() + verticalSpacing));
				lp.setWidth(columnItemWidth);
				child.setMinimumWidth(columnItemWidth);
			}
		}
		// Example with child height 50: 6 children make 2 full rows, 50 * 2 + 1 * 0 = 100; 7
		// children make 3 rows, 50 * 3 + 2 * 0 = 150.
		if (0 == count % columns) {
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
			// The child's width is the stored column width, not its measured width, so every cell
			// lines up.
			child.layout(lp.left, lp.top, lp.left + lp.itemWidth, lp.top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Params of another type get converted through generateLayoutParams(p), which keeps the
		// casts in onMeasure and onLayout valid.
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

	/**
	 * Called from every constructor so that only the children can take focus.
	 */
	private void disableFocus() {
		setFocusable(false);
		setFocusableInTouchMode(false);
	}

	/**
	 * 布局参数
	 *
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * These are written during onMeasure and read by onLayout; until the first measure they
		 * are 0.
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
