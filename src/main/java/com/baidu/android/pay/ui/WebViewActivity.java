package com.baidu.android.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.android.pay.config.HostConfig;
import com.baidu.android.pay.resource.ResourceUtil;

/** A wallet page (protocol, bank list): extras webview_title (a string's name) and jump_url. */
public class WebViewActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void initView(String tag) {
        webView = new WebView(this);
        webView.setWebViewClient(new PayWebViewClient(this));
        setContentView(webView);
        String title = getIntent().getStringExtra("webview_title");
        if (!TextUtils.isEmpty(title)) {
            String text = ResourceUtil.getString(this, title);
            setTitle(TextUtils.isEmpty(text) ? title : text);
        }
        String url = getIntent().getStringExtra("jump_url");
        if (!TextUtils.isEmpty(url)) {
            // Pages named on the wallet's own host load from the host HostConfig points at.
            webView.loadUrl(url.replace(HostConfig.DEFAULT_HOST, HostConfig.getInstance().getHost()));
        }
    }
}
