/*
 * A full-screen landscape activity that shows a guide page whose address arrives in the "URL"
 * intent extra. It inflates the game_guides layout, adds a centered large progress bar in code,
 * and hands the bar and the URL to GuidesWebView, which toggles the bar during loads. The back key
 * first steps back through the web history. Once there is no history left, it takes two presses
 * within 2 seconds to close, with a toast after the first press.
 */
package com.obdero.wiki;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdero.swordfun.version91.R;

public class PlatformGameGuides extends Activity{
	private static String mUrl = null;
	private ProgressBar mProgressBar; 
	private PlatformGameGuides mGuidesActivity;
	private TextView mTextView;
	private ImageView mImageView;
	private GuidesWebView mGuides;
	private long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mUrl=getIntent().getStringExtra("URL");
		mGuidesActivity=PlatformGameGuides.this;
		// The spinner is created in code and starts hidden; the CENTER_IN_PARENT rule centres it
		// over the inflated RelativeLayout.
		mProgressBar = new ProgressBar(mGuidesActivity, null, android.R.attr.progressBarStyleLarge);
		mProgressBar.setVisibility(View.GONE);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar.setLayoutParams(rlp);
		LayoutInflater inflater = (LayoutInflater) mGuidesActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.game_guides, null);	
		rl.addView(mProgressBar);
		setContentView(rl);		

		mTextView=(TextView) findViewById(R.id.guides_title_text);
		mTextView.setText(com.obdero.platform.R.string.app_name);
		mImageView=(ImageView) findViewById(R.id.guides_title_exit);		
		mImageView.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				mGuidesActivity.finish();
			}
		});
		
		mGuides=(GuidesWebView) findViewById(R.id.guides_webview);
		mGuides.initWebView(mProgressBar, mUrl);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if(keyCode == KeyEvent.KEYCODE_BACK && mGuides.canGoBack()){
			mGuides.goBack();
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			// Example: the first press at t=10000 with exitTime 0 shows the toast and sets
			// exitTime to 10000. A press at 11500 (1500 ms later) finishes the activity; one at
			// 12500 (2500 ms later) shows the toast again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(mGuidesActivity, "再按一次返回键，回到游戏", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				mGuidesActivity.finish();
			}
		}else{
			// Only non-back keys reach the default handling; back is always consumed by returning
			// true.
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}	
}
