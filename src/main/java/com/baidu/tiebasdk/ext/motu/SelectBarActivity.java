/*
 * Shows up to eight bar names from the launching Intent as tappable labels and opens the forum
 * screen for the label that is tapped. startActivity puts the array in the "bars" extra. onCreate
 * reads it back, fills the labels in order, hides unused ones and shows a notice when the network
 * is unavailable. onClick maps the tapped view's id back to an index into that same array.
 */
package com.baidu.tiebasdk.ext.motu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.tiebasdk.BaseActivity;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.frs.FrsActivity;
import com.baidu.tiebasdk.util.NetWorkCore;

/**
 * 用户选吧
 * 
 */
public class SelectBarActivity extends com.baidu.tiebasdk.BaseActivity {

	/**
	 * Any number of names may be passed, but only the first eight can be shown; if bars is null,
	 * no label gets text or a click handler.
	 */
	public static void startActivity(Context context, String[] bars) {
		Intent intent = new Intent(context, SelectBarActivity.class);
		// 非 Activity 的 Context 启动界面时需要新任务标志
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("bars", bars);
		context.startActivity(intent);
	}

	private TextView mBack;
	/**
	 * Slot i holds the label whose layout id is text(i+1), so slot order matches array order.
	 */
	private TextView[] mText = new TextView[8];
	private String[] mBars;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(TiebaSDK.getLayoutIdByName(this,
				"tieba_motu_select_bar_activity"));

		mBack = (TextView) findViewById(TiebaSDK.getResIdByName(this, "back"));
		mText[0] = (TextView) findViewById(TiebaSDK.getResIdByName(this,
				"text1"));
		mText[1] = (TextView) findViewById(TiebaSDK.getResIdByName(this,
				"text2"));
		mText[2] = (TextView) findViewById(TiebaSDK.getResIdByName(this,
				"text3"));
		mText[3] = (TextView) findViewById(TiebaSDK.getResIdByName(this,
				"text4"));
		mText[4] = (TextView) findViewById(TiebaSDK.getResIdByName(this,
				"text5"));
		mText[5] = (TextView) findViewById(TiebaSDK.getResIdByName(this,
				"text6"));
		mText[6] = (TextView) findViewById(TiebaSDK.getResIdByName(this,
				"text7"));
		mText[7] = (TextView) findViewById(TiebaSDK.getResIdByName(this,
				"text8"));

		mBack.setOnClickListener(this);
		mBars = getIntent().getStringArrayExtra("bars");
		if (mBars != null) {
			// With three bars, slots 0 to 2 get names and listeners, and slots 3 to 7 become
			// INVISIBLE, which keeps their layout space.
			for (int i = 0; i < 8; ++i) {
				if (i >= mBars.length) {
					mText[i].setVisibility(View.INVISIBLE);
				} else {
					mText[i].setText(mBars[i]);
					mText[i].setOnClickListener(this);
				}
			}
		}
		View v = findViewById(TiebaSDK.getResIdByName(this, "no_network"));
		// The notice reflects the network state only when the screen is created and is not
		// refreshed afterwards.
		if (NetWorkCore.getNetworkState(this) == NetWorkCore.NetworkState.UNAVAIL)
			v.setVisibility(View.VISIBLE);
		else
			v.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == TiebaSDK.getResIdByName(this, "back")) {
			finish();
		} else {
			// Only labels whose index is below mBars.length received a listener, so each branch
			// below reads an index that exists.
			if (mBars != null) {
				if (id == TiebaSDK.getResIdByName(this, "text1")) {
					FrsActivity.startAcitivity(this, mBars[0], "");
				} else if (id == TiebaSDK.getResIdByName(this, "text2")) {
					FrsActivity.startAcitivity(this, mBars[1], "");
				} else if (id == TiebaSDK.getResIdByName(this, "text3")) {
					FrsActivity.startAcitivity(this, mBars[2], "");
				} else if (id == TiebaSDK.getResIdByName(this, "text4")) {
					FrsActivity.startAcitivity(this, mBars[3], "");
				} else if (id == TiebaSDK.getResIdByName(this, "text5")) {
					FrsActivity.startAcitivity(this, mBars[4], "");
				} else if (id == TiebaSDK.getResIdByName(this, "text6")) {
					FrsActivity.startAcitivity(this, mBars[5], "");
				} else if (id == TiebaSDK.getResIdByName(this, "text7")) {
					FrsActivity.startAcitivity(this, mBars[6], "");
				} else if (id == TiebaSDK.getResIdByName(this, "text8")) {
					FrsActivity.startAcitivity(this, mBars[7], "");
				}
			}
		}
	}
}
