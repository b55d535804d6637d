package com.bridetra.platform.view.menu;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A page part of the customer-service screen.
 */
public abstract class BaseFragment extends Fragment {

	protected Context context;
	protected LayoutInflater layoutInflater;

	public BaseFragment(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	/** Called once the fragment's views are found; a part sets up its own views here. */
	protected void initView(View view) {
	}
}
