/*
 * Hosts a third-party login page in a full-screen WebView and returns the login outcome to the
 * calling activity. start launches it for a result with a ThirdPartyConfig extra. onCreate builds
 * the layout, reads that config, then configures the WebView and loads the config's URL after
 * UrlUtil.replaceAccessToken rewrites it. LoginWebViewClient shows a centered spinner during page
 * loads and checks each starting URL in handleRedirect. A matching URL blanks the page and passes
 * its query string to PlatformSdk.changePassword, whose callback sets the result intent and
 * finishes the activity.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.bdgame.sdk.pay.DownloadHelper;
import com.baidu.bdgame.sdk.pay.LoginSession;
import com.baidu.bdgame.sdk.pay.PlatformSdk;
import com.baidu.bdgame.sdk.pay.Callback;
import com.baidu.bdgame.sdk.pay.ThirdPartyConfig;
import com.baidu.bdgame.sdk.pay.ToastUtil;
import com.baidu.bdgame.sdk.pay.UrlUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class ThirdPartyLoginActivity extends BaseActivity {

    private ProgressBar progressBar;
    /**
     * Extra key in the result intent that carries the integer code from the login callback.
     */
    public static final String KEY_RESULT_CODE = "set_result_intent_key_result_code";
    /**
     * Extra key in the result intent that carries the LoginSession, present only when the callback
     * supplies one.
     */
    public static final String KEY_RESULT_DATA = "set_result_intent_key_result_data";

    /**
     * The extra name "ThirdPlatformConfig" must match the one read in loadPlatformConfig, or the
     * config arrives as null.
     */
    public static final void start(Activity who, int requestCode,
                             ThirdPartyConfig config) {
        Intent mIntent = new Intent(who, ThirdPartyLoginActivity.class);
        mIntent.putExtra("ThirdPlatformConfig", config);
        who.startActivityForResult(mIntent, requestCode);
    }

	private ThirdPartyConfig platformConfig;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View content = createContentView();
		setContentView(content);
		// The config must be loaded before setupWebView, because both the first page load and the
		// redirect check read platformConfig.
		loadPlatformConfig();
		setupWebView();
	}

	private View createContentView(){
		RelativeLayout rl = new RelativeLayout(this);
		webView = new WebView(this);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.GONE);
		// -2 is WRAP_CONTENT, so the spinner keeps its natural size; the WebView below uses -1,
		// MATCH_PARENT, to fill the layout.
		RelativeLayout.LayoutParams pbLp = new RelativeLayout.LayoutParams(-2, -2);
		pbLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(webView, new RelativeLayout.LayoutParams(-1, -1));
		// The spinner is added after the WebView so it is drawn on top of it.
		rl.addView(progressBar, pbLp);
		return rl;
	}

    private void loadPlatformConfig() {
        if (getIntent() != null) {
            platformConfig = getIntent().getParcelableExtra("ThirdPlatformConfig");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(
                WebSettings.LOAD_DEFAULT);
        webView.getSettings().setSupportZoom(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                DownloadHelper.startDownload(ThirdPartyLoginActivity.this, url);
            }
        });

        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setWebViewClient(new LoginWebViewClient());
        webView.requestFocus();
        // With no config or an empty URL, nothing is loaded and the activity stays open on a blank
        // view.
        if (platformConfig == null || TextUtils.isEmpty(platformConfig.getUrl())) {
            return;
        }
        webView.loadUrl(UrlUtil.replaceAccessToken(
                ThirdPartyLoginActivity.this, platformConfig.getUrl()));
    }

    private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
		progressBar.setVisibility(View.GONE);
    }

    class LoginWebViewClient extends WebViewClient {
        private LoginWebViewClient() {}

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any SSL error cancels that load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            showProgress();

            // The check runs at page start, so a callback page is replaced before it finishes
            // loading.
            handleRedirect(url);
            super.onPageStarted(view, url, icon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

		// 跳转到回调地址或带授权参数时，截获并用查询参数完成登录
		private boolean handleRedirect(String url){
			boolean handled = false;
            if ((platformConfig != null && url.startsWith(platformConfig.getCallback())) || url.indexOf("oauth_verifier") >= 0
                    || url.indexOf("access_token") >= 0) {
            	// Loading about:blank stops the matched page from rendering. The spinner is then
            	// shown again for the login call.
            	webView.loadUrl("about:blank");
                showProgress();
                URL realUrl;
                String params;
                try {
                    realUrl = new URL(url);
                    params = realUrl.getQuery();
                } catch (MalformedURLException e) {
                    // Schemes that java.net.URL cannot parse are read with Uri instead.
                    params = Uri.parse(url).getEncodedQuery();
                }
                    // A URL without a query string passes an empty string rather than null.
                    if(TextUtils.isEmpty(params)){
                    	params = "";
                    }
                    PlatformSdk.changePassword(ThirdPartyLoginActivity.this, platformConfig.getType(), params, new Callback<Object>() {
                        @Override
                        public void onResult(int code, String message, Object extra) {
                        	hideProgress();
                        	
                        	// A toast is shown for every nonzero code except the three listed
                        	// ones.
                        	if(code != 0 && code != 37103 && code != 37100 && code != 37101){
                        		ToastUtil.showToast(ThirdPartyLoginActivity.this, message);
                        	}
                        	
                            Intent intent = new Intent();
                            intent.putExtra(KEY_RESULT_CODE, code);
                            if (extra instanceof LoginSession) {
                                intent.putExtra(KEY_RESULT_DATA, (LoginSession) extra);
                            }
                            // RESULT_OK is set even when login fails, so the caller must read
                            // KEY_RESULT_CODE to tell the outcomes apart.
                            setResult(RESULT_OK, intent);
                            ThirdPartyLoginActivity.this.finish();
                        }
                    });
                // Reported as handled whenever the URL matches.
                handled = true;
            }
            return handled;
		}
    }

}
