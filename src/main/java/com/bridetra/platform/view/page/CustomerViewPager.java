/*
 * ViewPager that reports any HorizontalScrollView as scrollable, so horizontal drags inside one
 * scroll that view instead of turning the page.
 */
package com.bridetra.platform.view.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CustomerViewPager extends ViewPager {
	
    public CustomerViewPager(Context context, AttributeSet attrs) {
    	super(context, attrs);
	}
    
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
    	if (v instanceof HorizontalScrollView) {
    		return true;
    	}
    	return super.canScroll(v, checkV, dx, x, y);
    }
}
