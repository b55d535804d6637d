/*
 * Builds one equal-width TextView tab for each page of a ViewPager and keeps the tabs in step with
 * the pager. setViewPager creates the tabs and registers the strip as the pager's page listener. A
 * tab click moves the pager, and onPageSelected marks the matching tab as selected and redraws,
 * while onDraw paints a bar under that tab in the indicator colour. setViewPager needs the pager
 * to have its adapter already, and calling it again rebuilds the tabs.
 */
package com.baidu.platformsdk.widget.unproguard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs over a ViewPager: one tab per page, titled with the page title. Tapping a tab shows its
 * page, and a bar in the indicator colour marks the page shown.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    /**
     * Index of the page shown; onDraw looks up the tab at this index and draws nothing if there is
     * no tab there.
     */
    private int selected;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; this lets the indicator bar be painted.
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.BLUE);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Replaces any listener already on the pager, since setOnPageChangeListener holds only
        // one.
        pager.setOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // 10 dp of padding in pixels; at density 2.0 that is 20 px on each side.
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip evenly, e.g. three tabs on 300 px get 100 px
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Marks the pager's current page right away, since no page-change event fires for it.
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(selected);
        if (tab != null) {
            // A 3 dp bar along the bottom edge, spanning the selected tab from its left to its
            // right edge; 6 px high at density 2.0.
            int height = (int) (3 * getResources().getDisplayMetrics().density);
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
