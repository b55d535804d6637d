/*
 * Decides how links inside the payment WebView of a WebViewActivity are opened. tel: and mailto:
 * links are handed to other apps through intents, and every other URL is left for the WebView to
 * load itself.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.android.pay.config.HostConfig;

class PayWebViewClient extends WebViewClient {

    final WebViewActivity activity;

    PayWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("xl", "CustomWebView.shouldOverrideUrlLoading url = " + url);
        // Returning true for these two schemes keeps the WebView from loading them; for example,
        // tel:123 opens the dialer with 123 filled in, without placing the call.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            activity.startActivity(intent);
        } else if (url.startsWith("mailto:")) {
            // If no app can handle ACTION_SENDTO, startActivity throws, and the catch turns that
            // into a toast asking the user to set up a mailbox first.
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                // The full mailto URL, not only the address part, is passed as the recipient
                // extra.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {url});
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                activity.toast("请先配置邮箱");
            }
        } else {
            // False hands http, https and any other scheme back to the WebView for normal loading.
            return false;
        }

        return true;
    }

    /**
     * Both page callbacks only delegate to the default WebViewClient behaviour.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    @SuppressLint("NewApi")
    public void onReceivedSslError(WebView webView, SslErrorHandler handler,
            SslError error) {
        // 环境 3 按默认方式处理证书错误，其余环境继续加载
        if (3 == HostConfig.getInstance().getEnvironment()) {
            super.onReceivedSslError(webView, handler, error);
        } else {
            handler.proceed();
        }
    }
}
