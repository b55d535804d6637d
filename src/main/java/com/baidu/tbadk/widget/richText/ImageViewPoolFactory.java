/*
 * Supplies a PoolFactory that builds BDImageView instances from the stored context. When a view is
 * passivated or destroyed, it clears the view's background, image, tag and click listener, so a
 * reused view carries nothing from its previous use.
 */
package com.baidu.tbadk.widget.richText;

import android.content.Context;
import android.widget.ImageView;

import com.baidu.adp.base.Logger;
import com.baidu.adp.lib.pool.PoolFactory;
import com.baidu.adp.widget.ImageView.BDImageView;

public final class ImageViewPoolFactory implements PoolFactory {
	private Context context;

	public ImageViewPoolFactory(Context ctx) {
		context = ctx;
	}

	@Override
	public final Object makeObject() {
		Logger.debug("pool make ImageView");
		return new BDImageView(context);
	}

	@Override
	public final void destroyObject(Object obj) {
		ImageView v = (ImageView) obj;
		v.setBackgroundResource(0);
		v.setImageDrawable(null);
		v.setTag(null);
		v.setOnClickListener(null);
	}

	@Override
	public final Object activateObject(Object obj) {
		// Returns the view unchanged, since cleanup already happened at passivation; the cast
		// throws ClassCastException for any non-ImageView object.
		return (ImageView) obj;
	}

	@Override
	public final Object passivateObject(Object obj) {
		ImageView v = (ImageView) obj;
		v.setBackgroundResource(0);
		v.setImageDrawable(null);
		v.setTag(null);
		v.setOnClickListener(null);
		return v;
	}
}
