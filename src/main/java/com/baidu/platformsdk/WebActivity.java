/*
 * Shows a titled web page in a PayCenterWebView inside a transparent full-window frame. start puts
 * the title and the token-substituted URL into the intent. onCreate reads them back in release,
 * inflates the title bar, adds the web view to the content frame, and posts the page load 50 ms
 * later on the main looper. Orientation changes rebuild the title bar and inform the web view. The
 * back button first lets the web view go back, the close button finishes, and the web view is
 * released in onPause once the activity is finishing.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bdgame.sdk.pay.DeviceInfo;
import com.baidu.bdgame.sdk.pay.ResourceUtil;
import com.baidu.bdgame.sdk.pay.Logger;
import com.baidu.bdgame.sdk.pay.SoftKeyboardResizer;
import com.baidu.bdgame.sdk.pay.UrlUtil;
import com.baidu.bdgame.sdk.pay.PayCenterWebView;
import com.baidu.platformsdk.controller.ViewControllerManager;

@SuppressLint("NewApi")
public class WebActivity extends LoginWatchActivity implements View.OnClickListener {
	private static final String LOG_TAG = "WebActivity";

	private static final String EXTRA_TITLE = "TITLE";
	private static final String EXTRA_URL = "URL";
    /**
     * Default to empty strings; an empty or absent extra keeps the default.
     */
    private String title = "";
    private String url = "";
    private FrameLayout titleFrame;
    private FrameLayout contentFrame;
    protected LayoutInflater layoutInflater;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView titleView;
    private PayCenterWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(ResourceUtil.getDrawableId(getBaseContext(), "bdp_transparent"));
        setContentView(ResourceUtil.getLayoutId(getBaseContext(), "bdp_paycenter_web_frame"));
        // Attached after setContentView, so the layout it works with is already in place.
        SoftKeyboardResizer.attach(this);

        layoutInflater = LayoutInflater.from(this);
        titleFrame = (FrameLayout) findViewById(ResourceUtil.getId(this, "bdp_paycenter_title_frame"));
        webView = new PayCenterWebView(this);

        // Must run before setupTitleBar, which shows title, and before onInvalidPassport, which
        // loads url.
        release();
        int orientation = DeviceInfo.getScreenOrientation(WebActivity.this.getBaseContext());

        setupTitleBar(orientation);
        webView.updateOrientation(orientation);

        setupLoginWatcher();

        onInvalidPassport();

        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        overridePendingTransition(0,0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = DeviceInfo.getScreenOrientation(getBaseContext());
        setupTitleBar(orientation);
        webView.updateOrientation(orientation);
    }

    private void release() {
        String titleExtra = getIntent().getStringExtra(EXTRA_TITLE);
        if(!TextUtils.isEmpty(titleExtra)){
            title = titleExtra;
        }
        String urlExtra = getIntent().getStringExtra(EXTRA_URL);
        if(!TextUtils.isEmpty(urlExtra)){
            url = urlExtra;
        }
        Logger.logDebug(LOG_TAG, "mTitle :" + title + " ,mUrl :" + url);
    }

    private void setupTitleBar(int orientation) {
        int titleLayout = ResourceUtil.getLayoutId(this, "bdp_paycenter_title_web");
        // Clearing first keeps a rotation from stacking a second title bar. The button and title
        // fields are then looked up again because the old views are gone, and their listeners are
        // set again.
        titleFrame.removeAllViews();
        titleFrame.addView(
                layoutInflater.inflate(titleLayout, null),
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
        backButton = ((ImageView) findViewById(ResourceUtil.getId(getBaseContext(),
                "bdp_paycenter_btn_back")));
        closeButton = ((ImageView) findViewById(ResourceUtil.getId(getBaseContext(),
                "bdp_paycenter_iv_close")));
        titleView = ((TextView) findViewById(ResourceUtil.getId(getBaseContext(), "bdp_paycenter_tv_title")));

        titleView.setText(title);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }
    
    private void setupLoginWatcher(){
    	contentFrame = ((FrameLayout) findViewById(ResourceUtil.getId(getBaseContext(), "bdp_paycenter_content_frame")));
        // The web view is created once in onCreate and added here only once; rotation rebuilds the
        // title bar but not this frame.
        contentFrame.addView(webView,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void onInvalidPassport() {
        // The load runs 50 ms later on the main thread. replaceAccessToken is applied again here,
        // on top of the substitution start already did.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.logDebug(LOG_TAG, "load url :" + url);
                webView.load(UrlUtil.replaceAccessToken(WebActivity.this, url));
            }
        }, 50);

    }
    
    @Override
    public void onClick(View v){
        // Compares view identity; setupTitleBar refreshes these fields, so they point at the
        // buttons currently shown.
        if (v == closeButton) {
            finish();
        } else if (v == backButton) {
            // When the web view has no back step to take, back closes the activity.
            if (!webView.handleBack()) {
                finish();
            }
        }

    }
    
    @Override
    protected void onPause(){
        super.onPause();
        // Only a finishing pause releases the web view; an ordinary pause, such as another screen
        // covering this one, keeps it alive.
        if(isFinishing()){
            webView.release();
        }
    }

    public static void start(Context who, String title, String url) {
        Intent intent = new Intent(who, WebActivity.class);
        if (title != null) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        if (url != null) {
            intent.putExtra(EXTRA_URL, UrlUtil.replaceAccessToken(who, url));
        }
        // NEW_TASK lets who be any Context, not only an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        who.startActivity(intent);
    }

	@Override
	public ViewControllerManager getViewControllerManager() {
		// This activity keeps no ViewControllerManager, so it returns null.
		return null;
	}
}
