/*
 * Shows the payment page in a WebView and turns special navigations into result callbacks.
 * setInitialUrl must be called before onInitView, which configures the WebView and loads that URL.
 * Any navigation whose URL contains ACTION_PREFIX is kept from loading and parsed into an action
 * plus key=value pairs. For RESULT_ACTION_NAME, the Result code and the Message go to
 * resultListener. The loading view shows progress and network errors, and its retry reloads the
 * last URL.
 */
package com.baidu.bdgame.sdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.view.unproguard.PayCenterLoadingView;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 网页版的支付中心页面Controller
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebPayController extends ViewController {

  /**
   * Searched for anywhere in a URL; everything from it onward is parsed as the action and its
   * parameters.
   */
  private static final String ACTION_PREFIX = "BDP_91_SDK_ACTION=";

  private static final String RESULT_ACTION_NAME = "BDPPayResult";// 当收到这个action的时候，通知回调

  // 支付结果中的key的名字
  private static final String KEY_RESULT = "Result";
  private static final String KEY_MESSAGE = "Message";
  // 与网页约定的几种错误标志
  // 成功
  public static final int CODE_SUCCESS = 0;
  // 失败
  public static final int CODE_FAILURE = 1;
  // 取消
  public static final int CODE_CANCEL = 1000;

  private String initialUrl;
  private WebView webView;
  private PayCenterLoadingView loadingView;

  /**
   * The last URL passed to webView after token substitution; retry reloads it.
   */
  private String currentUrl;

  private PayResultListener resultListener;

  public WebPayController(ViewControllerManager viewControllerManager) {
    super(viewControllerManager);
  }

  @Override
  protected View onCreateView(Activity activity) {
    LayoutInflater inflater = LayoutInflater.from(activity);
    View webView = inflater.inflate(ResourceUtil.getLayoutId(activity, "bdp_paycenter_layout_webpay"), null);
    this.webView = (WebView) webView.findViewById(ResourceUtil.getViewId(activity, "bdp_paycenter_layout_web"));
    this.loadingView = (PayCenterLoadingView) webView.findViewById(ResourceUtil.getViewId(activity, "bdp_paycenter_loading_bar"));
    return webView;
  }

  @Override
  protected void onInitView(Activity activity, View view) {
    super.onInitView(activity, view);
    configureWebView();
    loadingView.setRetryListener(new PayCenterLoadingView.RetryListener() {
      @Override
      public void onRetry() {
        reloadCurrentUrl();
        loadingView.setVisibility(View.GONE);
        WebPayController.this.webView.setVisibility(View.VISIBLE);
      }
    });
    // Loaded only after configureWebView, so the clients and settings already apply to the first
    // page.
    loadUrl(initialUrl);
  }

  private void configureWebView() {
    webView.getSettings().setJavaScriptEnabled(true); // 先允许执行JS
    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    webView.getSettings().setSupportZoom(true);
    // 设置初始的页面显示缩放比例(枚举类型)，默认的就小
    webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
    webView.setDownloadListener(new DownloadListener() {

      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                  String mimetype, long contentLength) {
        // Downloads are handed to DownloadHelper with the host activity instead of being loaded in
        // the WebView.
        DownloadHelper.startDownload(getActivity(), url);
      }
    });// 绑定下载监听
    webView.setHorizontalScrollBarEnabled(true);// 设置水平滚动栏,可见
    webView.setVerticalScrollBarEnabled(true);// 设置垂直滚动栏,可见

    webView.setWebChromeClient(new WebPayChromeClient());

    // 不强制用系统浏览器启动，而是直接在自己包内启动,显示网页
    webView.setWebViewClient(new WebPayViewClient());
    webView.requestFocus();// 设置webview的焦点
  }

  protected void loadUrl(String url) {
    // Token substitution runs on every load, retries included.
    url = UrlUtil.replaceAccessToken(getContext(), url);
    Logger.logDebug(getClass().getSimpleName(), "loadWebUrl :" + url);
    // Before the view exists nothing is stored or loaded, so currentUrl keeps its old value.
    if (webView != null) {
      this.currentUrl = url;
      webView.loadUrl(url);
    }
  }

  private void reloadCurrentUrl() {
    loadUrl(currentUrl);
  }

  public void setResultListener(PayResultListener resultListener) {
    this.resultListener = resultListener;
  }

  @Override
  public boolean onBackPressed() {
    // Back never goes through the web history. It reports CODE_CANCEL (1000) with a cancel message
    // when a listener is set, and always returns true.
    if (resultListener != null) {
      resultListener.onResult(CODE_CANCEL, DisplayUtils.getStringByName(getContext(), "bdp_passport_pay_cancel"));
    }
    return true;
  }

  public void setInitialUrl(String initialUrl) {
    this.initialUrl = initialUrl;
  }

  class WebPayViewClient extends WebViewClient {

    private WebPayViewClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning true keeps the WebView from loading a result URL.
      if (handleResultUrl(url)) {
        return true;
      }
      return super.shouldOverrideUrlLoading(view, url);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.webkit.WebViewClient#onReceivedSslError(android.webkit.WebView,
     * android.webkit.SslErrorHandler, android.net.http.SslError)
     * SSL认证失败时会进入此方法，取消加载
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
      // Any SSL error cancels the load; there is no path that proceeds.
      handler.cancel();
    }

    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView,
     * java.lang.String, android.graphics.Bitmap)
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      // Shows the network error state, hides the WebView and loads about:blank, so the failed page
      // stays hidden until a retry.
      loadingView.showNetworkError();
      webView.setVisibility(View.GONE);
      webView.clearView();
      webView.loadUrl("about:blank");
    }

    private boolean handleResultUrl(String url) {
      // For example, ...?x=1&ACTION_PREFIX + RESULT_ACTION_NAME&Result=0&Message=ok parses to that
      // action with Result 0 and Message ok, so the listener gets (0, "ok"). A missing or
      // non-numeric Result makes Integer.valueOf throw NumberFormatException, which is caught, so
      // no callback is made. Any URL holding the marker returns true, even for other actions.
      int idx = url.indexOf(ACTION_PREFIX);
      boolean resultUrlRecognized = idx != -1;
      if (resultUrlRecognized) {
        String resultUrl = url.substring(idx);
        Pair<String, HashMap<String, String>> data = parseResultParams(resultUrl);
        if (data.first.equals(RESULT_ACTION_NAME)) {
          String resultCodeStr = data.second.get(KEY_RESULT);
          String resultMsg = data.second.get(KEY_MESSAGE);
          try {
            Logger.logDebug(getClass().getSimpleName(), "interceptResult url:" + resultUrl);
            int resultCode = Integer.valueOf(resultCodeStr);
            if (resultListener != null) {
              resultListener.onResult(resultCode, resultMsg);
            }
          } catch (NumberFormatException e) {
          }
        }
      }
      return resultUrlRecognized;
    }

    private Pair<String, HashMap<String, String>> parseResultParams(String url) {
      StringBuffer sb = new StringBuffer(url);
      // Drops the marker, so the first piece separated by '&' is the action name.
      sb.delete(0, ACTION_PREFIX.length());
      final String[] split = sb.toString().split("&");
      String action = split[0];
      HashMap<String, String> params = new HashMap<String, String>(2);
      for (int i = 1; i < split.length; i++) {
        // The limit of 2 keeps any '=' that appears inside a value. Pieces without '=' are
        // skipped, and a repeated key keeps its last value.
        String[] params_id_Str = split[i].split("=", 2);
        if (params_id_Str.length == 2) {
          params.put(URLDecoder.decode(params_id_Str[0]), URLDecoder.decode(params_id_Str[1]));
        }
      }
      return new Pair<String, HashMap<String, String>>(action, params);
    }

  }

  /**
   * 继承 WebChromeClient, 根据加载进度显示或隐藏加载条
   */
  class WebPayChromeClient extends WebChromeClient {

    private WebPayChromeClient() {
    }

    /*
     * (non-Javadoc)
     * @seeandroid.webkit.WebChromeClient#onJsAlert(android.webkit.WebView,
     * java.lang.String, java.lang.String, android.webkit.JsResult)
     *窗体里面弹出alert框的时候调用
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
      return super.onJsAlert(view, url, message, result);
    }

    /*
     * (non-Javadoc)
     * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.
     * WebView, int)
     * 页面加载中的回调函数
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // Progress is applied only while isLoading() is false. Values 1 to 99 show the progress
      // state, 100 hides it and shows the WebView, and 0 changes nothing.
      if (!loadingView.isLoading()) {
        if (newProgress > 0 && newProgress < 100) {
          loadingView.showProgress();
        } else if (newProgress == 100) {
          loadingView.hide();
          webView.setVisibility(View.VISIBLE);
        }
      }
    }

    /*
     * (non-Javadoc)
     * @see android.webkit.WebChromeClient#onJsConfirm(android.webkit.WebView,
     * java.lang.String, java.lang.String, android.webkit.JsResult)
     * JS confirm 的回调
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
      return super.onJsConfirm(view, url, message, result);
    }

    /*
     * (non-Javadoc)
     * @see android.webkit.WebChromeClient#onJsPrompt(android.webkit.WebView,
     * java.lang.String, java.lang.String, java.lang.String,
     * android.webkit.JsPromptResult)
     *JS prompt 的回调
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
      return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.webkit.WebChromeClient#onReceivedIcon(android.webkit.WebView,
     * android.graphics.Bitmap)
     * 页面返回一个icon的回调函数
     */
    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
      super.onReceivedIcon(view, icon);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.webkit.WebChromeClient#onReceivedTitle(android.webkit.WebView,
     * java.lang.String)
     * 页面返回标题的回调函数
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.webkit.WebChromeClient#onReceivedTouchIconUrl(android.webkit.
     * WebView, java.lang.String, boolean)
     */
    @Override
    public void onReceivedTouchIconUrl(WebView view, String url,
                                       boolean precomposed) {
      super.onReceivedTouchIconUrl(view, url, precomposed);
    }
  }
}
