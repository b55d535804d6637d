package com.baidu.tiebasdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A guide picture laid over a screen; a tap hides it.
 */
public class GuidPageView extends FrameLayout {

	public GuidPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});
	}

	/** Lets go of the guide picture. */
	public void recycleBitmap() {
		Drawable d = getBackground();
		setBackgroundDrawable(null);
		if (d instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
	}
}
