/*
 * Clips the avatar to the largest circle centred in the view, then runs the normal ImageView
 * drawing inside it.
 */
package com.bridetra.platform.view.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The account centre's avatar, drawn inside a circle.
 */
public class CircleImage extends ImageView {

	private final Path clip = new Path();

	public CircleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		// For a 100 by 60 view, the circle is centred at (50, 30) with radius 30.
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
