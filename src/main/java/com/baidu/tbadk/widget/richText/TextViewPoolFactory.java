/*
 * Supplies a PoolFactory that builds TbListTextView instances from the stored context. When a view
 * is passivated or destroyed, it clears the view's text, tag and background; click listeners are
 * not touched here.
 */
package com.baidu.tbadk.widget.richText;

import android.content.Context;
import android.widget.TextView;

import com.baidu.adp.base.Logger;
import com.baidu.adp.lib.pool.PoolFactory;
import com.baidu.tbadk.widget.TbListTextView;

public final class TextViewPoolFactory implements PoolFactory {
	private Context context;

	public TextViewPoolFactory(Context ctx) {
		context = ctx;
	}

	@Override
	public final Object makeObject() {
		Logger.debug("pool make TextView");
		return new TbListTextView(context);
	}

	@Override
	public final void destroyObject(Object obj) {
		TextView v = (TextView) obj;
		v.setText(null);
		v.setTag(null);
		v.setBackgroundResource(0);
	}

	@Override
	public final Object activateObject(Object obj) {
		// Hands the view back as is: nothing is set up on checkout, and a non-TextView object
		// fails the cast.
		return (TextView) obj;
	}

	@Override
	public final Object passivateObject(Object obj) {
		TextView v = (TextView) obj;
		v.setText(null);
		v.setTag(null);
		v.setBackgroundResource(0);
		return v;
	}
}
