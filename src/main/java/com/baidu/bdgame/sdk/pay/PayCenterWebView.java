package com.baidu.bdgame.sdk.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-SDK browser's page view (WebActivity): pages open inside it, back walks its history,
 * and a null URL (what UrlUtil gives for an unsafe one) loads nothing. The SDK's own pages
 * (ApiConstants) go to the server the debug file names.
 */
public class PayCenterWebView extends WebView {

    private int orientation;

    @SuppressLint("SetJavaScriptEnabled")
    public PayCenterWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        setWebViewClient(new WebViewClient());
    }

    public void updateOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    public void load(String url) {
        if (url != null) {
            loadUrl(ApiConstants.resolve(url));
        }
    }

    /** Goes back one page; false when there is no page to go back to. */
    public boolean handleBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void release() {
        stopLoading();
        destroy();
    }
}
