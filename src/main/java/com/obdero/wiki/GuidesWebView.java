/*
 * A WebView that, once initWebView runs, enables JavaScript, loads the given URL and keeps every
 * followed link inside itself. It shows the supplied progress bar while a page loads and hides it
 * when loading finishes. initWebView must run before any page loads, because the client callbacks
 * use the progress bar it stores.
 */
package com.obdero.wiki;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class GuidesWebView extends WebView {
	/**
	 * Reference to this view, used when configuring it.
	 */
	private GuidesWebView mGuidesWebView;
	private ProgressBar mProgressBar;
	
	public GuidesWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGuidesWebView = this;
	}
	
	public void initWebView (ProgressBar mpb, String url) {
		mProgressBar = mpb;
		mGuidesWebView = this;
		mGuidesWebView.getSettings().setJavaScriptEnabled(true);
		mGuidesWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		setWebViewClient(new WebViewClient());
		mGuidesWebView.loadUrl(url);
	}
	
	private class WebViewClient extends android.webkit.WebViewClient {	
		@Override
		public void onPageFinished(WebView view, String url) {
			if(mProgressBar.getVisibility() != View.GONE){
				mProgressBar.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onPageStarted(WebView view, String url,Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
		}				
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation in this view rather than
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}		
	}
}
