/*
 * Bitmap drawable that draws a bundled icon resource inside text, decoding it once and keeping it
 * in the shared ImageCache under its resource id as a string. Bounds passed to setBounds are
 * remembered, so extendBottom can enlarge only the clipped area. draw paints the image unscaled at
 * the top-left, or shrinks it evenly to fit when it is larger than the remembered bounds.
 */
package com.baidu.tbadk.widget.richText;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tbadk.imageManager.ImageCache;

public final class RichTextDrawable extends BitmapDrawable {
	private int resId;
	private Context context;
	private Rect bounds;
	private String cacheKey;
	private Matrix matrix;

	public RichTextDrawable(Context ctx, int resid) {
		resId = 0;
		context = null;
		bounds = null;
		cacheKey = null;
		matrix = null;
		context = ctx;
		resId = resid;
		cacheKey = String.valueOf(resId);
	}

	/**
	 * Dropping the cached matrix makes draw compute the scale again for the new size.
	 */
	public final void setBounds(int left, int top, int right, int bot) {
		bounds = new Rect(left, top, right, bot);
		matrix = null;
		super.setBounds(left, top, right, bot);
	}

	public final void setBounds(Rect b) {
		bounds = new Rect(b);
		matrix = null;
		super.setBounds(b);
	}

	/**
	 * Only the superclass bounds grow, by bot below the remembered bottom, so scaling in draw
	 * still uses the original size and the added space stays empty under the icon.
	 */
	public final void extendBottom(int top, int bot) {
		if (bounds != null) {
			super.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom + bot);
		}
	}

	public final void draw(Canvas canvas) {
		BdImage img = null;
		if (resId <= 0 || context == null) {
			return;
		}
		ImageCache imgManager = ImageCache.getInstance();
		if (imgManager != null && cacheKey != null) {
			img = imgManager.getImage(cacheKey);
		}
		if (img == null) {
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
			if (bmp != null) {
				img = new BdImage(bmp, false, null);
			}
			if (imgManager != null && img != null && cacheKey != null) {
				imgManager.putImage(cacheKey, img);
			}
		}
		if (img == null) {
			return;
		}
		int width = img.getWidth();
		int height = img.getHeight();
		if (width <= 0 || height <= 0 || bounds == null) {
			return;
		}
		canvas.save();
		// Clipping to the possibly extended superclass bounds keeps drawing inside the span's
		// area.
		canvas.clipRect(super.getBounds());
		if (height > bounds.bottom - bounds.top || width > bounds.right - bounds.left) {
			if (matrix == null) {
				matrix = new Matrix();
				matrix.postTranslate(0.0F, 0.0F);
				// Takes the smaller ratio so the whole image fits; e.g. a 40x20 image in 20x20
				// bounds gives 0.5 and 1.0, so it is drawn at 0.5 as 20x10.
				float x = (float) (bounds.right - bounds.left) / (float) width;
				float y = (float) (bounds.bottom - bounds.top) / (float) height;
				if (x < y) {
					y = x;
				}
				matrix.postScale(y, y);
			}
			img.drawImageTo(canvas, matrix, null);
		} else {
			img.drawImageTo(canvas, 0.0F, 0.0F, null);
		}
		canvas.restore();
	}
}
