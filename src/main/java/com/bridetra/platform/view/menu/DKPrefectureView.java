/*
 * Menu page that shows a web address in a full-size WebView with JavaScript on. inflateView builds
 * the view tree and loads the URL passed as its argument.
 */
package com.bridetra.platform.view.menu;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bridetra.platform.constant.ViewType;
import com.bridetra.platform.view.BaseView2;

/**
 * A web page of the menu (prefecture, forum, recommendation), opened with its URL.
 */
public class DKPrefectureView extends BaseView2 {

	private WebView webView;

	public DKPrefectureView(Activity activity) {
		super(activity);
	}

	@Override
	protected void initViewType() {
		viewType = ViewType.VT_DeskToolsZQView;
	}

	@Override
	public void inflateView(Object url) {
		rootView = new FrameLayout(context);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		webView.setWebViewClient(new WebViewClient());
		rootView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Any non-null argument is loaded through its toString. With null, the page stays blank.
		if (url != null) {
			webView.loadUrl(url.toString());
		}
	}

	public WebView getWebView() {
		return webView;
	}
}
